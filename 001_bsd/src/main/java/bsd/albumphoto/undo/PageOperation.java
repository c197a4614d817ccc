/*
 * Tracks one page for undo, either as a change of its state or as an insertion or removal in the
 * page collection. captureBefore records the page, its side as both indexes and a copy of its
 * state, and captureAfter copies the changed state. For the move kind, undo and redo copy the
 * earlier or later snapshot back into the same page and need both snapshots. The insert and delete
 * kinds call the page collection helper in opposite directions on undo and redo.
 */
package bsd.albumphoto.undo;

import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PhotoDisplay;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.page.Page;

/**
 * a page in an undo stack
 * 
 */
public class PageOperation implements UndoOperation, UndoItem {
	/**
	 * Values for kind; with KIND_NONE, undo and redo do nothing.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_INSERT = 1;
	public static final int KIND_DELETE = 2;
	public static final int KIND_MOVE = 3;

	public Page page;
	public Page pageBefore;
	public Page pageAfter;
	public int indexBefore = 0;
	public int indexAfter = 0;
	int kind = KIND_MOVE;
	PageGridPanel view = null;

	/**
	 * create a new Page operation specifying the page view, the page to track
	 * and the kind of operation
	 */
	public PageOperation(PageGridPanel pv, Page p,
			int init) {
		super();
		kind = init;
		page = p;
		view = pv;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		boolean b = false;
		if (o instanceof Page && page != null)
			b = page.equals((Page) o);
		return b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see bsd.albumphoto.undo.UndoOperation#undo()
	 */
	public void undo() {
		if (page == null)
			return;
		// Undoing the insert kind calls insertPageShifting at indexBefore, and redo removes the
		// page again; the delete kind does the reverse, using indexAfter.
		if (kind == KIND_INSERT)
			PageCollectionHelper.insertPageShifting(view, page,
					indexBefore, false);
		if (kind == KIND_DELETE)
			PageCollectionHelper.removePageShifting(view, page, false);
		if (kind == KIND_MOVE) {
			if (pageBefore == null || pageAfter == null)
				return;
			page.copyState(page, pageBefore);
		}
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see bsd.albumphoto.undo.UndoOperation#redo()
	 */
	public void redo() {
		if (page == null)
			return;

		if (kind == KIND_INSERT)
			PageCollectionHelper.removePageShifting(view, page, false);
		if (kind == KIND_DELETE)
			PageCollectionHelper.insertPageShifting(view, page,
					indexAfter, false);
		if (kind == KIND_MOVE) {
			if (pageBefore == null || pageAfter == null)
				return;
			page.copyState(page, pageAfter);
		}
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see bsd.albumphoto.undo.UndoItem#captureBefore(java.lang.Object)
	 */
	public void captureBefore(Object l) {
		Page p = (Page) l;
		page = p;
		// captureAfter leaves both indexes unchanged, so insert and delete use the position taken
		// here.
		indexBefore = p.getSide();
		indexAfter = p.getSide();
		PhotoDisplay.enabled = false;
		pageBefore = p.copy();
		PhotoDisplay.enabled = false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see bsd.albumphoto.undo.UndoItem#captureAfter(java.lang.Object)
	 */
	public void captureAfter(Object l) {
		Page p = (Page) l;
		PhotoDisplay.enabled = false;
		pageAfter = p.copy();
		PhotoDisplay.enabled = false;
	}

}
