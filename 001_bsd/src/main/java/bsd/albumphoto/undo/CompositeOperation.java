package bsd.albumphoto.undo;

import albumphoto.gui.ElementEditor;

/**
 *
 * Undo operation composed of one or several elementary operation
 */
public class CompositeOperation implements UndoOperation {
    /**
     * Operations run in insertion order for redo and in reverse order for undo; each sub-operation handles its own
     * internal ordering.
     */
    private java.util.ArrayList<UndoOperation> operations = null;
    private ElementEditor document = null;

    public CompositeOperation(ElementEditor doc) {
        super();
        operations = new java.util.ArrayList<UndoOperation>();
        document = doc;
    }

    public void redo() {
        // A null editor turns the whole group into a no-op, even when the sub-operations have
        // their own editor.
        if (document == null)
            return;
        for (UndoOperation o : operations) {
            o.redo();
        }
    }

    public void undo() {
        if (document == null)
            return;
        for (int i = operations.size() - 1; i >= 0; i--) {
            operations.get(i).undo();
        }
    }

    public String toString() {

        return "Multiple operation"; //$NON-NLS-1$
    }

    /**
     * add a new undo operation
     */
    public void addOperation(UndoOperation o) {
        operations.add(o);
    }

}
