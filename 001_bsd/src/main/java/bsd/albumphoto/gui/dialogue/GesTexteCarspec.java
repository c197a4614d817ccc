/*
 * Shows a palette with one button per character of CHARACTERS; a click inserts that character into
 * the text pane being edited. The pane is not held by the dialog. It is looked up through
 * ElementTextEditor's static accessors on every click, so the palette follows whichever element is
 * being edited at that moment.
 */
package bsd.albumphoto.gui.dialogue;

import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Palette de caractères spéciaux : un clic insère le caractère dans le texte en cours d'édition.
 */
public class GesTexteCarspec extends javax.swing.JDialog {

	static final String CHARACTERS = "«»“”‘’„…–—•·©®™€£¥¢§¶°±×÷½¼¾¹²³µ"
			+ "àâäéèêëîïôöùûüÿçœæÀÂÄÉÈÊËÎÏÔÖÙÛÜŸÇŒÆßñÑ¿¡†‡‰←→↑↓♥★✓";

	public GesTexteCarspec(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Caractères spéciaux");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Twelve columns, with as many rows as the characters need.
		JPanel grid = new JPanel(new GridLayout(0, 12, 2, 2));
		grid.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		for (int i = 0; i < CHARACTERS.length(); i++) {
			final String character = CHARACTERS.substring(i, i + 1);
			JButton button = new JButton(character);
			button.setMargin(new Insets(2, 2, 2, 2));
			// The buttons cannot take focus, so a click leaves focus and selection in the text
			// pane that replaceSelection then acts on.
			button.setFocusable(false);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					insert(character);
				}
			});
			grid.add(button);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(grid, BorderLayout.CENTER);
		new KeyBindings(this).bindKeys(getRootPane());
		pack();
		setLocationRelativeTo(parent);
	}

	/** le caractère remplace la sélection du texte en cours d'édition, avec son style */
	private void insert(String character) {
		RichTextPane pane = ElementTextEditor.getTextPane();
		// A click does nothing when no element is being edited or no pane exists.
		if (ElementTextEditor.getElement() == null || pane == null) return;
		// replaceSelection overwrites the selected text, or inserts at the caret when nothing is
		// selected.
		pane.replaceSelection(character);
		pane.repaint();
	}

	public void close() {
		dispose();
	}
}
