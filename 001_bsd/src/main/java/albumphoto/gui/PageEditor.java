/*
 * Static editing helpers behind the page editor. They create and insert frames, collect a page's
 * elements by fill mode and by which half of a double page they sit on, and copy element sets and
 * backgrounds between pages. They also run per-frame actions chosen by an action code, reorder
 * elements in a page's list, and run the clipboard commands for frames and photos. Most edits
 * follow the same order: record the before state in an undo object, change the model, record the
 * after state, call pushUndo, then fire a selection event and repaint. State is shared through
 * static fields: the captured editor, the clipboards, nudgeDirection and borderStyle, sourcePage,
 * the cursor lock and one bounded linear undo history.
 */
package albumphoto.gui;

import albumphoto.album.AlbumSettings;
import app.albumphoto.event.PageSelectionEvent;
import app.albumphoto.event.PhotoSelectionEvent;
import bsd.albumphoto.gui.dialogue.ElementProprietes;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.structure.ElementFactory;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.undo.CompositeOperation;
import bsd.albumphoto.undo.DeleteElements;
import bsd.albumphoto.undo.InsertElements;
import bsd.albumphoto.undo.PageGroup;
import bsd.albumphoto.undo.ReorderElements;
import bsd.albumphoto.undo.TransformationGroup;
import bsd.albumphoto.undo.UndoOperation;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.MathUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every member is static except currentUndo, nextRedo, undo and redo, which are instance methods
 * working on the static history.
 */
public class PageEditor {

	/**
	 * Read once when the class is initialised, so methods using album act on the editor that was
	 * current then. Methods that call Applic.getCurrentFrame() fetch the editor again on each
	 * call.
	 */
	public static ElementEditor album = Applic.getCurrentFrame();
	private static AlbumPanel mainView = (AlbumPanel) Applic.mainPanel;
	/**
	 * Holds copies of frames made by copySelection. pasteSelection copies each entry again, so the
	 * same clipboard can be pasted any number of times.
	 */
	public static ArrayList<LayoutElement> clipboard = new ArrayList();
	/**
	 * Filled by copyPhoto and cutPhoto; pastePhoto only reads the first entry's first layer.
	 */
	public static ArrayList<LayoutElement> savedElements = new ArrayList();
	/**
	 * Set to the cursor that setBusyCursor replaces. Once cursorLocked is true, setBusyCursor does
	 * nothing.
	 */
	private static Cursor savedCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	public static boolean cursorLocked = false;
	/**
	 * borderStyle is the value that applyFitMode uses as the scale mode and resetPhoto uses as the
	 * anchor mode.
	 */
	public static int borderStyle;
	/**
	 * Read by nudgeElement and nudgePhotoInside: 1 lowers x, 2 raises x, 3 raises y and 4 lowers
	 * y, each by 1.0. Any other value moves nothing.
	 */
	public static int nudgeDirection;
	/**
	 * Used without a null check by ACTION_APPLY_STYLE, ACTION_APPLY_PROPERTIES and insertMode 1 of
	 * dropPhotosMarker, so it must be set before those run.
	 */
	public static ElementProprietes pageProperties;
	/**
	 * Background source for insertMode 2 of dropPhotosMarker; pastePages assigns it just before
	 * making that call.
	 */
	public static Page sourcePage = null;
	/**
	 * Codes accepted by applyElementAction. BRING_TO_FRONT and SEND_TO_BACK reorder the list;
	 * every other code transforms each selected frame inside one undo step.
	 */
	public static final int ACTION_FIT_FRAME_TO_PHOTO = 1;
	public static final int ACTION_APPLY_STYLE = 3;
	public static final int ACTION_APPLY_PROPERTIES = 4;
	public static final int ACTION_BRING_TO_FRONT = 5;
	public static final int ACTION_SEND_TO_BACK = 6;
	public static final int ACTION_ROTATE_FRAME = 7;
	public static final int ACTION_SET_STYLE_2 = 8;
	public static final int ACTION_SET_STYLE_1 = 9;
	public static final int ACTION_DELETE_PHOTO = 10;
	public static final int ACTION_RESET_PHOTO = 11;
	public static final int ACTION_SET_ALIGNMENT_17 = 15;
	public static final int ACTION_SET_ALIGNMENT_16 = 16;
	public static final int ACTION_APPLY_FIT_MODE = 20;
	public static final int ACTION_ROTATE_PHOTO = 21;
	public static final int ACTION_ZOOM_OUT = 22;
	public static final int ACTION_ZOOM_IN = 23;
	public static final int ACTION_NUDGE_FRAME = 30;
	public static final int ACTION_NUDGE_PHOTO = 31;
	/**
	 * Pasted copies are shifted by pasteOffset * pasteCount on both axes, and pasteCount grows by
	 * one per pasted element. Example with pasteOffset 5: a first paste of two frames shifts them
	 * by 5 and 10, and the next paste by 15 and 20. copySelection resets pasteCount to 1.
	 */
	static int pasteOffset = 0;
	static int pasteCount = 1;
	/**
	 * undoIndex points at the last applied entry of undoHistory, or is -1 when nothing is applied.
	 * Entries after it are redo entries.
	 */
	private static int undoIndex = -1;
	private static ArrayList<UndoOperation> undoHistory = new ArrayList();
	private static int undoLimit = 50;

	public static void prepare() {
	}

	public static LayoutElement addPhoto(FrameElement container, int type, double x, double y, double width, double height, int style) {
		return addPhoto(container, type, x, y, width, height, style, null);
	}

	/**
	 * With no container, the enclosing frame is created first, using the shape style
	 * ElementFactory derives from type. The element of the requested type is then created inside
	 * it. The result is whatever createElement returns, and callers use getBaseElement to reach
	 * the frame.
	 */
	public static LayoutElement addPhoto(FrameElement container, int type, double x, double y, double width, double height, int style, Page page) {
		if (container == null) {
			int shapeStyle = ElementFactory.getShapeStyle(type);
			container = (FrameElement) ElementFactory.createElement(null, shapeStyle, x, y, width, height, style);
		}

		return ElementFactory.createElement(container, type, x, y, width, height, style, page);
	}

	/**
	 * Linear search by identity (==) over every page of the current model, so the cost grows with
	 * pages times elements. Returns null when the element is on no page.
	 */
	public static Page findPageOf(LayoutElement element) {
		PageSource source = Applic.getAlbum().getCurrentModel().getPages();

		for (int p = 0; p < source.getPageCount(); p++) {
			Page page = source.getPage(p);
			Iterator i = page.getElements().iterator();

			while (i.hasNext()) {
				LayoutElement child = (LayoutElement) i.next();
				if (element == child) {
					return page;
				}
			}
		}

		return null;
	}

