/*
 * Routes undoable edits from the active pane: during a grouped edit they join its compound edit
 * unless suppressed, otherwise they go to the editor's undo manager, refreshing undo and redo
 * state.
 */
package bsd.albumphoto.texte;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class UndoHandler implements UndoableEditListener
{

    public UndoHandler()
    {
       
    }

    public void undoableEditHappened(UndoableEditEvent e)
    {
    	RichTextPane pane = ElementTextEditor.getTextPane();
    	if (pane.editing)
    	{
    		if (pane.suppressUndo==false) pane.activeEdit.addEdit(e.getEdit());
    	}
    	// ajout normal
    	else if (((pane.hasLinks()) && (!pane.suppressUndo)) || (!pane.hasLinks()))
    	{
    		ElementTextEditor.undoManager.addEdit(e.getEdit());
			ElementTextEditor.undoAction.updateUndoState();
			ElementTextEditor.redoAction.updateRedoState();
    	}
    }

}
