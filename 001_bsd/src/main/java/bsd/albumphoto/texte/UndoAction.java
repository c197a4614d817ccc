/*
 * Swing action that undoes the last edit held by ElementTextEditor.undoManager; it starts disabled
 * and labelled "Undo".
 */
package bsd.albumphoto.texte;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;

class UndoAction extends AbstractAction {

    public UndoAction() {
        super("Undo");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // canUndo guards the call; a CannotUndoException is only printed.
            if (ElementTextEditor.undoManager.canUndo()) {
                ElementTextEditor.undoManager.undo();
            }
        } catch (CannotUndoException ex) {
            System.out.println("Unable to undo: " + ex);
            ex.printStackTrace();
        }
        // Both actions are refreshed after every attempt, since an undo makes a redo available and
        // may empty the undo history.
        updateUndoState();
        ElementTextEditor.redoAction.updateRedoState();
    }

    /**
     * Update the enabled state and name of this action with the
     * availability and value of the available undo edit.
     */
    protected void updateUndoState() {
        // The label shows the manager's undo presentation name while an undo is possible, and
        // "Undo" otherwise.
        if (ElementTextEditor.undoManager.canUndo()) {
            setEnabled(true);
            putValue(Action.NAME, ElementTextEditor.undoManager.getUndoPresentationName());
        } else {
            setEnabled(false);
            putValue(Action.NAME, "Undo");
        }
    }

}
