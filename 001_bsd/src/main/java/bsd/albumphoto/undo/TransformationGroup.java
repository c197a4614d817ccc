/*
 * Groups before-and-after snapshots of frame elements so that one undo step restores or reapplies
 * a whole set of transformations. addItem must be called for each element before it changes and
 * updateItem after it, otherwise its transform stays inert. Undo and redo both walk the items
 * forwards, close any text editing and clear the current element. They then re-select restored
 * elements still on the editor's page and fire a selection event of kind 3 listing all of them.
 */
package bsd.albumphoto.undo;

import app.albumphoto.event.PhotoSelectionEvent;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageEditor;
import albumphoto.gui.PhotoViewActions;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.texte.ElementTextEditor;

/**
 * an undo operation for elements transformation
 * 
 */
public class TransformationGroup implements UndoOperation {
	private java.util.ArrayList<UndoItem> items = null;
	private ElementEditor document = null;

	public TransformationGroup(ElementEditor doc) {
		super();
		items = new java.util.ArrayList<UndoItem>();
		document = doc;
	}

	public void redo() {
		if (document == null)
			return;
		ElementTextEditor.endEditing();
		document.setElement((LayoutElement) null);

		java.util.ArrayList<LayoutElement> selected = new java.util.ArrayList<LayoutElement>();
		for (int i = 0; i < getItems().size(); i++) {
			// The type check also skips any null entry that addItem leaves when given a non-layout
			// object.
			if (getItems().get(i) instanceof ElementTransform) {
				FrameElement e = ((ElementTransform) (getItems().get(i))).element;
				((UndoOperation) (getItems().get(i))).redo();
				FrameElement e2 = e;
				// Elements not on the page shown in the editor are still reported in the event but
				// not selected.
				if (PageEditor.containsElement(document.getPage(), (LayoutElement) e2))
					document.addSelection(e2, false);
				selected.add(e2);
			}
		}
		document.fireEvent(new PhotoSelectionEvent(
				document, selected,
				3));
	}

	public void undo() {
		if (document == null)
			return;
		ElementTextEditor.endEditing();
		document.setElement((LayoutElement) null);

		java.util.ArrayList<LayoutElement> selected = new java.util.ArrayList<LayoutElement>();
		for (int i = 0; i < getItems().size(); i++) {
			if (getItems().get(i) instanceof ElementTransform) {
				FrameElement e = ((ElementTransform) (getItems().get(i))).element;
				((UndoOperation) (getItems().get(i))).undo();
				FrameElement e2 = e;
				if (PageEditor.containsElement(document.getPage(), (LayoutElement) e2))
					document.addSelection(e2, false);
				selected.add(e2);
			}
		}

		document.fireEvent(new PhotoSelectionEvent(
				document, selected,
				3));

	}

	public String toString() {
		return "transformation"; //$NON-NLS-1$
	}

	public java.util.ArrayList getItems() {
		return items;
	}

	public void setItems(java.util.ArrayList<UndoItem> ns) {
		items = ns;
	}

	/**
	 * add an item to the list capture and store it before any transformation
	 */
	public void addItem(Object o) {
		UndoItem i = null;
		if (o instanceof LayoutElement) {
			i = new ElementTransform();
		}
		try {
			// The item is listed before capturing, so if captureBefore throws, for example on a
			// layout element that is not a frame element, it stays without snapshots and undo and
			// redo skip it.
			getItems().add(i);
			i.captureBefore(o);
		} catch (Exception e) {
		}
	}

	/**
	 * update an item from an object
	 */
	public void updateItem(Object o) {
		// Matching goes through ElementTransform.equals on the element; an untracked object gives
		// -1, and the swallowed exception makes the call a no-op.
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
