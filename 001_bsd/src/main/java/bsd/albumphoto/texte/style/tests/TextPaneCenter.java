/*
 * Opens a demo window whose text pane uses CenteredEditorKit, inserts three short lines, marks
 * their paragraphs centered and sets a font. It then prints the document's element tree and
 * attributes through TextStyleUtil.dumpDocument before the frame is shown.
 */
package bsd.albumphoto.texte.style.tests;

import bsd.albumphoto.texte.style.TextStyleUtil;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TextPaneCenter {
	JTextPane textPane = new JTextPane();

	public TextPaneCenter() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(textPane));

		try {
			textPane.setEditorKit(new CenteredEditorKit());
			SimpleAttributeSet sas = new SimpleAttributeSet();
			StyleConstants.setAlignment(sas, StyleConstants.ALIGN_CENTER);
			StyledDocument sd = (StyledDocument) textPane.getDocument();
			sd.insertString(0, "1\n22\n33", sas);
			// "1\n22\n33" has length 7, so the range from 0 over 6 characters reaches into "33"
			// and covers all three paragraphs.
			sd.setParagraphAttributes(0, sd.getLength() - 1, sas, false);
			textPane.setFont(new Font("Arial Black",Font.PLAIN,22));

			TextStyleUtil.dumpDocument(textPane);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		frame.setSize(300, 300);
		frame.setLocationRelativeTo(null);
		frame.show();
	}

	public static void main(String[] args) throws Exception {
		new TextPaneCenter();
	}
}
