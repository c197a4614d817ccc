/*
 * Bundles page-level undo items into a single undoable step. Callers add each page with addPage or
 * addPageAt before changing it, which snapshots its state, and call updatePage afterwards to take
 * the second snapshot. Undo walks the items backwards and redo forwards. Both first clear the
 * editor's current element and end by firing a page selection event of kind 3.
 */
package bsd.albumphoto.undo;

import app.albumphoto.event.PageSelectionEvent;
import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;

/**
 * a group of page transformation kept in an undo stack
 * 
 */
public class PageGroup implements UndoOperation {
	private java.util.ArrayList<UndoItem> items = null;
	private ElementEditor document = null;

	public PageGroup(ElementEditor doc) {
		super();
		items = new java.util.ArrayList<UndoItem>();
		document = doc;
	}

	public void redo() {
		if (document == null)
			return;
		document.setElement((LayoutElement) null);
		java.util.ArrayList<Page> selected = new java.util.ArrayList<Page>();
		for (int i = 0; i < getItems().size(); i++) {
			((UndoOperation) (getItems().get(i))).redo();
			if (getItems().get(i) instanceof PageOperation) {
				selected.add(((PageOperation) (getItems().get(i))).page);
			}
		}
		document.fireEvent(new PageSelectionEvent(document,
				(java.util.ArrayList) null,
				3));
	}

	/**
	 * undo the page operations in reverse order
	 */
	public void undo() {
		if (document == null)
			return;
		document.setElement((LayoutElement) null);
		java.util.ArrayList<Page> selected = new java.util.ArrayList<Page>();
		for (int i = getItems().size() - 1; i >= 0; i--) {
			((UndoOperation) (getItems().get(i))).undo();
			if (getItems().get(i) instanceof PageOperation) {
				selected.add(((PageOperation) (getItems().get(i))).page);
			}
		}
		document.fireEvent(new PageSelectionEvent(document,
				(java.util.ArrayList) null,
				3));

	}

	public String toString() {
		return "transformation"; //$NON-NLS-1$
	}

	public java.util.ArrayList<UndoItem> getItems() {
		return items;
	}

	/**
	 * set the page items of the operation
	 */
	public void setItems(java.util.ArrayList<UndoItem> ns) {
		items = ns;
	}

	/**
	 * add a page with the given kind of operation
	 */
	public void addPageAt(Object o, int i) {
		// The int argument becomes the operation kind, and the album main view's page grid is
		// passed so the insert and delete kinds have a view to shift pages in.
		UndoItem ug = null;
		if (o instanceof Page) {
			ug = new PageOperation(Applic.getAlbum().getMainView()
					.getPageView(), (Page) o, i);
		}
		try {
			getItems().add(ug);
			ug.captureBefore(o);
		} catch (Exception e) {
		}
	}

	/**
	 * add a page
	 */
	public void addPage(Object o) {
		UndoItem ug = null;
		if (o instanceof Page) {
			// This item gets no view and the move kind, which restores page state from snapshots
			// rather than shifting pages.
			ug = new PageOperation(null, (Page) o,
					PageOperation.KIND_MOVE);
		}
		try {
			getItems().add(ug);
			ug.captureBefore(o);
		} catch (Exception e) {
		}
	}

	/**
	 * update a page from an object
	 */
	public void updatePage(Object o) {
		// An object with no matching item gives -1, and the resulting exception is swallowed, so
		// the call does nothing.
		int i = indexOf(o);
		try {
			((UndoItem) getItems().get(i)).captureAfter(o);
		} catch (Exception ex) {
		}
	}

	private int indexOf(Object o) {
		int i = -1;
		for (int j = 0; j < getItems().size(); j++) {
			if (((UndoItem) getItems().get(j)).equals(o)) {
				i = j;
				break;
			}
		}
		return i;
	}
}