	/**
	 * Compares by identity, so an equal copy of an element on the page is not found.
	 */
	public static boolean containsElement(Page page, LayoutElement element) {
		Iterator i = page.getElements().iterator();

		while (i.hasNext()) {
			LayoutElement child = (LayoutElement) i.next();
			if (element == child) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With includeAll false, only elements with fill mode 1 that accept photos are kept; with
	 * true, all are kept. Matches are appended to found and the same list is returned. The outer
	 * loop body runs once.
	 */
	public static ArrayList<LayoutElement> collectElementsOnPage(Page page, ArrayList<LayoutElement> found, boolean includeAll) {
		Iterator it = page.getElements().iterator();

		while (true) {
			while (it.hasNext()) {
				LayoutElement element = (LayoutElement) it.next();
				if (!includeAll) {
					if (element.getFillMode() == 1 && element.acceptsPhotos() == true) {
						found.add(element);
					}
				} else {
					found.add(element);
				}
			}

			return found;
		}
	}

	/**
	 * Same filter as collectElementsOnPage, but an element is also kept only if isLeftHalf accepts
	 * its x.
	 */
	public static void collectPhotosOnPage(Page page, ArrayList<LayoutElement> found, boolean includeAll) {
		Iterator it = page.getElements().iterator();

		while (it.hasNext()) {
			LayoutElement element = (LayoutElement) it.next();
			if (!includeAll) {
				if (element.getFillMode() != 1 || element.acceptsPhotos() != true) {
					continue;
				}
			}

			if (isLeftHalf(page, element)) {
				found.add(element);
			}
		}

	}

	/**
	 * Every element is cast to FrameElement. On page index 0 of layout type 2, every element is
	 * added. Otherwise an element must pass the fill and photo filter (skipped when includeAll is
	 * true) and lie in the right half or on the spine.
	 */
	public static void collectLeftElements(Page page, ArrayList<LayoutElement> found, boolean includeAll) {
		Iterator it = page.getElements().iterator();
		boolean firstPage = false;
		if (page.getLayoutType() == 2 && page.getIndex() == 0) {
			firstPage = true;
		}

		while (it.hasNext()) {
			FrameElement element = (FrameElement) it.next();
			if (firstPage || (includeAll || element.getFillMode() == 1 && element.acceptsPhotos() == true)
					&& (isRightHalf(page, element) || isOnSpine(page, element))) {
				found.add(element);
			}
		}

	}

	/**
	 * Plain delegate to collectElementsOnPage.
	 */
	public static ArrayList<LayoutElement> collectElementsForPage(Page page, ArrayList<LayoutElement> result, boolean includeAll) {
		return collectElementsOnPage(page, result, includeAll);
	}

	/**
	 * Keeps elements that are left of the middle but not in isRightHalf. Example on an ordinary
	 * page 400 wide with gutter 10: x below 190 is kept, and x = 195 is dropped because it passes
	 * both tests. On a kind 2, layout 2 page the right threshold is above the middle, so every x
	 * below width/2 is kept.
	 */
	public static ArrayList<LayoutElement> collectRightElements(Page page, ArrayList<LayoutElement> result) {
		Iterator it = page.getElements().iterator();

		while (it.hasNext()) {
			LayoutElement element = (LayoutElement) ((FrameElement) it.next());
			if (isLeftHalf(page, element) && !isRightHalf(page, element)) {
				result.add(element);
			}
		}

		return result;
	}

	/**
	 * Same as collectLeftElements with includeAll true.
	 */
	public static void collectAllPhotos(Page page, ArrayList<LayoutElement> result) {
		collectLeftElements(page, result, true);
	}

	/**
	 * Like collectElementsOnPage, except the filter asks for acceptsText instead of acceptsPhotos.
	 */
	public static ArrayList<LayoutElement> collectTextElements(Page page, ArrayList<LayoutElement> result, boolean includeAll) {
		Iterator it = page.getElements().iterator();

		while (true) {
			while (it.hasNext()) {
				LayoutElement element = (LayoutElement) it.next();
				if (!includeAll) {
					if (element.getFillMode() == 1 && element.acceptsText() == true) {
						result.add(element);
					}
				} else {
					result.add(element);
				}
			}

			return result;
		}
	}

	/**
	 * includeAll is fixed at true, so the text filter never applies. The result is the same set
	 * collectRightElements picks: x left of the middle and not in the right half. The loop ends
	 * through the return inside it once the iterator runs out.
	 */
	public static ArrayList<LayoutElement> collectFrontElements(Page page, ArrayList<LayoutElement> result) {
		boolean includeAll = true;
		Iterator it = page.getElements().iterator();

		while (true) {
			LayoutElement element;
			do {
				if (!it.hasNext()) {
					return result;
				}

				element = (LayoutElement) it.next();
			} while (!includeAll && (element.getFillMode() != 1 || element.acceptsText() != true) || !isLeftHalf(page, element) || isRightHalf(page, element));

			result.add((FrameElement) element);
		}
	}

	/**
	 * Same selection as collectLeftElements with includeAll true. The text filter in the condition
	 * is never reached because includeAll is true.
	 */
	public static ArrayList<LayoutElement> collectBackElements(Page page, ArrayList<LayoutElement> result) {
		boolean includeAll = true;
		Iterator it = page.getElements().iterator();
		boolean firstPage = false;
		if (page.getLayoutType() == 2 && page.getIndex() == 0) {
			firstPage = true;
		}

		while (it.hasNext()) {
			FrameElement element = (FrameElement) it.next();
			if (firstPage || (includeAll || element.getFillMode() == 1 && element.acceptsText() == true)
					&& (isRightHalf(page, element) || isOnSpine(page, element))) {
				result.add(element);
			}
		}

		return result;
	}

	/**
	 * A page model dropped on the edited page (half 1 left, 2 right) replaces its elements by
	 * copies of the model's; a single model on a double page replaces only that half. One undo step.
	 */
	public static void swapPages(Page model, int modelSide, Page targetPage, int half) {
		ElementEditor pageEditor = Applic.getCurrentFrame();
		if (model == null || targetPage == null || pageEditor == null) return;
		// Only one half is replaced when the target has format type 2 and the model does not.
		boolean oneHalf = targetPage.getFormatType() == 2 && model.getFormatType() != 2;
		// Copies placed into the right half are moved over by the page's shift width. Example: a
		// shift width of 210 turns a model x of 15 into 225.
		double shift = oneHalf && half == 2 ? targetPage.getShiftWidth() : 0;
		PageGroup pagesUndo = new PageGroup(pageEditor);
		pagesUndo.addPage(targetPage);
		// Iterates over a copy because elements are removed from the live list inside the loop.
		for (LayoutElement element : new ArrayList<LayoutElement>(targetPage.getElements())) {
			// Without oneHalf, every element is removed. Otherwise only those that isRightHalf
			// (half 2) or isLeftHalf (any other half) accepts are removed.
			if (!oneHalf || (half == 2 ? isRightHalf(targetPage, element) : isLeftHalf(targetPage, element))) {
				targetPage.getElements().remove(element);
			}
		}
		for (LayoutElement element : model.getElements()) {
			// Each model element must be a FrameElement; the page receives copies, so the model
			// itself is never changed.
			LayoutElement copy = ((FrameElement) element).copy();
			copy.setPosX(copy.getX() + shift);
			targetPage.getElements().add(copy);
		}
		// The PageGroup holds the page state from before addPage and after updatePage, which is
		// what makes this a single undo step.
		pagesUndo.updatePage(targetPage);
		pushUndo(pagesUndo);
		pageEditor.setElement((LayoutElement) null);
		ArrayList<Page> changed = new ArrayList<Page>();
		changed.add(targetPage);
		pageEditor.fireEvent(new PageSelectionEvent(pageEditor, changed, 3));
	}

	/**
	 * Builds and returns a new list of the page found for the slot. On layout type 2 pages, an
	 * even slot takes left-half elements (collectPhotosOnPage) and an odd slot takes right-half or
	 * spine elements (collectLeftElements). Other layouts always take the left half. Example: slot
	 * 4 gives the left half and slot 5 the right half.
	 */
	public static ArrayList<LayoutElement> collectPageElements(int pageNumber, ArrayList<LayoutElement> unused) {
		ArrayList<LayoutElement> pageElements = new ArrayList();
		Page nPage = PageCollectionHelper.findPageBySlot(pageNumber);
		boolean firstPage = false;
		if (nPage.getLayoutType() == 2) {
			firstPage = true;
		}

		if (firstPage) {
			if (pageNumber % 2 == 0) {
				collectPhotosOnPage(nPage, pageElements, true);
			} else {
				collectLeftElements(nPage, pageElements, true);
			}
		} else {
			collectPhotosOnPage(nPage, pageElements, true);
		}

		return pageElements;
	}

	/**
	 * Only the element's x is compared, so a frame that starts just left of the middle counts as
	 * left however wide it is. x exactly at width/2 is not left.
	 */
	public static boolean isLeftHalf(Page page, LayoutElement element) {
		return element.getX() < (double) (page.getWidth() / 2.0D) ? true : false;
	}

	/**
	 * On a kind 2, layout 2 page the threshold is width/2 plus the cover thickness; elsewhere it
	 * is width/2 minus the gutter. Example: width 400 with gutter 10 gives x ≥ 190, so x from 190
	 * up to 200 is both left and right. Width 400 with thickness 20 gives x ≥ 220.
	 */
	public static boolean isRightHalf(Page page, LayoutElement element) {
		if (page.getKind() == 2 && page.getLayoutType() == 2) {
			double half = (double) (page.getWidth() / 2.0D) + PageCollectionHelper.getCoverThickness(page);
			return element.getX() >= half ? true : false;
		} else {
			return element.getX() >= (double) (page.getWidth() / 2.0D) - page.getGutter() ? true : false;
		}
	}

	/**
	 * Only kind 2, layout 2 pages have a spine band, running from width/2 to width/2 plus the
	 * thickness, both ends inclusive. Example: width 400 and thickness 20 give x from 200 to 220.
	 * Every other page returns false.
	 */
	public static boolean isOnSpine(Page page, LayoutElement element) {
		if (page.getKind() == 2 && page.getLayoutType() == 2) {
			double half = (double) (page.getWidth() / 2.0D);
			double sm = half + PageCollectionHelper.getCoverThickness(page);
			double x = element.getX();
			if (x >= half && x <= sm) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Right-half elements report the page index plus one; all others report the page's own index.
	 */
	public static int pageIndexOf(Page page, LayoutElement t) {
		return page != null && t != null && isRightHalf(page, t) ? page.getIndex() + 1 : page.getIndex();
	}

	private static void setElementStyle(FrameElement element, int style) {
		element.setFrameStyle(style);
	}

	/**
	 * Routes a single element through moveElementsUp with no repaint, no undo and locked elements
	 * ignored. An element not yet in the page is inserted at the computed top slot, which is how
	 * new and pasted frames enter a page.
	 */
	public static void addPhotoSelection(Page page, FrameElement element) {
		ArrayList selection = new ArrayList();
		selection.add(element);
		moveElementsUp(page, selection, false, false, true);
	}

	/**
	 * Gathers always-on-top elements from last to first, then moves them to the end of the list in
	 * reverse of that order, so they end up last in their original relative order. Each
	 * bringToFront call here records no undo and fires its own page event.
	 */
	public static void removeLockedElements(Page page) {
		ArrayList removed = new ArrayList();

		for (int i = page.getElements().size() - 1; i >= 0; i--) {
			LayoutElement element = (LayoutElement) page.getElements().get(i);
			if (element.isAlwaysOnTop()) {
				removed.add(element);
			}
		}

		for (int i = removed.size() - 1; i >= 0; i--) {
			bringToFront(page, (LayoutElement) removed.get(i), false, false);
		}

	}

	public static LayoutElement addNewPhoto(FrameElement element, int type, int x, int y, int width, int height, int shape) {
		return addNewPhoto(element, type, x, y, width, height, shape, null);
	}

	/**
	 * With an existing frame, a new element is created inside it, and a TransformationGroup
	 * records the frame before and after. Without one, a new frame is created, its base element is
	 * inserted on the album's current page, and the insertion is recorded with its index. Both
	 * paths then fire event type 2 and select the frame.
	 */
	public static LayoutElement addNewPhoto(FrameElement element, int type, int x, int y, int width, int height, int shape, Page page) {
		if (element != null) {
			TransformationGroup replaceUndo = new TransformationGroup(album);
			replaceUndo.addItem(element);
			addPhoto(element, type, (double) x, (double) y, (double) width, (double) height, 1, page);
			replaceUndo.updateItem(element);
			pushUndo(replaceUndo);
		}

		if (element == null) {
			InsertElements insertUndo = new InsertElements(album);
			element = addPhoto((FrameElement) null, type, (double) x, (double) y, (double) width, (double) height, 1, page).getBaseElement();
			addPhotoSelection(album.getPage(), element);
			insertUndo.addElement(element, album.getPage(), album.getPageStructures().indexOf(element));
			pushUndo(insertUndo);
		}

		album.fireEvent(new PhotoSelectionEvent(album, element, 2));
		album.replaceSelection(element);
		return element;
	}

	/**
	 * Overloads that pass style 1 on to the frame-taking version.
	 */
	public static LayoutElement addNewPhoto(int type, int x, int y, int width, int height, int shape) {
		return addNewPhoto(type, x, y, width, height, shape, null);
	}

	public static LayoutElement addNewPhoto(int type, int x, int y, int width, int height, int shape, Page page) {
		return addNewPhoto((FrameElement) null, type, x, y, width, height, 1, page);
	}

	/**
	 * Returns the first entry of items cast to ImageElement, or null for a null element or empty
	 * items. A first entry of another type makes the cast throw.
	 */
	public static ImageElement firstLayer(LayoutElement element) {
		return element != null && element.items.size() > 0 ? (ImageElement) element.items.get(0) : null;
	}

	/**
	 * Same as firstLayer, but reads links and casts the first entry to TextElement.
	 */
	public static TextElement firstFrame(LayoutElement element) {
		return element != null && element.links.size() > 0 ? (TextElement) element.links.get(0) : null;
	}

	/**
	 * Restyles or rebackgrounds the given pages, skipping non-editable ones, and records them all
	 * in one PageGroup. insertMode 1 applies pageProperties' back style to left pages and front
	 * style to right pages. insertMode 2 copies backgrounds from sourcePage. The group is pushed
	 * here only when insertMode is not 2; in mode 2 the caller is expected to add the returned
	 * group to its own undo step.
	 */
	public static PageGroup dropPhotosMarker(int insertMode, ArrayList<Page> leftPages, ArrayList<Page> rightPages, int splitMode, int coverSide) {
		ElementEditor pageEditor = Applic.getCurrentFrame();
		if (pageEditor == null) {
			return null;
		} else {
			ArrayList added = new ArrayList();
			PageGroup pagesUndo = new PageGroup(pageEditor);
			Iterator it;
			Page page;
			if (leftPages != null) {
				it = leftPages.iterator();

				while (it.hasNext()) {
					page = (Page) it.next();
					if (page.isEditable()) {
						pagesUndo.addPage(page);
						if (insertMode == 1) {
							pageProperties.applyBackStyle(page);
						}

						// Left pages copy a background only if sourcePage's left background mode
						// is non-zero or sourcePage has kind 2. coverSide 0 or 1 takes the
						// source's left background.
						if (insertMode == 2 && ((sourcePage.getLeftBackground().getBackgroundMode() != 0 || sourcePage.getKind() == 2) && (coverSide == 1 || coverSide == 0))) {
							page.setLeftBackground(sourcePage.getLeftBackground().copy());
						}

						// coverSide 2 gives left pages a copy of the source's right background
						// instead.
						if (insertMode == 2 && ((sourcePage.getLeftBackground().getBackgroundMode() != 0 || sourcePage.getKind() == 2) && coverSide == 2)) {
							page.setLeftBackground(sourcePage.getRightBackground().copy());
						}

						pagesUndo.updatePage(page);
						added.add(page);
					}
				}
			}

			if (rightPages != null) {
				it = rightPages.iterator();

				while (it.hasNext()) {
					page = (Page) it.next();
					if (page.isEditable()) {
						pagesUndo.addPage(page);
						if (insertMode == 1) {
							pageProperties.applyFrontStyle(page);
						}

						// Right pages are checked against the source's right background mode.
						// coverSide 1 copies the source's left background, while 0 or 2 copies its
						// right background.
						if (insertMode == 2 && (sourcePage.getRightBackground().getBackgroundMode() != 0 || sourcePage.getKind() == 2)) {
							if (coverSide == 1) {
								page.setRightBackground(sourcePage.getLeftBackground().copy());
							}

							if (coverSide == 2) {
								page.setRightBackground(sourcePage.getRightBackground().copy());
							}

							if (coverSide == 0) {
								page.setRightBackground(sourcePage.getRightBackground().copy());
							}
						}

						pagesUndo.updatePage(page);
						added.add(page);
					}
				}
			}

			if (insertMode != 2) {
				pushUndo(pagesUndo);
			}

			// No event is fired when every page was skipped as non-editable.
			if (added.size() > 0) {
				pageEditor.fireEvent(new PageSelectionEvent(pageEditor, added, 3));
			}

			return pagesUndo;
		}
	}

	/**
	 * Front and back moves act on the album's current page. Every other code runs over the given
	 * selection, or the editor's selection when selection is null. Each frame must sit on an
	 * editable page in the current model; otherwise it is skipped and left out of the undo step.
	 */
	public static void applyElementAction(int action, ArrayList<LayoutElement> selection, boolean repaint) {
		ElementEditor pageEditor = Applic.getCurrentFrame();
		if (pageEditor == null) {
			return;
		} else if (action == ACTION_BRING_TO_FRONT) {
			moveElementsUp((Page) null, selection, repaint, true, false);
		} else if (action == ACTION_SEND_TO_BACK) {
			moveElementsDown((Page) null, selection, repaint);
		} else {
			ArrayList changed = new ArrayList();
			TransformationGroup elementUndo = new TransformationGroup(pageEditor);
			Iterator i;
			if (selection != null) {
				i = selection.iterator();
			} else {
				i = pageEditor.getSelection().iterator();
			}

			while (i.hasNext()) {
				FrameElement element = (FrameElement) ((LayoutElement) i.next());
				Page page = findPageOf(element);
				if (page != null && page.isEditable()) {
					// Every handled frame is recorded before and after, even when the action
					// changes nothing. For example, clearPhoto returns false on a protected photo,
					// yet the frame is still counted as changed.
					elementUndo.addItem(element);
					if (action == ACTION_NUDGE_FRAME) {
						nudgeElement(element);
					}

					if (action == ACTION_NUDGE_PHOTO) {
						nudgePhotoInside(element);
					}

					if (action == ACTION_DELETE_PHOTO) {
						clearPhoto(element);
					}

					if (action == ACTION_FIT_FRAME_TO_PHOTO) {
						fitFrameToPhoto(element);
					}

					if (action == ACTION_APPLY_FIT_MODE) {
						applyFitMode(element);
					}

					if (action == ACTION_RESET_PHOTO) {
						resetPhoto(element);
					}

					if (action == ACTION_ROTATE_PHOTO) {
						rotatePhoto(element);
					}

					if (action == ACTION_ZOOM_OUT) {
						scalePhoto(element, false);
					}

					if (action == ACTION_ZOOM_IN) {
						scalePhoto(element, true);
					}

					if (action == ACTION_SET_STYLE_2) {
						setElementStyle(element, 2);
					}

					if (action == ACTION_SET_STYLE_1) {
						setElementStyle(element, 1);
					}

					if (action == ACTION_ROTATE_FRAME) {
						rotateElement(element);
					}

					if (action == ACTION_SET_ALIGNMENT_17) {
						element.setAlignment(17);
					}

					if (action == ACTION_SET_ALIGNMENT_16) {
						element.setAlignment(16);
					}

					if (action == ACTION_APPLY_STYLE) {
						pageProperties.applyStyle(element);
					}

					if (action == ACTION_APPLY_PROPERTIES) {
						// APPLY_PROPERTIES applies the style like APPLY_STYLE and also calls
						// saveElement on the frame.
						pageProperties.applyStyle(element);
						pageProperties.saveElement(element);
					}

					elementUndo.updateItem(element);
					changed.add(element);
				}
			}

			// Nothing is pushed when no frame qualified, so an empty or non-editable selection
			// adds no undo entry.
			if (changed.size() > 0) {
				pushUndo(elementUndo);
			}

			// The change event and repaint only happen when the caller asks for them.
			if (repaint) {
				if (changed.size() > 0) {
					pageEditor.fireEvent(new PhotoSelectionEvent(pageEditor, changed, 3));
				}

				mainView.repaint();
			}
		}

	}

	/**
	 * Acts only on a photo whose outline mode is 1. The zoom is first clamped to the range 0.4 to
	 * 6.0 and then stepped by 0.06, so one call can leave it at 6.06 or 0.34 until the next call
	 * clamps it again. Example: 5.98 enlarged gives 6.04, and a second enlarge gives 6.0 then
	 * 6.06.
	 */
	private static void scalePhoto(FrameElement frame, boolean enlarge) {
		ImageElement imageElement = firstLayer(frame);
		if (imageElement != null && imageElement.hasPhoto() && imageElement.getOutlineMode() == 1) {
			if (imageElement.getZoom() < 0.4D) {
				imageElement.setZoom(0.4D);
			}

			if (imageElement.getZoom() > 6.0D) {
				imageElement.setZoom(6.0D);
			}

			// After the two clamps this test fails only for a NaN zoom.
			if (imageElement.getZoom() >= 0.4D && imageElement.getZoom() <= 6.0D) {
				double delta = 0.06D;
				imageElement.setZoom(imageElement.getZoom() + (enlarge ? delta : -delta));
				imageElement.setFitMode(1);
				imageElement.setScaleMode(3);
			}
		}

	}

	/**
	 * Frames with an outline mode other than 1 are left alone. The angle grows by 90 with no wrap,
	 * so it goes 90, 180, 270, 360, 450 and so on.
	 */
	private static void rotateElement(FrameElement frame) {
		if (frame.getOutlineMode() != 1) {
			return;
		} else {
			double r = frame.getRotation();
			frame.setRotation(r + 90.0D);
		}
	}

	private static void applyFitMode(FrameElement frame) {
		ImageElement e = firstLayer(frame);
		if (e != null && e.hasPhoto() && e.getOutlineMode() == 1) {
			e.setFitMode(1);
			e.setScaleMode(borderStyle);
		}

	}

	/**
	 * Restores zoom 1 and rotation 0, takes the anchor mode from borderStyle, and sets fit mode 1
	 * and scale mode 3. Only photos with outline mode 1 are reset.
	 */
	private static void resetPhoto(FrameElement frame) {
		ImageElement e = firstLayer(frame);
		if (e != null && e.hasPhoto() && e.getOutlineMode() == 1) {
			e.setZoom(1.0D);
			e.setRotation(0.0D);
			e.setAnchorMode(borderStyle);
			e.setFitMode(1);
			e.setScaleMode(3);
		}

	}

	/**
	 * Adds 90 to the photo's rotation with no wrap, and only for outline mode 1.
	 */
	public static void rotatePhoto(FrameElement frame) {
		ImageElement e = firstLayer(frame);
		if (e != null && e.hasPhoto() && e.getOutlineMode() == 1) {
			e.setRotation(e.getRotation() + 90.0D);
		}

	}

	/**
	 * A photo with fill mode 2 is protected: the method shows a warning, changes nothing and
	 * returns false. Otherwise it blanks the path and id fields and releases and clears
	 * photoState. It returns true, including when the frame has no photo at all.
	 */
	private static boolean clearPhoto(FrameElement frame) {
		ImageElement e = firstLayer(frame);
		if (e != null && e.hasPhoto()) {
			if (e.getFillMode() == 2) {
				Dialogs.showWarning(Applic.getMainFrame(), Applic.getMessage("message.suppression_image.interdite"));
				return false;
			}

			e.setFilePath("");
			e.setFolderPath("");
			e.setPhotoId("");
			e.photoState.release();
			e.photoState.clear();
			Applic.mainPanel.repaint();
		}

		return true;
	}

	/**
	 * Copies the folder, file, id and structure state into the target's first layer without
	 * clearing it first; pastePhoto calls clearPhoto beforehand. Returns false when the target has
	 * no layer.
	 */
	private static boolean copyPhotoContent(FrameElement target, ImageElement photoSource) {
		ImageElement targetLayer = firstLayer(target);
		if (targetLayer != null) {
			targetLayer.setFolderPath(photoSource.getFolderPath());
			targetLayer.setFilePath(photoSource.getFilePath());
			targetLayer.setPhotoId(photoSource.getPhotoId());
			PhotoStructureCopier.copyStructureState(photoSource, targetLayer);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing unless the frame's outline mode is 1 and its first layer holds a photo.
	 */
	public static void fitFrameToPhoto(FrameElement frame) {
		if (frame.getOutlineMode() != 1) {
			return;
		}

		ImageElement e = firstLayer(frame);
		if (e != null && e.hasPhoto()) {
			Rectangle bounds = e.getPixelBounds(0, 0);
			// Resizes the frame to the photo's pixel size converted to mm, placed at the photo's
			// current place in the frame, then zeroes the photo's offset so the photo keeps its
			// position on the page.
			Rectangle2D container = new Rectangle2D.Double(frame.getX() + MathUtil.pxToMm(bounds.x), frame.getY() + MathUtil.pxToMm(bounds.y), MathUtil.pxToMm(bounds.width), MathUtil.pxToMm(bounds.height));
			// Example: a frame at (10, 20) whose photo bounds convert to (5, 3, 80, 60) mm becomes
			// the rectangle (15, 23, 80, 60).
			frame.setBounds(container);
			double dx = 0.0D;
			double dy = 0.0D;
			e.setPosX(dx);
			e.setPosY(dy);
		}

	}

	/**
	 * Frames with outline mode 2 are never moved. The frame, moved or not, is then passed to
	 * GridPainter.snapRotatedBounds with the captured editor.
	 */
	public static void nudgeElement(FrameElement frame) {
		double delta = 1.0D;
		int dir = nudgeDirection;
		if (frame.getOutlineMode() == 2) {
			return;
		}

		if (dir == 1) {
			frame.setPosX(frame.getX() - delta);
		}

		if (dir == 2) {
			frame.setPosX(frame.getX() + delta);
		}

		if (dir == 3) {
			frame.setPosY(frame.getY() + delta);
		}

		if (dir == 4) {
			frame.setPosY(frame.getY() - delta);
		}

		GridPainter.snapRotatedBounds(album, frame);
	}

	/**
	 * Moves the photo's offset inside the frame rather than the frame itself, using the same
	 * direction codes as nudgeElement. Only photos with outline mode 1 move.
	 */
	public static void nudgePhotoInside(FrameElement frame) {
		double delta = 1.0D;
		int dir = nudgeDirection;
		ImageElement e = firstLayer(frame);
		if (e != null && e.hasPhoto() && e.getOutlineMode() == 1) {
			if (dir == 1) {
				e.setPosX(e.getX() - delta);
			}

			if (dir == 2) {
				e.setPosX(e.getX() + delta);
			}

			if (dir == 3) {
				e.setPosY(e.getY() + delta);
			}

			if (dir == 4) {
				e.setPosY(e.getY() - delta);
			}

		}
	}

	public static void finish() {
	}

	/**
	 * Returns the first selected element cast to FrameElement, or null when nothing is selected.
	 */
	public static FrameElement firstSelected() {
		return album.getSelection().size() > 0 ? (FrameElement) album.getSelection().get(0) : null;
	}

	/**
	 * Every element's index is read before the list is cleared, so each recorded index is its
	 * original position. The whole removal is one undo entry.
	 */
	public static void deleteAllElements() {
		DeleteElements elementUndo = new DeleteElements(album);
		ArrayList removed = new ArrayList();
		Iterator it = album.getPageStructures().iterator();

		while (it.hasNext()) {
			LayoutElement element = (LayoutElement) it.next();
			elementUndo.addElement(element, album.getPage(), album.getPageStructures().indexOf(element));
			removed.add(element);
		}

		album.getPageStructures().clear();
		album.fireEvent(new PhotoSelectionEvent(album, removed, 1));
		pushUndo(elementUndo);
		mainView.repaint();
	}

	/**
	 * Deletes selected elements that are on the current page. Elements with fill mode 2 are
	 * skipped, and each one shows its own warning. The undo entry is pushed only if something was
	 * recorded. The event is fired whenever anything was deleted.
	 */
	public static void deleteSelection() {
		Iterator it = album.getSelection().iterator();
		DeleteElements elementUndo = new DeleteElements(album);
		ArrayList removed = new ArrayList();
		boolean deleted = false;

		while (it.hasNext()) {
			LayoutElement element = (LayoutElement) it.next();
			if (element.getFillMode() == 2) {
				Dialogs.showWarning(Applic.getMainFrame(), Applic.getMessage("message.suppression.interdite"));
				continue;
			}

			if (album.getPageStructures().contains(element)) {
				deleted = true;
				// Elements whose first link is a text frame are handled apart from photo frames.
				TextElement textElement = firstFrame(element);
				//Gérer les chaines entre blocs image et textes
				if (textElement != null) {

					// A chained text frame is unlinked through ChainageTools and then removed,
					// without being added to elementUndo or to the removed list.
					if (textElement.getTextPane().hasLinks()) {
						ChainageTools.removeFromChain(textElement);
						album.getPageStructures().remove(element);
					} else {
						elementUndo.addElement(element, album.getPage(), album.getPageStructures().indexOf(element));
						album.getPageStructures().remove(element);
						removed.add(element);
					}
				} else {
					// The index is read before removal, so undo can put the frame back where it
					// was. removePhoto runs on the frame before it leaves the list.
					elementUndo.addElement(element, album.getPage(), album.getPageStructures().indexOf(element));
					PhotoViewActions.removePhoto(element);
					album.getPageStructures().remove(element);
					removed.add(element);
				}
			}
		}

		// The selection is cleared even when every element was protected.
		album.replaceSelection((LayoutElement) null);
		if (removed.size() > 0) {
			pushUndo(elementUndo);
		}

		if (deleted) {
			album.fireEvent(new PhotoSelectionEvent(album, removed, 1));
			mainView.repaint();
		}
	}

	/**
	 * Moves mark to the end of the page's element list and records its old and new index. A mark
	 * not in the list has an old index of -1 and is simply appended. The page event always fires;
	 * repainting and the undo push depend on the flags.
	 */
	public static void bringToFront(Page page, LayoutElement mark, boolean repaint, boolean addUndo) {
		ReorderElements reorderUndo = new ReorderElements(album);
		if (page == null) {
			page = album.getPage();
		}

		if (page.getElements() == null) {
			return;
		}

		int undoStartPos = page.getElements().indexOf(mark);
		page.getElements().remove(mark);
		page.getElements().add(mark);
		reorderUndo.addElement(mark, page, undoStartPos, page.getElements().indexOf(mark));
		if (addUndo) {
			pushUndo(reorderUndo);
		}

		ArrayList changed = new ArrayList();
		changed.add(page);
		album.fireEvent(new PageSelectionEvent(album, changed, 3));
		if (repaint) {
			mainView.repaint();
		}
	}

	/**
	 * Mirror of bringToFront: mark is moved to index 0 of the element list.
	 */
	public static void sendToBack(Page page, LayoutElement mark, boolean repaint, boolean addUndo) {
		ReorderElements reorderUndo = new ReorderElements(album);
		if (page == null) {
			page = album.getPage();
		}

		if (page.getElements() == null) {
			return;
		}

		int undoStartPos = page.getElements().indexOf(mark);
		page.getElements().remove(mark);
		page.getElements().add(0, mark);
		reorderUndo.addElement(mark, page, undoStartPos, page.getElements().indexOf(mark));
		if (addUndo) {
			pushUndo(reorderUndo);
		}

		ArrayList changed = new ArrayList();
		changed.add(page);
		album.fireEvent(new PageSelectionEvent(album, changed, 3));
		if (repaint) {
			mainView.repaint();
		}
	}

	/**
	 * The insertion point is found by scanning down from the end of the list. The scan skips
	 * elements with layer mode 1 and group 1, and, when ignoreLocked is true, always-on-top ones.
	 * The slot is just above the first element that stops it, or just below that element when the
	 * stop has group 1 and locked elements are not ignored.
	 */
	private static void moveElementsUp(Page page, ArrayList<LayoutElement> selection, boolean repaint, boolean addUndo, boolean ignoreLocked) {
		ReorderElements reorderUndo = new ReorderElements(album);
		if (page == null) {
			page = album.getPage();
		}

		Iterator i = null;
		if (selection != null) {
			i = selection.iterator();
		} else {
			i = album.getSelection().iterator();
		}

		if (page.getElements() == null) {
			return;
		}

		boolean maxIsDone = false;

		int nextPos;
		int posToMove;
		for (posToMove = page.getElements().size() - 1; posToMove >= 0 && !maxIsDone; --posToMove) {
			LayoutElement ptr = (LayoutElement) page.getElements().get(posToMove);
			if (ptr.getLayerMode() != 1 || ptr.getGroupId() != 1) {
				if (!ptr.isAlwaysOnTop() || !ignoreLocked) {
					maxIsDone = true;
					if (ptr.getGroupId() != 1 || !ptr.isAlwaysOnTop() && ignoreLocked) {
						++posToMove;
					}
				}
			}
		}

		// Example: for [A, B, C, D] where D has layer mode 1 and group 1, the scan stops at C
		// (index 2, group 2), so the slot is 3. Moving A removes it, lowers the slot to 2 and
		// inserts it there, giving [B, C, A, D].
		posToMove = posToMove + 1;

		while (true) {
			while (i.hasNext()) {
				LayoutElement element = (LayoutElement) i.next();
				nextPos = page.getElements().indexOf(element);
				// An element not yet on the page turns off the undo push, skips the decrement and
				// gets no reorder record; this is the insertion path used by addPhotoSelection.
				if (nextPos >= 0) {
					page.getElements().remove(element);
					--posToMove;
				} else {
					addUndo = false;
				}

				page.getElements().add(posToMove, element);
				int undoStartPos = page.getElements().indexOf(element);
				if (nextPos >= 0) {
					reorderUndo.addElement(element, page, nextPos, undoStartPos);
				}
			}

			// After the move, always-on-top elements are moved back to the end of the list.
			removeLockedElements(page);
			if (addUndo) {
				pushUndo(reorderUndo);
			}

			if (repaint) {
				ArrayList changed = new ArrayList();
				changed.add(page);
				album.fireEvent(new PageSelectionEvent(album, changed, 3));
				mainView.repaint();
			}

			return;
		}
	}

	/**
	 * The target index k is that of the first element from the start that has a layer mode other
	 * than 1, a shadow mode other than 1, or group 1. Elements before it, with layer mode 1 and
	 * shadow mode 1, stay below the moved ones. When no element qualifies, k is the last index.
	 */
	private static void moveElementsDown(Page page, ArrayList selection, boolean repaint) {
		ReorderElements reorderUndo = new ReorderElements(album);
		Vector elementsToMove = new Vector();
		if (page == null) {
			page = album.getPage();
		}

		ArrayList elements;
		if (selection != null) {
			elements = selection;
		} else {
			elements = album.getSelection();
		}

		if (page.getElements() == null) {
			return;
		}

		boolean maxIsDone = false;

		int posToMove;
		for (posToMove = 0; posToMove < page.getElements().size() && !maxIsDone; ++posToMove) {
			LayoutElement element = (LayoutElement) page.getElements().get(posToMove);
			if (element.getLayerMode() != 1 || element.getShadowMode() != 1 || element.getLayerMode() == 1 && element.getGroupId() == 1) {
				maxIsDone = true;
			}
		}

		posToMove--;

		// walked backwards so that inserting each at the same index keeps the selection order
		for (int n = elements.size() - 1; n >= 0; n--) {
			LayoutElement element = (LayoutElement) elements.get(n);
			int nextPos = page.getElements().indexOf(element);
			if (nextPos >= 0) {
				page.getElements().remove(element);
				page.getElements().add(posToMove, element);
				int undoStartPos = page.getElements().indexOf(element);
				reorderUndo.addElement(element, page, nextPos, undoStartPos);
			}
		}

		// The reorder entry is pushed whether or not any element moved, and the page event always
		// fires.
		pushUndo(reorderUndo);
		ArrayList changed = new ArrayList();
		changed.add(page);
		album.fireEvent(new PageSelectionEvent(album, changed, 3));
		if (repaint) {
			mainView.repaint();
		}
	}

	/**
	 * The condition reduces to fill mode 1 and presence on the page. Each such element is recorded
	 * in deleteUndo and removed from the page. Afterwards, detached elements without a photo are
	 * also dropped from the list if they accept photos or have a lock state other than 1. The list
	 * is changed in place and returned. deleteUndo goes into the caller's composite rather than
	 * being pushed.
	 */
	public static ArrayList<LayoutElement> detachElements(Page page, ArrayList<LayoutElement> elements, CompositeOperation undo) {
		DeleteElements deleteUndo = new DeleteElements(album);
		ArrayList toRemove = new ArrayList();
		Iterator it = elements.iterator();

		while (it.hasNext()) {
			FrameElement element = (FrameElement) it.next();
			if ((!element.acceptsPhotos() && element.getFillMode() == 1
					|| element.getFillMode() == 1 && (element.acceptsPhotos() || element.getLockState() != 1))
					&& page.getElements().contains(element)) {
				ImageElement container = firstLayer(element);
				if (container == null || !container.hasPhoto()) {
					toRemove.add(element);
				}

				deleteUndo.addElement(element, page, page.getElements().indexOf(element));
				page.getElements().remove(element);
			}
		}

		it = toRemove.iterator();

		while (it.hasNext()) {
			FrameElement element = (FrameElement) it.next();
			if (element.acceptsPhotos() || element.getLockState() != 1) {
				elements.remove(element);
			}
		}

		undo.addOperation(deleteUndo);
		return elements;
	}

	/**
	 * Copies frames collected from tPage onto sPage, replacing the sPage frames detached from
	 * list1, and pairs them in order so photos from the old frames can move into the new ones. It
	 * then copies backgrounds and pushes a single composite undo step made of the detach, the
	 * insert and the background change. When both pages have kind 2, both flags are forced to 3.
	 */
	public static void pastePages(Page tPage, int insertFlag, Page sPage, int splitFlag) {
		ElementTextEditor.endEditing();
		ElementEditor pageEditor = Applic.getCurrentFrame();
		lockCursor();
		ArrayList t = new ArrayList();
		ArrayList s = new ArrayList();
		boolean pagePaste = false;
		if (tPage.getKind() == 2 && sPage.getKind() == 2) {
			pagePaste = true;
			insertFlag = 3;
			splitFlag = 3;
		}

		t.add(sPage);
		s.add(sPage);
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		// splitFlag picks which sPage elements are replaced: 1 front, 2 back, 3 both. Layout 1
		// pages instead take fill mode 1 text frames and set splitFlag to 1, and page index 0 of
		// layout 2 sets splitFlag to 2.
		if (sPage.getLayoutType() == 2 && splitFlag == 1) {
			list1 = collectFrontElements(sPage, list1);
		}

		if (sPage.getLayoutType() == 2 && splitFlag == 2) {
			list1 = collectBackElements(sPage, list1);
		}

		if (sPage.getLayoutType() == 2 && splitFlag == 3) {
			list1 = collectFrontElements(sPage, list1);
			list1 = collectBackElements(sPage, list1);
		}

		if (sPage.getLayoutType() == 1) {
			list1 = collectTextElements(sPage, list1, false);
			splitFlag = 1;
		}

		if (sPage.getLayoutType() == 2 && sPage.getIndex() == 0) {
			splitFlag = 2;
		}

		// insertFlag picks which tPage elements are copied: 1 uses collectRightElements, 2 uses
		// collectAllPhotos, 3 uses both. Layout 1 pages take all their elements.
		if (tPage.getLayoutType() == 2 && insertFlag == 1) {
			list2 = collectRightElements(tPage, list2);
		}

		if (tPage.getLayoutType() == 2 && insertFlag == 2) {
			collectAllPhotos(tPage, list2);
		}

		if (tPage.getLayoutType() == 2 && insertFlag == 3) {
			list2 = collectRightElements(tPage, list2);
			collectAllPhotos(tPage, list2);
		}

		if (tPage.getLayoutType() == 1) {
			list2 = collectElementsForPage(tPage, list2, true);
		}

		CompositeOperation pagesUndo = new CompositeOperation(Applic.getCurrentFrame());
		detachElements(sPage, list1, pagesUndo);
		Applic.getAlbum().getPageModel();
		AlbumSettings settings;
		// The album name written into each copied photo is the title of the third page model for a
		// kind 2 target, or of the page model otherwise, or empty when that setting is null.
		if (tPage.getKind() == 2) {
			settings = Applic.getAlbum().getThirdPageModel();
		} else {
			settings = Applic.getAlbum().getPageModel();
		}

		InsertElements insertUndo = new InsertElements(pageEditor);
		int size = list1.size();
		int pi = 0;
		Iterator it = list2.iterator();

		while (it.hasNext()) {
			FrameElement element = (FrameElement) it.next();
			FrameElement clone = element.copy();
			// Each copy starts from the tPage frame's photo paths with source type 4 and status 1,
			// and restoreImage is cleared.
			clone.restoreImage = null;
			ImageElement cimage = firstLayer(clone);
			ImageElement simage = firstLayer(element);
			if (cimage != null && simage != null) {
				cimage.setFilePath(simage.getFilePath());
				cimage.setFolderPath(simage.getFolderPath());
				cimage.setSourceType(4);
				cimage.setAlbumName(settings != null ? settings.getTitle() : "");
				cimage.photoState.setStatus(1);
				if (simage.hasPhoto()) {
					PhotoStructureCopier.applyPhotoToStructure((Photo) null, simage);
				}
			}

			// The photo-accepting copies take the detached sPage frames one by one through pi. If
			// the old frame had a photo, its path is carried into the copy; when only the old
			// frame had one, its structure state is copied as well.
			if (pi < size && simage != null && clone.acceptsPhotos()) {
				FrameElement sClone = (FrameElement) list1.get(pi++);
				if (sClone.acceptsPhotos()) {
					ImageElement now = firstLayer(sClone);
					if (now != null && simage != null && !now.hasPhoto() && simage.hasPhoto()) {
						cimage.photoState.setStatus(1);
					}

					if (now != null && simage != null && now.hasPhoto() && simage.hasPhoto()) {
						ArrayList selectionChange = new ArrayList();
						selectionChange.add(sClone);
						pageEditor.fireEvent(new PhotoSelectionEvent(pageEditor, selectionChange, 3));
						cimage.setFilePath(now.getFilePath());
						cimage.setFolderPath(now.getFolderPath());
						cimage.setSourceType(4);
						cimage.setAlbumName(settings != null ? settings.getTitle() : "");
						cimage.photoState.setStatus(1);
					}

					if (now != null && simage != null && now.hasPhoto() && !simage.hasPhoto()) {
						cimage.setFilePath(now.getFilePath());
						cimage.setFolderPath(now.getFolderPath());
						cimage.setSourceType(now.getSourceType());
						cimage.setAlbumName(settings != null ? settings.getTitle() : "");
						PhotoStructureCopier.copyStructureState(now, cimage);
					}
				} else if (cimage != null && cimage.hasPhoto()) {
					cimage.photoState.setStatus(1);
				}
			}

			clone.setPosX(element.getX());
			clone.setPosY(element.getY());
			// Example: taking back elements onto a front-only insert moves x right by half the
			// source width, so 30 on a 400-wide page becomes 230. The opposite combination on a
			// layout 2 target moves x left by half the target width.
			if (splitFlag == 2 && insertFlag == 1) {
				clone.setPosX(element.getX() + sPage.getWidth() / 2.0D);
				clone.setPosY(element.getY());
			}

			if (splitFlag == 1 && insertFlag == 2 && tPage.getLayoutType() == 2) {
				clone.setPosX(element.getX() - tPage.getWidth() / 2.0D);
				clone.setPosY(element.getY());
			}

			clone.setWidth(element.getWidth());
			clone.setHeight(element.getHeight());
			// The copy is inserted with no undo of its own, and its index is recorded in
			// insertUndo instead.
			addPhotoSelection(sPage, clone);
			insertUndo.addElement(clone, sPage, sPage.getItems().indexOf(clone));
		}

		removeLockedElements(sPage);
		pagesUndo.addOperation(insertUndo);
		if (pagePaste) {
			// Only cover pastes copy tPage's format width and height onto sPage and then update
			// the cover thickness.
			if (sPage.getFormat() != tPage.getFormat() || sPage.getFormat() != tPage.getFormat()) {
				sPage.setFormatWidth(tPage.getFormatWidth());
				sPage.setFormatHeight(tPage.getFormatHeight());
			}

			PageCollectionHelper.updateCoverThickness();
		}

		pageEditor.replaceSelection((LayoutElement) null);
		sourcePage = tPage;
		// sourcePage must be set first, since mode 2 reads it. sPage is passed as the left list
		// for splitFlag 1 and as the right list for splitFlag 2, and insertFlag becomes coverSide.
		// With splitFlag 3 both lists are null and no background is copied.
		pagesUndo.addOperation(dropPhotosMarker(2, splitFlag == 1 ? t : null, splitFlag == 2 ? s : null, splitFlag, insertFlag));
		pushUndo(pagesUndo);

		// Calls removePhoto on the detached frames from index pi - 1 (never below 0) to the end.
		// Example: pi 3 with five entries covers indices 2, 3 and 4.
		for (int i = pi - 1 < 0 ? 0 : pi - 1; i < list1.size(); ++i) {
			PhotoViewActions.removePhoto((LayoutElement) list1.get(i));
		}

		ToolMode.selectCreationMode();
		ArrayList selectionChange = new ArrayList();
		selectionChange.add(sPage);
		pageEditor.fireEvent(new PageSelectionEvent(pageEditor, selectionChange, 3));
	}

	/**
	 * Nothing happens for an empty list, and the cursor is not locked. When the point hits a frame
	 * whose layer mode is not 1, the first photo goes into that frame's base element and the rest
	 * fill the page's other frames that have a first layer, in list order. Filling stops when
	 * either the photos or the frames run out.
	 */
	public static void dropPhotos(ArrayList<Photo> photos, Point where) {
		ElementTextEditor.endEditing();
		Applic.getCurrentFrame();
		if (photos.size() > 0) {
			lockCursor();
			Photo firstPhoto = photos.get(0);
			FrameElement frame = null;
			LayoutElement objectAtPoint = Applic.getCurrentFrame().findStructureAt(where);
			if (objectAtPoint != null) {
				frame = (FrameElement) objectAtPoint;
			}

			if (frame != null && frame.getLayerMode() != 1) {
				frame = frame.getBaseElement();
				int pos = 0;
				firstLayer((LayoutElement) frame);
				firstFrame((LayoutElement) frame);
				if (frame != null) {
					PhotoViewActions.dragPhoto(0, 0, frame, photos.get(pos++));
				}

				Page page = Applic.getCurrentFrame().getPage();
				if (page == null) {
					return;
				}

				Iterator i = page.getElements().iterator();

				while (pos < photos.size() && i.hasNext()) {
					FrameElement testFrame = (FrameElement) i.next();
					testFrame = testFrame.getBaseElement();
					if (testFrame != frame) {
						ImageElement image = firstLayer((LayoutElement) testFrame);
						firstFrame((LayoutElement) testFrame);
						if (testFrame != null && image != null) {
							PhotoViewActions.dragPhoto(0, 0, testFrame, photos.get(pos++));
						}
					}
				}

			} else {
				// With no frame hit, or a frame with layer mode 1, only the first photo is dragged
				// to the point, with no target frame.
				PhotoViewActions.dragPhoto(where.x, where.y, (FrameElement) null, firstPhoto);
			}
		}
	}

	/**
	 * Replaces savedElements with copies of every selected frame.
	 */
	static void copyPhoto() {
		savedElements.clear();
		Iterator selection = album.getSelection().iterator();

		while (selection.hasNext()) {
			FrameElement element = (FrameElement) selection.next();
			FrameElement clone = element.copy();
			savedElements.add(clone);
		}

	}

	/**
	 * Applies only the first saved photo, and only to the first selected frame. A protected photo
	 * in the target shows a warning and returns before the repaint. Clearing and copying are
	 * recorded as two before/after pairs in one TransformationGroup, so a single undo reverses
	 * both.
	 */
	static void pastePhoto() {
		Iterator lastUseIterator = savedElements.iterator();
		if (lastUseIterator.hasNext()) {
			ImageElement srcPhoto = firstLayer((LayoutElement) lastUseIterator.next());
			if (srcPhoto != null) {
				Iterator selection = album.getSelection().iterator();
				if (selection.hasNext()) {
					FrameElement element = (FrameElement) selection.next();
					ImageElement image = firstLayer(element);
					if (image != null && image.hasPhoto() && image.getFillMode() == 2) {
						Dialogs.showWarning(Applic.getMainFrame(), Applic.getMessage("message.suppression_image.interdite"));
						return;
					}

					ArrayList changed = new ArrayList();
					TransformationGroup elementUndo = new TransformationGroup(album);
					elementUndo.addItem(element);
					clearPhoto(element);
					elementUndo.updateItem(element);
					elementUndo.addItem(element);
					copyPhotoContent(element, srcPhoto);
					elementUndo.updateItem(element);
					changed.add(element);
					pushUndo(elementUndo);
					if (changed.size() > 0) {
						album.fireEvent(new PhotoSelectionEvent(album, changed, 3));
					}
				}
			}
		}

		mainView.invalidate();
		mainView.repaint();
	}

	/**
	 * savedElements is emptied first, so a protected target leaves it empty. The copy is taken
	 * before clearPhoto runs, so it still holds the photo. Only the first selected frame is cut.
	 */
	static void cutPhoto() {
		savedElements.clear();
		Iterator selection = album.getSelection().iterator();
		if (selection.hasNext()) {
			FrameElement element = (FrameElement) selection.next();
			ImageElement image = firstLayer(element);
			if (image != null && image.hasPhoto() && image.getFillMode() == 2) {
				Dialogs.showWarning(Applic.getMainFrame(), Applic.getMessage("message.suppression_image.interdite"));
				return;
			}

			FrameElement clone = element.copy();
			savedElements.add(clone);
			ArrayList changed = new ArrayList();
			TransformationGroup elementUndo = new TransformationGroup(album);
			elementUndo.addItem(element);
			clearPhoto(element);
			elementUndo.updateItem(element);
			changed.add(element);
			pushUndo(elementUndo);
			if (changed.size() > 0) {
				album.fireEvent(new PhotoSelectionEvent(album, changed, 3));
			}

			mainView.repaint();
		}

	}

	/**
	 * While a text frame is being edited, the text pane's copy is used instead of the frame
	 * clipboard.
	 */
	static void copySelection() {
		if (ElementTextEditor.getElement() != null) {
			ElementTextEditor.getTextPane().copy();
		} else {
			pasteCount = 1;
			clipboard.clear();
			Iterator itor = album.getSelection().iterator();

			while (itor.hasNext()) {
				FrameElement element = (FrameElement) itor.next();
				FrameElement clone = element.copy();
				clipboard.add(clone);
			}

		}
	}

	/**
	 * Each clipboard entry is copied again, shifted by the paste offset and inserted on the
	 * current page. The pasted copies become the new selection, and the whole paste is one
	 * InsertElements step. The wait and default cursor calls have no effect while cursorLocked is
	 * true.
	 */
	static void pasteSelection() {
		if (ElementTextEditor.getElement() != null) {
			ElementTextEditor.getTextPane().paste();
		} else if (album.getPage() != null && !album.getPage().isEditable()) {
			showEditError();
		} else {
			ArrayList list = new ArrayList();
			InsertElements pasteUndo = new InsertElements(album);
			setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Iterator it = clipboard.iterator();

			while (it.hasNext()) {
				FrameElement element = (FrameElement) it.next();
				FrameElement clone = element.copy();
				clone.setPosX(element.getX() + (double) (pasteOffset * pasteCount));
				clone.setPosY(element.getY() + (double) (pasteOffset * pasteCount));
				++pasteCount;
				addPhotoSelection(album.getPage(), clone);
				list.add(clone);
				pasteUndo.addElement(clone, album.getPage(), album.getPageStructures().indexOf(clone));
			}

			album.setSelectionList((ArrayList) list);
			pushUndo(pasteUndo);
			album.fireEvent(new PhotoSelectionEvent(album, list, 2));
			mainView.invalidate();
			mainView.repaint();
			setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * The copy runs before the delete, so protected elements land in the clipboard even though
	 * deleteSelection leaves them on the page.
	 */
	static void cutSelection() {
		if (ElementTextEditor.getElement() != null) {
			ElementTextEditor.getTextPane().cut();
		} else if (album.getPage() != null && !album.getPage().isEditable()) {
			showEditError();
		} else {
			copySelection();
			deleteSelection();
		}
	}

	static void selectAll() {
		if (ElementTextEditor.getElement() != null) {
			ElementTextEditor.getTextPane().selectAll();
		} else {
			// Tool mode -2 selects the movable elements; any other mode selects the visible ones.
			if (album.getToolMode() == -2) {
				album.selectMovable();
			} else {
				album.selectVisible();
			}

			mainView.repaint();
		}
	}

	/**
	 * A null anchor means the main frame. savedCursor is overwritten on each call, so after
	 * lockCursor's two calls it holds the panel's previous cursor.
	 */
	public static void setBusyCursor(Component anchor, Cursor newCursor) {
		if (!cursorLocked) {
			if (anchor == null) {
				anchor = Applic.getMainFrame();
			}

			savedCursor = anchor.getCursor();
			anchor.setCursor(newCursor);
		}
	}

	/**
	 * Angles are in degrees, and each band picks how many steps the cursor turns: 30–60 gives 1,
	 * 60–120 gives 2, 120–150 gives 3, 150–210 gives 4, 210–240 gives 5, 240–300 gives 6 and
	 * 300–330 gives 7. Example: 90 gives 2 steps. Exact band edges, 0, and angles below 30 or
	 * above 330 leave the cursor unturned.
	 */
	static Cursor cursorForAngle(int cursorType, double angle) {
		if (angle == 0.0D) {
			return Cursor.getPredefinedCursor(cursorType);
		} else if (angle > 30.0D && angle < 60.0D) {
			return Cursor.getPredefinedCursor(rotateCursorType(1, cursorType));
		} else if (angle > 60.0D && angle < 120.0D) {
			return Cursor.getPredefinedCursor(rotateCursorType(2, cursorType));
		} else if (angle > 120.0D && angle < 150.0D) {
			return Cursor.getPredefinedCursor(rotateCursorType(3, cursorType));
		} else if (angle > 150.0D && angle < 210.0D) {
			return Cursor.getPredefinedCursor(rotateCursorType(4, cursorType));
		} else if (angle > 210.0D && angle < 240.0D) {
			return Cursor.getPredefinedCursor(rotateCursorType(5, cursorType));
		} else if (angle > 240.0D && angle < 300.0D) {
			return Cursor.getPredefinedCursor(rotateCursorType(6, cursorType));
		} else {
			return angle > 300.0D && angle < 330.0D ? Cursor.getPredefinedCursor(rotateCursorType(7, cursorType)) : Cursor.getPredefinedCursor(cursorType);
		}
	}

	// maps a resize cursor to the one turned clockwise by the given number of 45 degree steps
	private static int rotateCursorType(int halfTurns, int cursorType) {
		// The eight java.awt.Cursor resize types form the clockwise cycle NE(7), E(11), SE(5),
		// S(9), SW(4), W(10), NW(6), N(8). Case n moves n places along that cycle, so N with 2
		// steps becomes E. Any other cursor type, or a step count outside 1 to 7, is returned
		// unchanged.
		switch (halfTurns) {
			case 1:
				if (cursorType == 7) {
					cursorType = 11;
				} else if (cursorType == 11) {
					cursorType = 5;
				} else if (cursorType == 5) {
					cursorType = 9;
				} else if (cursorType == 9) {
					cursorType = 4;
				} else if (cursorType == 4) {
					cursorType = 10;
				} else if (cursorType == 10) {
					cursorType = 6;
				} else if (cursorType == 6) {
					cursorType = 8;
				} else if (cursorType == 8) {
					cursorType = 7;
				}
				break;
			case 2:
				if (cursorType == 7) {
					cursorType = 5;
				} else if (cursorType == 11) {
					cursorType = 9;
				} else if (cursorType == 5) {
					cursorType = 4;
				} else if (cursorType == 9) {
					cursorType = 10;
				} else if (cursorType == 4) {
					cursorType = 6;
				} else if (cursorType == 10) {
					cursorType = 8;
				} else if (cursorType == 6) {
					cursorType = 7;
				} else if (cursorType == 8) {
					cursorType = 11;
				}
				break;
			case 3:
				if (cursorType == 7) {
					cursorType = 9;
				} else if (cursorType == 11) {
					cursorType = 4;
				} else if (cursorType == 5) {
					cursorType = 10;
				} else if (cursorType == 9) {
					cursorType = 6;
				} else if (cursorType == 4) {
					cursorType = 8;
				} else if (cursorType == 10) {
					cursorType = 7;
				} else if (cursorType == 6) {
					cursorType = 11;
				} else if (cursorType == 8) {
					cursorType = 5;
				}
				break;
			case 4:
				if (cursorType == 7) {
					cursorType = 4;
				} else if (cursorType == 11) {
					cursorType = 10;
				} else if (cursorType == 5) {
					cursorType = 6;
				} else if (cursorType == 9) {
					cursorType = 8;
				} else if (cursorType == 4) {
					cursorType = 7;
				} else if (cursorType == 10) {
					cursorType = 11;
				} else if (cursorType == 6) {
					cursorType = 5;
				} else if (cursorType == 8) {
					cursorType = 9;
				}
				break;
			case 5:
				if (cursorType == 7) {
					cursorType = 10;
				} else if (cursorType == 11) {
					cursorType = 6;
				} else if (cursorType == 5) {
					cursorType = 8;
				} else if (cursorType == 9) {
					cursorType = 7;
				} else if (cursorType == 4) {
					cursorType = 11;
				} else if (cursorType == 10) {
					cursorType = 5;
				} else if (cursorType == 6) {
					cursorType = 9;
				} else if (cursorType == 8) {
					cursorType = 4;
				}
				break;
			case 6:
				if (cursorType == 7) {
					cursorType = 6;
				} else if (cursorType == 11) {
					cursorType = 8;
				} else if (cursorType == 5) {
					cursorType = 7;
				} else if (cursorType == 9) {
					cursorType = 11;
				} else if (cursorType == 4) {
					cursorType = 5;
				} else if (cursorType == 10) {
					cursorType = 9;
				} else if (cursorType == 6) {
					cursorType = 4;
				} else if (cursorType == 8) {
					cursorType = 10;
				}
				break;
			case 7:
				if (cursorType == 7) {
					cursorType = 8;
				} else if (cursorType == 11) {
					cursorType = 7;
				} else if (cursorType == 5) {
					cursorType = 11;
				} else if (cursorType == 9) {
					cursorType = 5;
				} else if (cursorType == 4) {
					cursorType = 9;
				} else if (cursorType == 10) {
					cursorType = 4;
				} else if (cursorType == 6) {
					cursorType = 10;
				} else if (cursorType == 8) {
					cursorType = 6;
				}
				break;
			default:
				break;
		}

		return cursorType;
	}

	/**
	 * Returns the entry undo would reverse, or null when undoIndex is -1.
	 */
	public UndoOperation currentUndo() {
		return undoHistory.size() > 0 && undoIndex >= 0 ? undoHistory.get(undoIndex) : null;
	}

	public UndoOperation nextRedo() {
		return undoHistory.size() > undoIndex + 1 ? undoHistory.get(undoIndex + 1) : null;
	}

	/**
	 * The entry is reversed first and then the cursor steps back, so a following redo replays the
	 * same entry.
	 */
	public void undo() {
		if (currentUndo() != null) {
			lockCursor();
			currentUndo().undo();
			--undoIndex;
		}
	}

	public void redo() {
		if (nextRedo() != null) {
			lockCursor();
			nextRedo().redo();
			++undoIndex;
		}
	}

	/**
	 * Appends an operation after the cursor, dropping every redo entry past undoIndex first, so a
	 * new edit after an undo discards the undone branch. Once undoIndex exceeds undoLimit (50) the
	 * oldest entry is removed and undoIndex moves back by one, so it still points at the same
	 * operation and the rest of the history is kept.
	 */
	public static void pushUndo(UndoOperation history) {
		// The trim runs before the append, and only once undoIndex passes 50. After 52 pushes the
		// oldest entry is dropped, the index goes from 51 to 50, and the append brings it back to
		// 51, so the history holds at most 52 entries.
		if (undoIndex > undoLimit) {
			UndoOperation popOut = undoHistory.get(0);
			undoHistory.remove(0);
			--undoIndex;
		}

		// Drops redo entries past the cursor.
		while (undoHistory.size() > undoIndex + 1) {
			undoHistory.remove(undoIndex + 1);
		}

		undoHistory.add(history);
		++undoIndex;
	}

	/**
	 * Empties the history and sets the cursor back to -1, so both undo and redo become no-ops.
	 */
	public static void clearUndo() {
		for (int i = 0; i < undoHistory.size(); ++i) {
			UndoOperation popOut = undoHistory.get(i);
		}

		undoHistory.clear();
		undoIndex = -1;
	}

	/**
	 * The flag is set only after both wait cursors are applied; set earlier, setBusyCursor would
	 * skip them. From then on setBusyCursor does nothing while the flag is true.
	 */
	public static void lockCursor() {
		setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setBusyCursor(Applic.mainPanel, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		cursorLocked = true;
	}

	/**
	 * The first two cases show fixed text. An empty model type name and the remaining case show
	 * messages looked up by key.
	 */
	public static void showEditError() {
		String msg = "";
		if (Applic.getAlbum() == null) {
			msg = "Album null";
		} else if (Applic.getAlbum().getCurrentModel() == null) {
			msg = "Livre Album null";
		} else if (Applic.getAlbum().getCurrentModel().getTypeName().isEmpty()) {
			msg = Applic.getMessage("Message.modeleNonChoisi");
		} else {
			msg = Applic.getMessage("Message.pageNonEditable");
		}

		Dialogs.showMessage(Applic.getMainFrame(), msg);
	}
}
