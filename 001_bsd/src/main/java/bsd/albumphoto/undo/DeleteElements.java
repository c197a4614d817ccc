package bsd.albumphoto.undo;

import app.albumphoto.event.PhotoSelectionEvent;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;

import java.util.Iterator;

/**
 *
 * Undo operation to restore removed elements 
 */
public class DeleteElements implements UndoOperation {
    /**
     * All records are assumed to share one page; the last addElement call sets it for the whole
     * operation.
     */
    private java.util.ArrayList<ElementRecord> elements = null;
    private Page page = null;
    private ElementEditor document = null;

    /** create the operation for the current page of the editor */
    public DeleteElements(ElementEditor doc) {
        super();
        elements = new java.util.ArrayList<ElementRecord>();
        document = doc;
        // The page defaults to the editor's current page, so doc must not be null here even though
        // redo and undo check for null.
        page = document.getPage();
    }

    /**
     * remove the recorded elements from the page again
     */
    public void redo() {
        if (document == null)
            return;
        Iterator<ElementRecord> it = getElements().iterator();
        java.util.ArrayList<LayoutElement> selected = new java.util.ArrayList<LayoutElement>(); 
        while (it.hasNext()) {
            ElementRecord rec = (ElementRecord) it.next();
            LayoutElement l = rec.getElement();
            // Selection is only touched when the page is on screen, since the editor's selection
            // list belongs to the current page.
            if (page == document.getPage())
                document.getSelection().remove(l);
            page.getItems().remove(l);
            selected.add(l);
        }
        // The event kind 1 is the one also sent when inserted elements are removed on undo of an
        // insertion.
        document.fireEvent(new PhotoSelectionEvent(document, selected, 1)); 
    }

    /**
     * insert back the removed elements at their recorded page position
     */
    public void undo() {
        if (document == null)
            return;
        if (page == null)
            return;
        java.util.ArrayList<LayoutElement> selected = new java.util.ArrayList<LayoutElement>(); 
// undo ops in reverse order 
        for (int i = getElements().size() - 1; i >= 0; i--) {
            ElementRecord rec = (ElementRecord) getElements().get(i);
            LayoutElement ls = rec.getElement();
            // An index equal to the list size is inserted by index here too (at the end); only
            // indexes outside the list go to the other branch.
            if (rec.getSourceIndex()<= page.getItems().size()&&rec.getSourceIndex()>= 0)
            page.getItems().add(rec.getSourceIndex(), ls);
            else
                PageEditor.addPhotoSelection(page, ls.getBaseElement());
            selected.add(ls);
        }
        document.fireEvent(new PhotoSelectionEvent(document, selected, 2)); 
    }

    public String toString() {
        return "delete element(s)"; //$NON-NLS-1$
    }

    public java.util.ArrayList<ElementRecord> getElements() {
        return elements;
    }

    private void setElements(java.util.ArrayList<ElementRecord> ns) {
        elements = ns;
    }

    /**
     * add to the undo a reference to the deleted element
     * and keep trace of the page and insertion rank in that page
     */
    public void addElement(LayoutElement l, Page p, int isorigin) {
        page = p;
        // A deletion has no separate target, so the same index fills both source and target.
        ElementRecord r = new ElementRecord(l, p, isorigin, isorigin);
        getElements().add(r);
    }

}
