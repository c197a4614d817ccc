/*
 * Reverts and replays the insertion of layout elements into pages, each recorded with its page and
 * index. Undo removes every recorded element from its page, and redo puts it back through the page
 * editor. Each side updates the editor's selection only for elements on the page it currently
 * shows, then fires one selection event listing all affected elements.
 */
package bsd.albumphoto.undo;

import app.albumphoto.event.PhotoSelectionEvent;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;

import java.util.Iterator;

/**
 *
 * Undo operation for element insertion
 */
public class InsertElements implements UndoOperation {
    private java.util.ArrayList<ElementRecord> elements = null;
    private ElementEditor document = null;

    public InsertElements(ElementEditor doc) {
        super();
        elements = new java.util.ArrayList<ElementRecord>();
        document = doc;
    }

    public void undo() {
        if (document == null)
            return;
        Iterator<ElementRecord> it = getElements().iterator();
        java.util.ArrayList<LayoutElement> selected = new java.util.ArrayList<LayoutElement>();
        while (it.hasNext()) {
            ElementRecord rec = (ElementRecord) it.next();
            LayoutElement l = rec.getElement();
            // The selection covers only the page shown in the editor, so elements on other pages
            // are removed without touching it.
            if (rec.getPage() == document.getPage())
                document.getSelection().remove(l);
            rec.getPage().getItems().remove(l);
            selected.add(l);
        }
        // Kind 1 is fired after removal here, as kind 2 is after re-insertion in redo.
        document.fireEvent(new PhotoSelectionEvent(document, selected,
                1));

    }

    public void redo() {
        if (document == null)
            return;
        java.util.ArrayList<LayoutElement> selected = new java.util.ArrayList<LayoutElement>();

        // Records are replayed from last to first, the reverse of the order in which undo removed
        // them.
        for (int i = getElements().size() - 1; i >= 0; i--) {
            ElementRecord r = (ElementRecord) getElements().get(i);
            LayoutElement ls = r.getElement();
            Page p = r.getPage();
            if (r.getSourceIndex()> p.getItems().size())
                PageEditor.addPhotoSelection(p, ls.getBaseElement());
            else
                PageEditor.addPhotoSelection(p, ls.getBaseElement());
            if (r.getPage() == document.getPage())
                document.addSelection(ls, false);
            selected.add(ls);
        }
        document.fireEvent(new PhotoSelectionEvent(document, selected,
                2));

    }


    /**
     * Source and target index are both set to the given index.
     */
    public void addElement(LayoutElement l, Page p, int i) {
        ElementRecord r = new ElementRecord(l, p, i, i);
        elements.add(r);
    }

    public java.util.ArrayList<ElementRecord> getElements() {
        return elements;
    }
    public String toString() {
        return "insert element"; //$NON-NLS-1$
    }

}
