/*
 * Swing action that redoes the last undone edit held by ElementTextEditor.undoManager; it starts
 * disabled and labelled "Redo".
 */
package bsd.albumphoto.texte;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;

class RedoAction extends AbstractAction {

    public RedoAction() {
        super("Redo");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // canRedo guards the call; a CannotRedoException that is still thrown gets printed,
            // not passed on.
            if (ElementTextEditor.undoManager.canRedo()){
                ElementTextEditor.undoManager.redo();
            }
        } catch (CannotRedoException ex) {
            System.out.println("Unable to redo: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Update the enabled state and name of this action with the
     * availability and value of the redo command.
     */
    protected void updateRedoState() {
        // When a redo is possible the label becomes the manager's presentation name; otherwise it
        // goes back to "Redo".
        if (ElementTextEditor.undoManager.canRedo()) {
            setEnabled(true);
            putValue(Action.NAME, ElementTextEditor.undoManager.getRedoPresentationName());
        } else {
            setEnabled(false);
            putValue(Action.NAME, "Redo");
        }
    }
}
