/*
 * Replays or reverts moves of elements within their pages' item lists, each recorded as a source
 * and target index. Redo applies the records in insertion order and undo in reverse. Each pass
 * re-selects moved elements on the page the editor shows and then repaints its canvas.
 */
package bsd.albumphoto.undo;

import albumphoto.gui.ElementEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;

import java.util.Iterator;

/**
 *
 * Undo operation for element reordering
 */
public class ReorderElements implements UndoOperation {
    private java.util.ArrayList<ElementRecord> elements = null;
    private ElementEditor document = null;

    public ReorderElements(ElementEditor doc) {
        super();
        elements = new java.util.ArrayList<ElementRecord>();
        document = doc;
    }

    public void redo() {
        if (document == null)
            return;
        Iterator it = getElements().iterator();
        while (it.hasNext()) {
            ElementRecord rec = (ElementRecord) it.next();
            LayoutElement lay = rec.getElement();
            Page pg = rec.getPage();
            // Removal is by position, so the recorded element must be at the source index when
            // this runs; for example, items A,B,C with a record for C from 2 to 0 become C,A,B.
            pg.getItems().remove(rec.getSourceIndex());
            pg.getItems().add(rec.getTargetIndex(), lay);
                if (pg == document.getPage())
                    document.addSelection(lay, false);
        }
        document.getCanvas().repaint();

    }

    public void undo() {
        if (document == null)
            return;
        document.setElement((LayoutElement) null);
        java.util.ArrayList<LayoutElement> lst = new java.util.ArrayList<LayoutElement>();
// undo ops in reverse order 
        for (int i = getElements().size() - 1; i >= 0; i--) {
            // Going backwards matters because each record's indexes assume that the earlier moves
            // were already applied.
            ElementRecord rec = (ElementRecord) getElements().get(i);
            LayoutElement lay = rec.getElement();

            Page pg = rec.getPage();
            lst.add(lay);
            // Undoing that example record removes index 0 and inserts C back at 2, restoring
            // A,B,C.
            pg.getItems().remove(rec.getTargetIndex());
            pg.getItems().add(rec.getSourceIndex(), lay);

                if (pg == document.getPage())
                    document.addSelection(lay, false);
        }
        document.getCanvas().repaint();

    }

    public String toString() {
        return "change element(s) order"; //$NON-NLS-1$
    }

    public java.util.ArrayList<ElementRecord> getElements() {
        return elements;
    }

    private void setElements(java.util.ArrayList<ElementRecord> ns) {
        elements = ns;
    }

    /**
     * isorigin is stored as the target index.
     */
    public void addElement(LayoutElement l, Page p, int isource, int isorigin) {
        ElementRecord r = new ElementRecord(l, p, isource, isorigin);
        getElements().add(r);
    }

}
