/*
 * Runnable that gives a RichTextPane back its focus and a set caret position, after putting a
 * crosshair cursor on the main panel and repainting.
 */
package bsd.albumphoto.texte;

import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;

import java.awt.Cursor;

public class CaretUpdater implements Runnable {
 
    RichTextPane editor;
    int caretPosition;
    
	public CaretUpdater(RichTextPane editor, int caretPosition) {
        super();
        this.editor = editor;
        this.caretPosition=caretPosition;
	}

    @Override
    public void run() {
        
            PageEditor.setBusyCursor(Applic.mainPanel, Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            editor.repaint();
            editor.requestFocus();
            // The position must lie between 0 and the document length, or setCaretPosition throws
            // IllegalArgumentException.
            editor.setCaretPosition(caretPosition);
        }

 }
