package bsd.albumphoto.texte;

import bsd.albumphoto.texte.chainage.ChainageTools;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.text.BadLocationException;

/**
 * Moves focus across chained panes when the caret would leave the current text; unlinked panes
 * keep default key handling.
 */
class ArrowKeyListener 
	implements KeyListener{

    RichTextPane editor;

    public ArrowKeyListener(RichTextPane editor) {
        super();
        this.editor = editor;
	}

public void keyPressed(KeyEvent e) {
	switch (e.getKeyCode()) {
	case KeyEvent.VK_ESCAPE:
	    // Consumed so Escape does nothing else once editing ends.
	    e.consume(); // ignore it
        ElementTextEditor.endEditing();
	    break;
    case KeyEvent.VK_RIGHT:
        if (editor.hasLinks()){
            if (e.isControlDown()){
                // if already the one on the right, it won't move
                RichTextPane pane = ChainageTools.findLastFilledPane(editor);
                try {
                    // With Ctrl, focus jumps to the pane findLastFilledPane returns, caret at 0,
                    // whatever the caret position.
                    ChainageTools.openTextAt(pane, 0, "select");
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // if at the end of the text
                if (editor.getCaretPosition()==editor.getDocument().getLength()){
                    // if there is a next one
                    // (if not at the end of the text the default behaviour will apply)
                    if (editor.getChildPane()!=null){
                        try {
                            // Only at the end of the text does Right pass to the child pane's
                            // start; elsewhere the key is handled normally.
                            ChainageTools.openTextAt(editor.getChildPane(), 0, "select");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (BadLocationException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } // end else(controlkey not pressed)
        } // end if linked
        break; // VK_RIGHT
    case KeyEvent.VK_LEFT:
        if (editor.hasLinks()){
            if (e.isControlDown()){
                // if already the one on the left, it won't move
                RichTextPane pane = ChainageTools.findChainHead(editor);
                try {
                    ChainageTools.openTextAt(pane, 0, "select");
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // if at the beginning of the text
                if (editor.getCaretPosition()==0){
                    // if there is a parent
                    // (if not at the beginning of the text the default behaviour will apply)
                    if (editor.getParentPane()!=null){
                        try {
                            // Left at position 0 moves to the end of the parent pane's text.
                            ChainageTools.openTextAt(editor.getParentPane(), editor.getParentPane().getDocument().getLength(), "select");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (BadLocationException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } // end else(controlkey not pressed)
        } // end if linked
        break; // VK_LEFT
    case KeyEvent.VK_BACK_SPACE:
        if (editor.hasLinks()){
                if (editor.getCaretPosition()==0){
                    // if there is a parent
                    // (if not at the beginning of the text the default behaviour will apply)
                    if (editor.getParentPane()!=null){
                        try {
                            // Backspace at position 0 behaves like Left: it goes to the parent's
                            // end and deletes nothing here.
                            ChainageTools.openTextAt(editor.getParentPane(), editor.getParentPane().getDocument().getLength(), "select");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (BadLocationException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } // end if linked
        break; // VK_BACK_SPACE
	}

}

public void keyReleased(KeyEvent e) { }

public void keyTyped(KeyEvent e) { }
}
