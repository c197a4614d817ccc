/*
 * Turns mouse and keyboard input on a page view into edits: selecting, moving and resizing frames,
 * panning a picture inside its frame, drawing rubber bands, building polygons point by point and
 * creating new frames. onMousePressed sorts each click and sets shared drag state (dragStart,
 * rangeStart, rangeEnd, startPointFlag, dragging, ignoreEvent, skipDrag), using currentHandle as
 * last chosen by updateCursor or by the press itself. Each drag step goes through
 * paintDragPreview, which draws previews and stores one SelectionEntry per changed element.
 * onMouseReleased reads those entries back and applies them through dragResizeFull as one
 * TransformationGroup on the undo stack, or creates a frame from the snapped rectangle. A picture
 * pan opens its own undo record on the first drag step, and the release closes it.
 */
package albumphoto.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import app.albumphoto.event.PhotoSelectionEvent;
import bsd.albumphoto.structure.HandledElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.InteractionMode;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;
import bsd.albumphoto.texte.TextStyle;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.undo.TransformationGroup;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.SelectionEntry;

/**
 * Page view that implements direct editing: responds to mouse and keyboard actions on page objects
 * and handles the selection (dragging, resizing).
 */

public class ElementEditor extends PageView {

    /**
     * Hands the application, album panel and scroll pane to PageView; all editing state here
     * starts from the field initializers below.
     */
    public ElementEditor(Applic app, AlbumPanel ap, JScrollPane jsp) {
        super(app, ap, jsp);
    }

    /**
     * Depends on activeImage, which only findElementAt assigns, so a hit test must have run before
     * this is called.
     */
    public LayoutElement getCurrentElement() {
        return activeImage.getBaseElement();
    }

    /**
     * Stores a fresh TransformationGroup in the static undoEdit with the base element's properties
     * as they are before the change, so that endUndoRecord can pair them with the properties after
     * it.
     */
    public void beginUndoRecord(LayoutElement e) {
        // just before a transformation occurs:
        undoEdit = new TransformationGroup(this); // record the properties of the selected
        undoEdit.addItem(e.getBaseElement()); // elements
    }

    /**
     * Does nothing if no record was begun; otherwise records the after state in the same group,
     * pushes the group as one undo step and tells listeners about the single base element with a
     * PhotoSelectionEvent of kind 3. undoEdit keeps its value after the push.
     */
    public void endUndoRecord(LayoutElement e) {
        // just after the transformation occurs:
        ArrayList list = new ArrayList();
        list.add(e.getBaseElement());
        if (undoEdit == null) {
            return;
        }
        undoEdit.updateItem(e.getBaseElement()); // save the properties
        PageEditor.pushUndo(undoEdit); // push the recorded properties onto the undo stack
        if (list.size() > 0) {
            fireEvent(new PhotoSelectionEvent(this, list, 3));
        }
    }

    /**
     * Image layer last chosen by findElementAt; paintDragPreview moves its bounds while
     * currentHandle is IMAGE_MOVE, and the release closes its undo record.
     */
    private ImageElement activeImage;
    /**
     * Bounds of activeImage taken when a hit test succeeds and again when a pan record opens; each
     * drag step translates a copy by the whole offset since the press, so offsets do not add up
     * step by step.
     */
    private Rectangle activeImageBounds;
    /**
     * False only while a picture pan has an undo record open: paintDragPreview opens it on the
     * first pan step and onMouseReleased closes it.
     */
    private boolean undoRecordClosed = true;
    /**
     * Set when a press has fully handled the gesture; whichever of the next drag step or the
     * release comes first clears it and returns without doing anything else.
     */
    private boolean ignoreEvent = false;
    /**
     * Set when a press puts a text element into editing; every drag step up to the next press then
     * returns at once, so the element is not dragged.
     */
    private boolean skipDrag = false;
    // drag state: the press asks for the start point, the first drag step, the element left its place
    boolean startPointFlag = false;
    boolean firstDrag = false;
    boolean moved = false;
    // the XOR shapes of the last step are on screen; a frame creation ended
    boolean shapesDrawn = false;
    boolean creationComplete = false;
    /**
     * Viewport shift of the last autoScroll call, in pixels on each axis; both are 0 when the
     * pointer was in no scroll zone.
     */
    int scrollDx = 0;
    int scrollDy = 0;
    /**
     * Set at each press to Math.min(handleSize, handleSize * (int) getZoom()): zoom 2 keeps
     * handleSize, while zoom 0.5 truncates to 0 and gives 0.
     */
    int scaledHandleSize = handleSize;
    // a text element of this editor is being edited
    public boolean editingText = false;
    /**
     * Grid point of the press; dragCurrent follows the snapped pointer, and the release turns the
     * pair into the offset handed to dragResizeFull.
     */
    GridPoint dragStart;
    GridPoint dragCurrent;
    /**
     * Fixed corner of a rubber band or new frame, set at the press; it is set back to the origin
     * after a frame is created.
     */
    public GridPoint rangeStart = new GridPoint(this, new Point(0, 0));
    /**
     * Copy of rangeStart taken at the press; it is the fixed corner of the band in
     * paintDragPreview and of the selection rectangle on release.
     */
    GridPoint rangeEnd;
    /**
     * Moving corner of the band, created from rangeEnd the first time it is needed and moved to
     * the snapped pointer on every band drag step.
     */
    GridPoint endHandle = null;
    /**
     * True when CTRL was held at the last press.
     */
    public boolean extendSelection = false;
    /**
     * Reset to (0,0) when a drag starts and when it ends; the release builds its offsets in a
     * local of the same name.
     */
    Point offset = null;
    /**
     * Bounds of the last preview shape; on release it is replaced by the bounds stored in each
     * element's SelectionEntry.
     */
    Rectangle tempBounds = new Rectangle();
    /**
     * Whether the element being handled may be changed; the release reads it from the
     * SelectionEntry that paintDragPreview filled in.
     */
    boolean movable = false;
    /**
     * Tool code given by setToolMode; this class compares it with -1, -3, 1, 4 and 11, and -1
     * holds before any call.
     */
    private int toolMode = -1;
    /**
     * True from a drag event until the next move, click, enter or exit event clears it.
     */
    public boolean dragging2 = false;
    /**
     * Static, so every editor instance shares the one picture pan record begun by beginUndoRecord.
     */
    static TransformationGroup undoEdit = null;
    /**
     * Last press event, stored at the start of onMousePressed.
     */
    static MouseEvent lastMouseEvent = null;
    /**
     * One static path reused for the band and resize previews; it is reset or overwritten each
     * time a preview is built.
     */
    public static GeneralPath workPath = new GeneralPath();

    /**
     * Codes 11 and 4 switch lassoActive on even when the mode is already set; the early return
     * below only skips the assignment.
     */
    public void setToolMode(int modeCode) {
        // these tool modes draw a polygon point by point
        if (modeCode == 11 || modeCode == 4) {
            lassoActive = true;
        }

        if (toolMode == modeCode) {
            return;
        }

        toolMode = modeCode;
    }

    public int getToolMode() {
        return toolMode;
    }

    /**
     * Same value as getToolMode.
     */
    public int getActiveMode() {
        return getToolMode();
    }

    /**
     * Order matters: text editing ends first, the canvas takes focus so key events reach this
     * view, and the global mode changes. A polygon in progress is finished before setToolMode
     * runs, so finishPolygon creates its element with the old tool code. The handle and lasso flag
     * are cleared last and the canvas repaints.
     */
    public void switchTool(int modeCode) {
        ElementTextEditor.endEditing();
        getCanvas().requestFocus();
        ToolMode.setMode(modeCode);
        if (lassoActive) {
            finishPolygon();
        }
        setToolMode(ToolMode.toToolCode(modeCode));
        currentHandle = InteractionMode.NONE;
        lassoActive = false;
        getCanvas().repaint();
    }

    /**
     * This method and the four below are switchTool called with a fixed ToolMode constant.
     */
    public void activatePointer() {
        switchTool(ToolMode.MODE_POINTER);
    }

    public void activateModifyPhoto() {
        switchTool(ToolMode.MODE_MODIFY_PHOTO);
    }

    public void activateModifyText() {
        switchTool(ToolMode.MODE_MODIFY_TEXT);
    }

    public void activatePhotoFrame() {
        switchTool(ToolMode.MODE_PHOTO_FRAME);
    }

    public void activateTextFrame() {
        switchTool(ToolMode.MODE_TEXT_FRAME);
    }

    /**
     * Handles keyboard commands (delete, zoom, move objects)
     * @param e java.awt.event.KeyEvent
     */
    public void handleKeyPressed(KeyEvent e) {
        // Delete and Backspace both delete: in photo-modify mode only the picture inside the frame
        // is removed, in any other mode the selected layout elements are.
        if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            e.consume();
            if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO) {
                PageEditor.applyElementAction(PageEditor.ACTION_DELETE_PHOTO, null, true); // delete picture
            } else {
                PageEditor.deleteSelection();   // delete layout element
            }
        }
        // Keypad plus and minus are consumed in every case but zoom the picture only while
        // currentHandle is IMAGE_MOVE, that is, while the pointer was last over a picture in a
        // modify mode.
        if (e.getKeyCode() == KeyEvent.VK_ADD) {
            e.consume();
            if (currentHandle == InteractionMode.IMAGE_MOVE) {
                PageEditor.applyElementAction(PageEditor.ACTION_ZOOM_IN, null, true);
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_SUBTRACT) {
            e.consume();
            if (currentHandle == InteractionMode.IMAGE_MOVE) {
                PageEditor.applyElementAction(PageEditor.ACTION_ZOOM_OUT, null, true);
            }
        }
        // Each arrow key sets PageEditor.nudgeDirection before the action reads it: right 2, left
        // 1, down 3, up 4. In photo-modify mode the picture is nudged, otherwise the frame.
        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            PageEditor.nudgeDirection = 2;
            if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO) {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_PHOTO, null, true);
            } else {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_FRAME, null, true);
            }
            e.consume();
        }
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            PageEditor.nudgeDirection = 1;
            if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO) {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_PHOTO, null, true);
            } else {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_FRAME, null, true);
            }
            e.consume();
        }
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            PageEditor.nudgeDirection = 3;
            if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO) {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_PHOTO, null, true);
            } else {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_FRAME, null, true);
            }
            e.consume();
        }
        if (e.getKeyCode() == KeyEvent.VK_UP) {
            PageEditor.nudgeDirection = 4;
            if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO) {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_PHOTO, null, true);
            } else {
                PageEditor.applyElementAction(PageEditor.ACTION_NUDGE_FRAME, null, true);
            }
            e.consume();
        }
    }

    /**
     * completes a polygon.
     *
     */
    public void finishPolygon() {
        // Creates an element of the current tool code with zero bounds, then copies the non-null
        // lasso points into its parent's pixelPoints, converted from view to page coordinates. k
        // packs the points without gaps: with points in slots 0, 1 and 2 and nulls after them, k
        // ends at 3.
        LayoutElement e = PageEditor.addNewPhoto(getToolMode(), 0, 0, 0, 0, 1);
        int k = 0;
        Point2D p;
        for (int i = 0; i < lassoPoints.length; i++) {
            p = lassoPoints[i];
            if (p != null) {
                e.parent.pixelPoints[k++] = new Point(toPageXExact((int) p.getX()), toPageYExact((int) p.getY()));
            }
        }
        e.syncUnits(); // update scaled points.
        // clear the lasso after finalizing it:
        for (int i = 0; i < lassoPoints.length; i++) {
            lassoPoints[i] = null;
        }
        // Clearing the lasso state lets the next press start a new polygon rather than add to this
        // one.
        lassoActive = false;
        lassoCount = 0;
        startPoint = null;
        endPoint = null;
    }

    /**
     * Finds the selection shape that corresponds to the supplied LayoutElement
     * @param e a LayoutElement
     * @return the matching SelectionEntry
     */
    public SelectionEntry findSelectionFor(LayoutElement e) {
        // Linear search comparing by identity; null means no preview entry exists, and the release
        // then leaves that element unchanged because movable stays false.
        for (int i = 0; i < selectionShapes.size(); i++) {
            SelectionEntry se = (SelectionEntry) selectionShapes.get(i);
            if (se.element == e) {
                return se;
            }
        }
        return null;
    }

    // replace the current selection with 'pe' or add it to the end;
    public void selectElement(MouseEvent e, LayoutElement pe, boolean atBottom) {
        // Without SHIFT and with atBottom true, clicking an element that is not selected yet
        // clears the selection first, while clicking one already selected keeps the others. With
        // SHIFT, or atBottom false, the element is just added. Listeners are notified and the
        // canvas repaints in both cases.
        if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != KeyEvent.SHIFT_MASK && atBottom) {
            if (!getSelection().contains(pe)) {
                replaceSelection((LayoutElement) null); // unless SHIFT is pressed
            }
            addSelection(pe, false);   // and add this element at the end
        } else {
            addSelection(pe, false);   // and add this element at the end
        }
        fireSelectionChanged();
        getCanvas().repaint();
    }

    // return true if there is at least one selected LayoutElement under the event
    public boolean isOverSelected(MouseEvent e) {
        // Besides the boolean, findElementAt calls onSelect on the elements it visits and may
        // change activeImage and activeImageBounds.
        LayoutElement pe = findElementAt(e, getSelection());
        if (pe != null) {
            return true;
        }
        return false;
    }

    /**
     * Same test over all page structures; it shares the side effects of findElementAt, including
     * the change of activeImage.
     */
    public boolean isOverAny(MouseEvent e) {
        LayoutElement pe = findElementAt(e, getPageStructures());
        if (pe != null) {
            return true;
        }
        return false;
    }

    // return the bottom-most element carrying an image under this event or null
    // list is generally the list of all LayoutElements or the subset of currently selected elements
    public LayoutElement findElementAt(MouseEvent e, ArrayList list) {
        if (list == null) {
            return null;
        }
        // Walks the list from its last index down to 0 and returns the base element of the first
        // hit, not the list item itself. An element counts only when its first image layer holds
        // an image, it is displayable and its outline contains the event point in view
        // coordinates.
        for (int idx = list.size() - 1; idx >= 0; idx--) {
            LayoutElement temp = (LayoutElement) list.get(idx);
            temp.onSelect(this);
            ImageElement newE = PageEditor.firstLayer(temp);
            if (newE != null && newE.hasImage()) {
                // activeImage changes for every visited element whose first layer passes
                // hasImage. After a miss it may hold an element that was not hit.
                activeImage = newE;
                if (temp.isDisplayable()) {
                    FrameElement localE = temp.getBaseElement();
                    // activeImageBounds is refreshed only on a hit, so after a miss it can belong
                    // to a different element than activeImage.
                    if (localE.getOutline().contains(e.getX(), e.getY())) {
                        activeImageBounds = activeImage.getBounds2();
                        return localE;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks from index 0 upward, the opposite direction to findElementAt, so where outlines
     * overlap the two methods can return different elements. Only displayable elements are tested,
     * and the base element of the first hit is returned.
     */
    public LayoutElement findTopElementAt(MouseEvent e) {
        if (getPageStructures() == null) {
            return null;
        }
        Iterator it = getPageStructures().iterator();
        boolean found = false;
        while (!found && it.hasNext()) {
            LayoutElement pe = (LayoutElement) it.next();
            if (pe.isDisplayable()) {
                pe.onSelect(this);
                FrameElement localE = pe.getBaseElement();
                if (localE.getOutline().contains(e.getX(), e.getY())) {
                    found = true;
                    return localE;
                }
            }
        }
        return null;
    }

    /**
     * Same order as findTopElementAt, but the filter is having a text frame rather than being
     * displayable, and onSelect runs on every visited element, matched or not.
     */
    public LayoutElement findEditableElementAt(MouseEvent e) {
        if (getPageStructures() == null) {
            return null;
        }
        Iterator it = getPageStructures().iterator();
        boolean found = false;
        while (!found && it.hasNext()) {
            LayoutElement pe = (LayoutElement) it.next();
            pe.onSelect(this);
            if (PageEditor.firstFrame(pe) != null) {
                FrameElement localE = pe.getBaseElement();
                if (localE.getOutline().contains(e.getX(), e.getY())) {
                    found = true;
                    return localE;
                }
            }
        }
        return null;
    }

    /**
     * Sets the cursor when the mouse enters the view
     * @param e mouseEntered event
     */
    public void onMouseEntered(MouseEvent e) {
        // Enter, exit, click and move all clear dragging2, so it is true only while a drag is
        // under way; enter, exit and move also set the text cursor whatever the tool.
        dragging2 = false;
        PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * Sets the cursor when the mouse leaves the view
     * @param e mouseExited event
     */
    public void onMouseExited(MouseEvent e) {
        dragging2 = false;
        PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * Ends any drag state on a click
     * @param e mouseClicked event
     */
    public void onMouseClicked(MouseEvent e) {
        dragging2 = false;
    }

    /**
     * Sets the cursor when the mouse moves
     * @param e mouseMoved event
     */
    public void onMouseMoved(MouseEvent e) {
        dragging2 = false;
        PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * Handles the cursor appearance when dragging items
     * @param e mouseDragged event
     */
    public void onMouseDragged(MouseEvent e) {
        // The default cursor is set first, and updateCursor then replaces it with the one that
        // matches what is under the pointer.
        dragging2 = true;
        PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        //la ligne suivante permet de changer de forme de curseur pendant le glisser
        updateCursor(e);
    }

    /**
     * Makes pe the only selected element, switches the global tool to modify-image or modify-text
     * according to newState, and lets updateCursor recompute the cursor and currentHandle.
     * ignoreEvent then swallows the next drag step or release. A null pe changes nothing.
     */
    public void selectForTransform(MouseEvent e, LayoutElement pe, int newState) {
        if (pe != null) {
            replaceSelection((LayoutElement) null);
            addSelection(pe, false);
            fireSelectionChanged();
            if (newState == InteractionMode.IMAGE_MOVE) {
                ToolMode.selectModifyImageMode();
            }
            if (newState == InteractionMode.TEXT_EDIT) {
                ToolMode.selectModifyTextMode();
            }
            updateCursor(e);
            ignoreEvent = true;
        }
    }

    /**
     * Returns true only when the current frame reports isLocked() as true; otherwise it shows the
     * edit error and returns false. Callers test it inside && chains, so the error appears only
     * when the tests before it in the chain have passed.
     */
    public boolean isEditingAllowed() {
        if (!Applic.getCurrentFrame().isLocked()) {
            PageEditor.showEditError();
            return false;
        }
        return true;
    }

    public void onMousePressed(MouseEvent e) {
        LayoutElement top;
        boolean leftClick = false, singleClick = false, doubleClick = false;
        // Resets the inactivity counter, as paintDragPreview does on each drag step.
        Applic.resetActivity();
        // A click count of 3 or more sets neither singleClick nor doubleClick, so those presses
        // skip every branch below that needs one of them.
        if (e.getButton() == e.BUTTON1) {
            leftClick = true;
        }
        if (e.getClickCount() == 1) {
            singleClick = true;
        }
        if (e.getClickCount() == 2) {
            doubleClick = true;
        }
        // Per-gesture state is reset before any early return, so flags left by the previous
        // gesture never reach this one's drag or release.
        lastMouseEvent = e;
        startPointFlag = false;
        skipDrag = false;
        firstDrag = true;
        selectionShapes.clear();
        // On an inactive page the press stops once that state has been reset.
        if (!getPage().isActive()) {
            return;
        }
        if (ElementTextEditor.getElement() != null) {
            // While a text element is being edited the event may come from the editor component;
            // converting it to canvas coordinates keeps the hit tests below in the canvas's space.
            e = SwingUtilities.convertMouseEvent(e.getComponent(), e, getCanvas());
        }
        top = findStructureAt(new Point(e.getX(), e.getY()));

        // Rulers show the press position minus the current scroll offsets.
        Applic.verticalRuler.setPosition(e.getY() - getVerticalScroll());
        Applic.horizontalRuler.setPosition(e.getX() - getHorizontalScroll());
        extendSelection = false;
        if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
            extendSelection = true;
        }

        // end any text editing in progress and clear the selection
        if (ElementTextEditor.endEditing()) {
            // When an edit was actually ended, the canvas takes focus back and the selection is
            // emptied before the click is handled.
            getCanvas().requestFocus();
            replaceSelection((LayoutElement) null);
        }

        // Both points start at the press, so a release with no drag step gives an offset of zero.
        dragStart = new GridPoint(this, e);
        dragCurrent = new GridPoint(this, e);

        // click on an already selected element
        if (top != null && top.isSelected()) {
            // A click on an element that is already selected makes it the only selection and ends
            // the handling of this gesture; ignoreEvent stops the next drag step or release from
            // acting on it.
            ignoreEvent = true;
            if (currentHandle == InteractionMode.TEXT_EDIT) {
                ToolMode.selectPointerTextMode();
            }
            replaceSelection((LayoutElement) null);
            addSelection(top, false);
            fireSelectionChanged();

            // right click (or ctrl click): page number popup
            if (e.getButton() == e.BUTTON3
                    || (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
                // Reads the whole text of the element's first text frame and parses it as a page
                // number. Text that is not an integer, or an element without a text frame, ends in
                // the catch below, which logs the failure, and no popup appears.
                RichTextPane ta = PageEditor.firstFrame(top).getTextPane();
                try {
                    int idxp = Integer.parseInt(ta.getDocument().getText(0, ta.getDocument().getLength()));
                    TextStyle.setPageNumber(Integer.valueOf(idxp));
                    // The two folio menu items get texts computed from the same page number, once
                    // with "G" and once with "D", before the popup is shown at the click point.
                    String aa = TextStyle.translatePosition("G", idxp, 1);
                    Applic.getMainFrame().leftFolioItem.setText(aa);
                    aa = TextStyle.translatePosition("D", idxp, 1);
                    Applic.getMainFrame().rightFolioItem.setText(aa);

                    TextStyle.highlightButtons(idxp);

                    JPopupMenu menu = Applic.getMainFrame().getPopupMenu();
                    menu.show(Applic.mainPanel, e.getX(), e.getY());
                } catch (Exception exc) {
                    Applic.getLogger().severe("Erreur r\u00e9cup\u00e9ration texte dans utilisation setNumFoliotageCourant " + exc.getMessage());
                }
            }
            return;
        }

        //if a text style has been changed without flushing the change
        if (TextStyle.getModified()) {
            // The flush is posted to the event queue, so it runs after this press handler has
            // returned.
            javax.swing.SwingUtilities.invokeLater(
                    new Runnable() {
                        @Override
                        public void run() {
                            TextStyle.flushChanges();
                        }
                    });
        }

        // double click (or single click with tool mode -3) on a text element starts editing it
        if ((getToolMode() == -1 && leftClick && doubleClick || getToolMode() == -3 && leftClick && singleClick)
                && top != null && top.getAlignment() == 1 && !top.isSelected()) {
            // Besides the click kind, top must have alignment 1 and must not be selected yet.
            // skipDrag stops the following drags from moving the element now in editing, and
            // ignoreEvent swallows the release.
            replaceSelection(top);
            ToolMode.selectModifyTextMode();
            currentHandle = InteractionMode.TEXT_EDIT;
            ignoreEvent = true;
            skipDrag = true;
            return;
        }

        // With the pointer over a picture in modify mode, a left single or double click selects
        // top alone and switches to image modification; handling continues below, and a null top
        // changes nothing.
        if (currentHandle == InteractionMode.IMAGE_MOVE
                && ((leftClick && singleClick) || (leftClick && doubleClick))) {
            selectForTransform(e, top, InteractionMode.IMAGE_MOVE);
        }

        // Same for text, but only for an element not yet selected.
        if (currentHandle == InteractionMode.TEXT_EDIT
                && ((leftClick && singleClick) || (leftClick && doubleClick))
                && top != null && !top.isSelected()) {
            System.out.println("TRANSFORMATION_MOVE_TEXTE " + "PasseElementEnEdition");
            selectForTransform(e, top, InteractionMode.TEXT_EDIT);
        }

        // isEditingAllowed is evaluated before top == null, so its error can appear on a right
        // click over an element too. On empty page space the selection is cleared and the page
        // menu is shown, and handling goes on.
        if (e.getButton() == e.BUTTON3 && isEditingAllowed() && top == null) {
            replaceSelection((LayoutElement) null);
            Applic.getMainFrame().pageMenu.show(Applic.mainPanel, e.getX(), e.getY());
        }

        //right click (+ctrl key)
        if ((e.getButton() == e.BUTTON3
                || (e.getModifiers() & KeyEvent.CTRL_MASK) != 0)
                && ToolMode.getMode() == ToolMode.MODE_POINTER
                && top != null && !top.isSelected() && isEditingAllowed()) {
            // In pointer mode a right click, or a CTRL click with any button, on an unselected
            // element selects it alone and opens the frame menu.
            replaceSelection((LayoutElement) null);

            addSelection(top, false);
            fireSelectionChanged();
            Applic.getMainFrame().frameMenu.show(Applic.mainPanel, e.getX(), e.getY());
            return;
        }
        //right click (+ctrl key)
        if ((e.getButton() == e.BUTTON3
                || (e.getModifiers() & KeyEvent.CTRL_MASK) != 0)
                && ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO
                && isEditingAllowed() && top != null) {
            // In photo-modify mode all three picture actions are first enabled and then narrowed:
            // cut and copy only when the layer holds an image, paste only when savedElements is
            // not empty. Without an image layer no menu opens and handling continues.
            replaceSelection((LayoutElement) null);

            addSelection(top, false);
            fireSelectionChanged();
            ImageElement photoEditorPe = PageEditor.firstLayer(top);
            if (photoEditorPe != null) {
                Applic.cutImageAction.setEnabled(true);
                Applic.copyImageAction.setEnabled(true);
                Applic.pasteImageAction.setEnabled(true);
                if (!photoEditorPe.hasImage()) {
                    Applic.cutImageAction.setEnabled(false);
                    Applic.copyImageAction.setEnabled(false);
                }
                if (PageEditor.savedElements.size() == 0) {
                    Applic.pasteImageAction.setEnabled(false);
                }
                Applic.getMainFrame().imageMenu.show(Applic.mainPanel, e.getX(), e.getY());
                return;
            }
        }

        // Starting point of a picture pan; the return leaves dragging unchanged, and
        // paintDragPreview moves the picture because currentHandle is IMAGE_MOVE, skipping the
        // band branch.
        if (currentHandle == InteractionMode.IMAGE_MOVE) {
            rangeStart = new GridPoint(this, e);
            startPointFlag = true;
            rangeEnd = rangeStart.copy();
            return;
        }

        // A click on an unselected element while the handle is SELECTION or MOVE selects it
        // through selectElement and switches to MOVE; moved starts false, so small jitter is not
        // taken for a move.
        if ((currentHandle == InteractionMode.SELECTION || currentHandle == InteractionMode.MOVE)
                && top != null && !top.isSelected()) {
            selectElement(e, top, true);
            currentHandle = InteractionMode.MOVE;
            moved = false;
        }

        Graphics2D graphics = (Graphics2D) getCanvas().getGraphics();
        // See scaledHandleSize: the int cast truncates zooms below 1 to 0.
        scaledHandleSize = Math.min(handleSize, handleSize * (int) getZoom());
        TextElement frame = null;
        // frame becomes the first text frame of top when top is a FrameElement; the pointer branch
        // below may replace it.
        if (top != null && top instanceof FrameElement) {
            frame = PageEditor.firstFrame(top);
        }
        // From here on, pointer mode with a selection either ends the press or starts a drag, so
        // the band code at the end runs in pointer mode only when the selection is empty.
        if (ToolMode.getMode() == ToolMode.MODE_POINTER && selection.size() > 0) {
            // With exactly one element selected, frame is taken from that element rather than from
            // top.
            if (top != null && selection.size() == 1 && top instanceof FrameElement) {
                frame = PageEditor.firstFrame((LayoutElement) (FrameElement) selection.get(0));
                // text chaining in progress
                if (frame != null && top.getAlignment() == 1 && Applic.getAlbum().getCurrentModel().getPageNode() != null) {
                    // A current model with style name "chainage" links the page node to frame, and
                    // "dechainage" unlinks it. Exceptions are only printed, handled stays true,
                    // and the gesture ends with ignoreEvent set.
                    boolean handled = false;
                    if (Applic.getAlbum().getCurrentModel().getStyleName().equals("chainage")) {
                        handled = true;
                        try {
                            ChainageTools.linkChainage(Applic.getAlbum().getCurrentModel().getPageNode(), frame);
                        } catch (BadLocationException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    } else if (Applic.getAlbum().getCurrentModel().getStyleName().equals("dechainage")) {
                        handled = true;
                        ChainageTools.unlinkChainage(Applic.getAlbum().getCurrentModel().getPageNode(), frame);
                    }
                    if (handled) {
                        ignoreEvent = true;
                        return;
                    }
                }
                // The chaining selection is cleared when top has an image layer and the model has
                // a page node.
                if (PageEditor.firstLayer(top) != null && Applic.getAlbum().getCurrentModel().getPageNode() != null) {
                    ChainageTools.clearChainageSelection();
                }
            }
            Boolean chainClicked = false;
            boolean overflowing = false;
            // A failed overflow check leaves overflowing false, which rules out the arrow click
            // test below.
            try {
                overflowing = frame != null && ChainageTools.isOverflowing(frame.getTextPane());
            } catch (IOException | BadLocationException ex) {
            }
            // The arrow click is tested only on a single click, with no style name set, on an
            // overflowing frame that is not the one being edited. dx and dy are the click relative
            // to top's posX and posY: a click at (250,130) on an element at (200,100) gives
            // (50,30).
            if (singleClick && Applic.getAlbum().getCurrentModel().getStyleName() == null && frame != null
                    && overflowing
                    && (ElementTextEditor.getElement() == null
                    || ElementTextEditor.getElement() != frame)) {
                double dx = e.getX() - top.posX;
                double dy = e.getY() - top.posY;
                chainClicked = ChainageTools.handleArrowClick(frame.getTextPane(), (int) dx, (int) dy);
            }
            // If the click did not hit the overflow arrow: any handle other than SELECTION (a move
            // or one of the resize handles) starts a drag from the press with a zero offset.
            // SELECTION means the pointer was over no handle or body of a selected element, and
            // the click just clears the selection.
            if (!chainClicked) {
                if (currentHandle != InteractionMode.SELECTION) {
                    dragging = true;
                    startPointFlag = false;
                    firstDrag = true;
                    dragStart = new GridPoint(this, e);
                    dragCurrent = new GridPoint(this, e);
                    offset = new Point(0, 0);
                    return;
                }
                replaceSelection((LayoutElement) null);
                return;
            }
            // The arrow click has been handled, so the following drag step or release is
            // swallowed.
            ignoreEvent = true;
            return;
        }

        // start a selection rectangle or a frame creation
        if ((ToolMode.getMode() == ToolMode.MODE_PHOTO_FRAME || ToolMode.getMode() == ToolMode.MODE_TEXT_FRAME) && leftClick && singleClick
                && (e.getModifiers() & KeyEvent.SHIFT_MASK) == 0 || ToolMode.getMode() == ToolMode.MODE_POINTER) {
            // Reached in a frame-creation mode by a plain left single click without SHIFT, or in
            // pointer mode with an empty selection. The band or frame starts at the press, and
            // snapToGrid snaps the first drag step.
            creationComplete = false;
            rangeStart = new GridPoint(this, e);
            startPointFlag = true;
            snapToGrid = true;
            rangeEnd = rangeStart.copy();
        }
        return;

    }

    /**
     * Handles the cursor appearance and the current handle when the mouse moves over the page
     * @param e The event to respond to.
     */
    public void updateCursor(MouseEvent e) {
        // test2 means the pointer is over an element with a text frame and alignment 1; test3
        // means it is over any element whose picture holds an image.
        boolean test2 = false, test3;

        // On an inactive page neither the rulers, the cursor nor currentHandle change.
        if (!getPage().isActive()) {
            return;
        }

        Applic.verticalRuler.setPosition(e.getY() - getVerticalScroll());
        Applic.horizontalRuler.setPosition(e.getX() - getHorizontalScroll());

        if (getToolMode() == -3 && dragging2) {
        }

        // The frame-creation modes only change the cursor here and leave currentHandle as it was.
        if (ToolMode.getMode() == ToolMode.MODE_PHOTO_FRAME || ToolMode.getMode() == ToolMode.MODE_TEXT_FRAME) {
            PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

        // isOverAny also updates activeImage, so hovering in a modify mode decides which picture a
        // later pan moves.
        if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO || ToolMode.getMode() == ToolMode.MODE_MODIFY_TEXT) {
            LayoutElement pe = findEditableElementAt(e);
            test2 = (pe != null && pe.getAlignment() == 1);
            test3 = isOverAny(e);
            // When both tests pass, photo mode keeps the picture and text mode keeps the text:
            // hovering a text frame that also holds a picture gives IMAGE_MOVE in one mode and
            // TEXT_EDIT in the other.
            if (test2 && test3) {
                if (ToolMode.getMode() == ToolMode.MODE_MODIFY_PHOTO) {
                    test2 = false;
                }
                if (ToolMode.getMode() == ToolMode.MODE_MODIFY_TEXT) {
                    test3 = false;
                }
            }
            if (test2) {
                PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                currentHandle = InteractionMode.TEXT_EDIT;
            }
            if (test3) {
                PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                currentHandle = InteractionMode.IMAGE_MOVE;
            }
            if (!test3 && !test2) {
                PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                currentHandle = InteractionMode.NONE;
            }
        }

        // For tool -1 the handle is MOVE over any displayable element and NONE elsewhere; the
        // block below may then refine it for selected elements.
        if (getToolMode() == -1) {
            if (findTopElementAt(e) != null) {
                PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                currentHandle = InteractionMode.MOVE;
            } else {
                PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                currentHandle = InteractionMode.NONE;
            }
        }

        // SELECTION is the fallback whenever something is selected and no text is being edited.
        // The loop visits every selected element, so where two of them contain the pointer, the
        // last one tested decides the handle.
        if (ElementTextEditor.getElement() == null && selection.size() > 0
                && getToolMode() == -1) {
            currentHandle = InteractionMode.SELECTION;
            Iterator it = selection.iterator();
            boolean found = false;
            while (!found && it.hasNext()) {
                FrameElement pe = (FrameElement) it.next();
                pe.onSelect(this);
                FrameElement localE = pe.getBaseElement();
                Point ePoint = new Point(e.getX(), e.getY());
                // Elements with shapeType 19 have no resize handles here: only their outline is
                // tested, and it gives SHAPE_MOVE.
                if (localE.shapeType == 19) {
                    if (localE.getOutline().contains(ePoint)) {
                        PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                        currentHandle = InteractionMode.SHAPE_MOVE;
                        moved = false;
                    }
                } else {

                    // Body path of the element built from a rectangle at (0,0) with extraScaleX by
                    // extraScaleY as its size; it is tested last, after all eight handles.
                    GeneralPath p = localE.createShapePath(this,
                            new Rectangle(0, 0, (int) localE.extraScaleX,
                            (int) localE.extraScaleY), true);
                    double ux = Applic.getCurrentFrame().getZoom();
                    // handle shapes are computed while drawingHandles is set
                    HandledElement.drawingHandles = true;
                    // The handle getters run only while drawingHandles is true, and the flag is
                    // cleared right after, so the handle paths come from that state and nothing
                    // else sees it set. Each path is converted to view coordinates for the tests
                    // below.
                    GeneralPath t0 = localE.toViewPath(this, localE.getTopLeftHandle((Graphics2D) null));
                    GeneralPath t1 = localE.toViewPath(this, localE.getTopRightHandle((Graphics2D) null));
                    GeneralPath t2 = localE.toViewPath(this, localE.getBottomHandle((Graphics2D) null));
                    GeneralPath t3 = localE.toViewPath(this, localE.getTopHandle((Graphics2D) null));
                    GeneralPath t4 = localE.toViewPath(this, localE.getBottomLeftHandle((Graphics2D) null));
                    GeneralPath t5 = localE.toViewPath(this, localE.getBottomRightHandle((Graphics2D) null));
                    GeneralPath t6 = localE.toViewPath(this, localE.getRightHandle((Graphics2D) null));
                    GeneralPath t7 = localE.toViewPath(this, localE.getLeftHandle((Graphics2D) null));
                    HandledElement.drawingHandles = false;

                    // Handles are tested in the order top-left, top-right, bottom, top,
                    // bottom-right, bottom-left, right, left; where handles overlap on a small
                    // frame the earlier one wins. Each resize cursor is turned to match the
                    // element's rotation.
                    if (t0.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.NW_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_TOP_LEFT;
                    } else if (t1.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.NE_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_TOP_RIGHT;
                    } else if (t2.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.S_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_BOTTOM;
                    } else if (t3.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.N_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_TOP;
                    } else if (t5.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.SE_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_BOTTOM_RIGHT;
                    } else if (t4.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.SW_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_BOTTOM_LEFT;
                    } else if (t6.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.E_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_RIGHT;
                    } else if (t7.contains(new Point(e.getX(), e.getY()))) {
                        PageEditor.setBusyCursor(getCanvas(), PageEditor.cursorForAngle(Cursor.W_RESIZE_CURSOR,
                                localE.getRotation()));
                        currentHandle = InteractionMode.RESIZE_LEFT;
                    } else if (p.contains(new Point(e.getX(), e.getY()))) {
                        // A hit on the body without a handle gives MOVE and resets moved, so the
                        // next drag has to pass the move threshold again.
                        PageEditor.setBusyCursor(getCanvas(), Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                        currentHandle = InteractionMode.MOVE;
                        moved = false;
                    }
                }

            }
        }

    }

    /* ----------------------------------- Gestion du click souris ----------------------------------------- */
    /**
     * Handles actions that occur at the end of a click and drag-move action.
     * @param e A MouseEvent.
     */
    public void onMouseReleased(MouseEvent e) {

        // Runs before the page check: the union of the pending band rectangles is the region to
        // repaint. The starting rectangle sits at (0,0) with zero size, so the union also covers
        // the origin; one pending (100,100,50,50) gives (0,0,150,150).
        if (mode == MODE_RUBBER_BAND) {
            Rectangle dirty = new Rectangle();
            for (int i = 0; i < pendingShapes.size(); i++) {
                dirty = dirty.union(((Rectangle) pendingShapes.get(i)));
            }
            selectionRect = new Rectangle(0, 0, 0, 0);
            Applic.mainPanel.repaint(dirty);
            Applic.mainPanel.revalidate();
        }

        // On an inactive page the release stops after the band cleanup.
        if (!getPage().isActive()) {
            return;
        }

        // A picture pan record is closed here even when ignoreEvent is set, so a pan always leaves
        // one undo step.
        if (!undoRecordClosed) {
            endUndoRecord(activeImage);
            undoRecordClosed = true;
        }

        // The press handled this gesture already; the flag is cleared so the next gesture is not
        // affected.
        if (ignoreEvent) {
            ignoreEvent = false;
            return;
        }

        pendingShapes.clear();

        // select the elements crossed by the selection rectangle
        if (startPointFlag) {
            // Band selection happens only for tool -1 with the first button. The rectangle's
            // corner is the smaller of rangeEnd and endHandle, while its size comes from the
            // unsnapped release point: press (100,100), last endHandle (60,80) and release (58,79)
            // give (60,80,42,21).
            if (getToolMode() == -1 && e.getButton() == e.BUTTON1
                    && rangeEnd != null
                    && getPage().isActive()) {
                startPointFlag = false;
                // The selection is emptied first, so only elements under the band stay selected;
                // listeners hear about it only when at least one element was found.
                replaceSelection((LayoutElement) null);
                snapToGrid = true;

                if ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0) {
                }

                Rectangle r;

                // Without any band drag step endHandle is taken from rangeEnd, so the rectangle
                // starts at the press point.
                if (endHandle == null) {
                    endHandle = rangeEnd.copy();
                }

                int x = e.getX() - rangeEnd.getX();
                int y = e.getY() - rangeEnd.getY();
                int l = toPageXExact(Math.min(rangeEnd.getX(), endHandle.getX()));
                int t = toPageYExact(Math.min(rangeEnd.getY(), endHandle.getY()));
                int w = unscaleLength(Math.abs(x));
                int h = unscaleLength(Math.abs(y));
                r = new Rectangle(Math.min(rangeEnd.getX(), endHandle.getX()),
                        Math.min(rangeEnd.getY(), endHandle.getY()),
                        Math.abs(x),
                        Math.abs(y));

                boolean foundStructure = false;
                if (getPageStructures() != null) {

                    Iterator it2 = getPageStructures().iterator();

                    while (it2.hasNext()) {
                        LayoutElement pe = (LayoutElement) it2.next();
                        FrameElement localE = pe.getBaseElement();
                        GeneralPath p = localE.getOutline();
                        // Only displayable elements whose outline intersects the band are added,
                        // in the order of the page structures.
                        if (localE.isDisplayable() && p.intersects(r)) {
                            if (!foundStructure) {
                                foundStructure = true;
                            }
                            addSelection(pe, false);
                        }
                    }

                }
                if (foundStructure) {
                    fireSelectionChanged();
                }
            }
        }

        // Outside the frame-creation modes the release only finishes a drag; the frame creation
        // below is never reached.
        if (ToolMode.getMode() != ToolMode.MODE_PHOTO_FRAME && ToolMode.getMode() != ToolMode.MODE_TEXT_FRAME) {
            // all changes to the selected elements occur at the end of a click/drag action
            if (this.dragging && getPage().isActive()) {
                // dragging goes back to false at once, so a second release cannot apply the same
                // drag twice.
                this.dragging = false;
                PageEditor.setBusyCursor(getCanvas(), Cursor.getDefaultCursor());

                // A MOVE handle that never passed the move threshold changes nothing and pushes no
                // undo step; resize handles always go on.
                if (!(currentHandle == InteractionMode.MOVE)
                        || ((currentHandle == InteractionMode.MOVE) && moved)) {

                    // Copies the selection without duplicates, so no element is transformed twice.
                    ArrayList list = new ArrayList();
                    Iterator it = getSelection().iterator();

                    while (it.hasNext()) {
                        FrameElement selE = (FrameElement) it.next();
                        if (!list.contains(selE)) {
                            list.add(selE);
                        }
                    }

                    it = list.iterator();

                    // All changes of one drag share this group: each element adds its before
                    // state, is changed, then updates its after state, and the group is pushed as
                    // one undo step, even when no element was movable.
                    TransformationGroup oldProps = new TransformationGroup(this);
                    ArrayList modifiedItems = new ArrayList();

                    while (it.hasNext()) {

                        LayoutElement pe2 = (LayoutElement) it.next();

                        // Elements with outline mode 2 are left out; their preview was frozen the
                        // same way.
                        if (pe2.getOutlineMode() == 2) {
                            continue;
                        }
                        // A move uses the offset in view coordinates; a resize converts both
                        // points into the element's own coordinates, so the offset follows the
                        // element's axes when it is rotated.
                        Point invStart = new Point(dragStart.getLocation());
                        Point invEnd = new Point(dragCurrent.getLocation());
                        if (currentHandle != InteractionMode.MOVE) {
                            invStart = pe2.getBaseElement().toLocalPoint(this, dragStart.getLocation());
                            invEnd = pe2.getBaseElement().toLocalPoint(this, dragCurrent.getLocation());
                        }

                        // The offset is the unscaled end minus the unscaled start: from view x 40
                        // to x 100 it becomes unscaleLength(100) - unscaleLength(40).
                        Point offset = invEnd;
                        offset.x = unscaleLength(offset.x); // = absolute position without zoom
                        offset.y = unscaleLength(offset.y);
                        offset.x = offset.x - unscaleLength(invStart.x); // = displacement from start point to end point
                        offset.y = offset.y - unscaleLength(invStart.y);

                        // movable and proportional come from the preview entry of this element,
                        // stored in visible and selected; without an entry movable stays false and
                        // the element is skipped.
                        movable = false;
                        boolean proportional = false;
                        SelectionEntry se = findSelectionFor(pe2);
                        if (se != null) {
                            tempBounds = se.bounds;
                            movable = se.visible;
                            proportional = se.selected;
                        }

                        // The new position comes from the bounds of the preview shape, converted
                        // from view to page coordinates.
                        Point location = new Point(tempBounds.x,
                                tempBounds.y);

                        if (movable) {
                            oldProps.addItem(pe2);
                            location.x = toPageXExact(location.x);
                            location.y = toPageYExact(location.y);
                            // During a move, outline mode 3 keeps the element's x and mode 4 keeps
                            // its y, as the preview did.
                            if (currentHandle == InteractionMode.MOVE) {
                                if (pe2.getOutlineMode() == 3) {
                                    offset.x = 0;
                                }
                                if (pe2.getOutlineMode() == 4) {
                                    offset.y = 0;
                                }
                            }
                            // Applies the final position, offset and handle to the element, then
                            // records its after state and lists it for the change event.
                            pe2.dragResizeFull(location, offset, currentHandle, false, proportional);
                            oldProps.updateItem(pe2);
                            modifiedItems.add(pe2);
                        }
                    }
                    // The preview shapes have done their job once the elements have changed.
                    selectionShapes.clear();
                    PageEditor.pushUndo(oldProps);

                    if (modifiedItems.size() > 0) {
                        fireEvent(new PhotoSelectionEvent(this, modifiedItems, 3));
                    }

                    getCanvas().repaint();
                }
                // After the drag the offset is reset and the handle falls back to SELECTION, so
                // the next motion picks the handle again.
                offset = new Point(0, 0);
                currentHandle = InteractionMode.SELECTION;
            }
            return;
        }

        // From here the release creates a frame or adds a polygon point.
        creationComplete = true;

        // use the GridPainter snap function to get a rectangle
        int x1 = GridPainter.snapToGridX(this, e.getX());
        int y1 = GridPainter.snapToGridY(this, e.getY());

        // The snapped release and rangeStart give the frame's top left corner and size whatever
        // the drag direction: start (100,100) and release (40,160) give diffs (-60, 60), so x is
        // -60 and y is 0, the corner is the page position of (40,100), and the size is the
        // unscaled 60 by 60.
        int x1Diff = x1 - rangeStart.getX();
        int y1Diff = y1 - rangeStart.getY();
        int x = (x1Diff < 0) ? x1Diff : 0;
        int y = (y1Diff < 0) ? y1Diff : 0;
        int l = toPageXExact(Math.min(rangeStart.getX(), rangeStart.getX() + x));
        int t = toPageYExact(Math.min(rangeStart.getY(), rangeStart.getY() + y));
        int w = unscaleLength(Math.abs(x1Diff));
        int h = unscaleLength(Math.abs(y1Diff));
        // create the frame using that rectangle
        if (lassoActive) {
            // add a point to the polygon:
            if (lassoCount < 10) {
                // Each release adds its unsnapped point to the polygon. With 10 points stored, the
                // next release adds nothing, switches the lasso off, shows the maximum points
                // message and finishes the polygon from the points already stored.
                lassoPoints[lassoCount++] = e.getPoint();
            } else {
                lassoActive = false;
                Dialogs.showMessage(Applic.getMainFrame(), Applic.getMessage("Message.max_points_polygone"));
                finishPolygon();
            }

        } else if (!isLocked()) {
            // When the current frame is not locked, no frame is created and the edit error is
            // shown.
            PageEditor.showEditError();
        } else {
            // The new element is snapped to the grid after creation. Tool code 1 selects it and
            // starts text editing with an empty text undo, while any other code returns to
            // creation mode.
            int mode = getToolMode();
            LayoutElement fe = PageEditor.addNewPhoto(mode, l, t, w, h, 1, getPage());
            GridPainter.snapBounds(this, fe);
            if (mode == 1) {
                replaceSelection(fe);
                ToolMode.selectModifyTextMode();
                ElementTextEditor.albumUndo = null;
            } else {
                ToolMode.selectCreationMode();
            }
        }
        // rangeStart goes back to the origin once the creation is done.
        rangeStart.setLocation(new Point(0, 0));

        PageEditor.setBusyCursor(getCanvas(), Cursor.getDefaultCursor());
        getCanvas().repaint();
    }

    /**
     * The rulers show page positions, which move with the view: they are redrawn when it scrolls.
     */
    public void watchScroll() {
        // Each ruler is repainted only when its static field has been set.
        if (Applic.horizontalRuler != null) {
            Applic.horizontalRuler.repaint();
        }
        if (Applic.verticalRuler != null) {
            Applic.verticalRuler.repaint();
        }
    }

    /**
     * Draws the current selection shapes on the host component.
     */
    public void repaintSelection() {

        // shapesDrawn tells the next drag step that these shapes are already on screen, so it does
        // not draw them again before clearing the list.
        drawSelectionShapes((Graphics2D) getHost().getGraphics(), selectionShapes);
        shapesDrawn = true;
    }

    /**
     * Scrolls the viewport by the scroll distances computed from the event position.
     * @param mwEvent The mouse event.
     * @return A boolean value: <B>true</B> if the x or y scroll distance is not 0, or <B>false</B> otherwise.
     */
    public boolean autoScroll(MouseEvent mwEvent) {
        // Both distances come from PageView helpers; with scrollDx 10 and a view position of
        // (200,0) the viewport moves to (210,0).
        scrollDx = scrollDeltaX(mwEvent.getX());
        scrollDy = scrollDeltaY(mwEvent.getY());
        if (scrollDx == 0 && scrollDy == 0) {
            return false;
        }
        Point viewPosition = scrollPane.getViewport().getViewPosition();
        scrollPane.getViewport().setViewPosition(new Point(viewPosition.x + scrollDx, viewPosition.y + scrollDy));
        return true;
    }

    public void paintDragPreview(MouseEvent e) {

        // Raz de l'inactivite :
        Applic.resetActivity();

        // Holds for every drag step until the next press clears skipDrag.
        if (skipDrag) {
            return; // the press put a text element into editing
        }

        // Only the first drag step after a handled press is swallowed; later steps run normally.
        if (ignoreEvent) {
            ignoreEvent = false;
            return;
        }

        Graphics2D g = (Graphics2D) getHost().getGraphics(); // use a graphics reference
        // x1 and y1 stay 0, so the test below reduces to: no band started and not the first drag
        // step, or a band started outside a picture pan.
        int x1 = 0, y1 = 0, x2 = e.getX(), y2 = e.getY();
        Rectangle r1 = null;

        // Gestion de l'affichage du cadre de drag :
        if (mode == MODE_MOVE && (!startPointFlag && x1 == 0 && y1 == 0 && !firstDrag
                || startPointFlag && currentHandle != InteractionMode.IMAGE_MOVE)) {
            // The last step's shapes are drawn once more before the list is cleared, unless
            // repaintSelection has just drawn them.
            if (!shapesDrawn) {
                drawSelectionShapes(g, selectionShapes);
            }
            selectionShapes.clear();
        }

        shapesDrawn = false;
        Stroke stroke = g.getStroke();
        // The band branch runs for any band or frame creation except a picture pan.
        if (startPointFlag
                && currentHandle != InteractionMode.IMAGE_MOVE) {

            if (endHandle == null) {
                endHandle = rangeEnd.copy();
            }

            g.setStroke(new BasicStroke());

            endHandle.setX(GridPainter.snapToGridX(this, x2));
            endHandle.setY(GridPainter.snapToGridY(this, y2));

            int l1 = rangeEnd.getX(),
                    l2 = endHandle.getX(),
                    t1 = rangeEnd.getY(),
                    t2 = endHandle.getY();
            Rectangle2D area = new Rectangle2D.Double(Math.min(l1, l2), Math.min(t1, t2), Math.abs(l1 - l2),
                    Math.abs(t1 - t2));
            int l3 = endHandle.getX(),
                    t3 = endHandle.getY();
            area.add(new Rectangle2D.Double(Math.min(l1, l3), Math.min(t1, t3), Math.abs(l1 - l3), Math.abs(t1 - t3)));

            // Band rectangle between the fixed and moving corners, one pixel narrower and shorter:
            // rangeEnd (100,100) and endHandle (160,130) give (100,100,59,29).
            Rectangle r2 = new Rectangle(Math.min(rangeEnd.getX(), endHandle.getX()), Math.min(rangeEnd.getY(), endHandle.getY()),
                    Math.abs(rangeEnd.getX() - endHandle.getX()) - 1, Math.abs(rangeEnd.getY() - endHandle.getY()) - 1);
            Rectangle r3 = new Rectangle(r2);

            // In move mode the band goes into selectionShapes through workPath and is drawn
            // directly. Otherwise it is kept in pendingShapes for the release's repaint and is
            // shown as selectionRect, or as a lasso segment, by a full repaint of the panel.
            if (mode == MODE_MOVE) {
                Rectangle2D.Double band = new Rectangle2D.Double(r2.x, r2.y, r2.width, r2.height);
                workPath.reset();
                workPath.append(band, false);
                selectionShapes.add(new SelectionEntry(null, workPath, 0));
                drawSelectionShapes(g, selectionShapes);
                firstDrag = false;
            } else {

                if (r1 != null) {
                    r3 = (r3.union(r1));
                }

                Rectangle r4 = new Rectangle(r2);
                for (int i = 0; i < pendingShapes.size(); i++) {
                    r3 = (r3.union(((Rectangle) pendingShapes.get(i))));
                }

                // pendingShapes keeps only the newest rectangle; the union built above goes no
                // further.
                pendingShapes.clear();
                pendingShapes.add(new Rectangle(r4.x, r4.y, r4.width, r4.height));

                if (lassoActive) {
                    // The first lasso point comes from the drag start. startPoint/endPoint track
                    // the live segment only while a single point exists.
                    if (lassoCount == 0) {
                        // The first polygon point is the press corner, added on the first drag
                        // step of a lasso.
                        lassoPoints[lassoCount++] = new Point(rangeEnd.getX(), rangeEnd.getY());
                    }

                    if (lassoCount == 1) {
                        // The live segment runs from the press corner to the moving corner, and is
                        // updated only while a single point is stored.
                        startPoint = new Point(rangeEnd.getX(), rangeEnd.getY());
                        endPoint = new Point(endHandle.getX(), endHandle.getY());
                    }
                } else {
                    selectionRect = new Rectangle(r2);
                }

                Applic.mainPanel.repaint();
                Applic.mainPanel.revalidate();
            }
        }
        // Grid snapping set at the press lasts for one step; the caller's stroke is put back
        // afterwards.
        snapToGrid = false;
        if (stroke != null) {
            g.setStroke(stroke);
        }

        // dragCurrent follows the pointer snapped to the grid; the release uses it as the end
        // point of the drag.
        if (dragCurrent != null) {
            int dx = x2 - dragCurrent.getX(), dy = y2 - dragCurrent.getY();

            int tt = GridPainter.snapToGridX(this, x2);
            int ts = GridPainter.snapToGridY(this, y2);

            dragCurrent.setX(GridPainter.snapToGridX(this, x2));
            dragCurrent.setY(GridPainter.snapToGridY(this, y2));
        }

        // move the image inside its frame
        if (currentHandle == InteractionMode.IMAGE_MOVE && dragCurrent != null) {

            // Both points are converted into the frame's own coordinates, so a pan inside a
            // rotated frame follows the frame's axes.
            Point invStart = activeImage.getBaseElement().toLocalPoint(this, dragStart.getLocation());
            Point invEnd = activeImage.getBaseElement().toLocalPoint(this, dragCurrent.getLocation());

            Point p3 = new Point(invEnd);
            // Outline mode 2 freezes the picture, mode 3 keeps its start x so it moves vertically
            // only, and mode 4 keeps its start y.
            if (activeImage.getOutlineMode() == 2) {
                p3 = new Point(invStart.x, invStart.y);
            } else {
                if (activeImage.getOutlineMode() == 3) {
                    p3 = new Point(invStart.x, p3.y);
                }
                if (activeImage.getOutlineMode() == 4) {
                    p3 = new Point(p3.x, invStart.y);
                }
            }

            // The offset since the press is applied to the stored bounds: start (10,10) and end
            // (40,25) translate them by the unscaled 30 and 15.
            if (activeImage != null && activeImage.hasImage()) {
                Rectangle newBounds = new Rectangle(activeImageBounds);
                newBounds.translate(unscaleLength(p3.x - invStart.x), unscaleLength(p3.y - invStart.y));
                // The first pan step opens the undo record with the before state, re-reads the
                // bounds and resets newBounds to them, so this step applies no offset.
                if (undoRecordClosed) {
                    beginUndoRecord(activeImage);
                    activeImageBounds = activeImage.getBounds2();
                    newBounds = new Rectangle(activeImageBounds);
                    activeImage.setColumns(2);
                    undoRecordClosed = false;
                }
                // The picture's new bounds are set at once, not on release, so the panel is
                // repainted on every step.
                activeImage.setBounds(newBounds);
                Applic.mainPanel.repaint();
                Applic.mainPanel.revalidate();
            }
        }

        // move or resize the selected elements
        if (selection.size() > 0 && dragCurrent != null && currentHandle >= 0
                && this.dragging) {
            // XOR mode with white makes a second drawing of the same shape restore the pixels
            // under it, which is how the previous preview is removed.
            g.setXORMode(Color.WHITE);
            Rectangle b0 = new Rectangle(0, 0, 32000, 32000);

            r1 = new Rectangle();

            if (selectionShapes != null && selectionShapes.size() > 0) {

                for (int i = 0; i < selectionShapes.size(); i++) {
                    SelectionEntry se = (SelectionEntry) selectionShapes.get(i);
                    Rectangle b3 = se.path.getBounds();
                    LayoutElement p = se.element;
                    if (i == 0) {
                        b0 = computeRepaintRegion(se.path.getBounds(), p, se.path.getBounds());
                    } else {
                        b0 = computeRepaintRegion(b0, p, se.path.getBounds());
                    }
                }

            }

            // Builds one preview entry for each selected element that actually changes during this
            // step.
            Iterator it = getSelection().iterator();

            int i = 0;
            while (it.hasNext()) {
                i++;
                FrameElement pe2 = (FrameElement) it.next();
                FrameElement localE = pe2.getBaseElement();
                pe2.onSelect(this);

                // Outer size of the element placed at the origin; a move translates it by the drag
                // offset.
                Rectangle b = new Rectangle(0, 0, pe2.getOuterWidth(), pe2.getOuterHeight());
                Point invStart = dragStart.getLocation();
                Point invEnd = dragCurrent.getLocation();

                //ensure moves are pure translation
                if (pe2.getOutlineMode() == 2) {
                    // Outline mode 2 cancels the pointer offset for this element whatever the
                    // handle.
                    invEnd = new Point(invStart.x, invStart.y);
                }

                // During a move, mode 3 keeps x and mode 4 keeps y; during a resize the same modes
                // are handled through movable below.
                if (currentHandle == InteractionMode.MOVE) {
                    if (pe2.getOutlineMode() == 3) {
                        invEnd = new Point(invStart.x, invEnd.y);
                    }
                    if (pe2.getOutlineMode() == 4) {
                        invEnd = new Point(invEnd.x, invStart.y);
                    }
                }

                // the same points in the element's own coordinates
                Point localStart = pe2.getBaseElement().toLocalPoint(this, invStart);
                // Local points measure the drag along the element's own axes, which the move
                // threshold and the resize sizes use.
                Point localEnd = pe2.getBaseElement().toLocalPoint(this, invEnd);

                if (currentHandle == InteractionMode.MOVE) {

                    // moved turns true once the local offset exceeds AppPreferences.pageSpacing on
                    // either axis and stays true for the rest of the gesture; with a threshold of
                    // 5, a 3 pixel drag shows no preview and a 6 pixel one does.
                    if (Math.abs(localEnd.x - localStart.x) > AppPreferences.pageSpacing
                            || Math.abs(localEnd.y - localStart.y) > AppPreferences.pageSpacing) {
                        this.moved = true;
                    }
                    if (this.moved) {
                        // The translated box gives tempBounds through the element's shape path.
                        b.translate(unscaleLength(invEnd.x - invStart.x), unscaleLength(invEnd.y - invStart.y));
                        tempBounds
                                = pe2.createShapePath(this, b, false).getBounds();
                        //add shape
                        if (localE.shapeType == 19) {
                            // Shapes of type 19 get an offset path built from the local offset;
                            // the entry's bounds and visibility are not set here.
                            Point offset = new Point((localEnd.x - localStart.x),
                                    (localEnd.y - localStart.y));
                            selectionShapes.add(new SelectionEntry(pe2, localE.getOffsetPath(offset.x, offset.y), currentHandle));
                        } else {
                            // Other shapes get an outline of the translated box, with bounds and
                            // visibility set so that the release moves them.
                            SelectionEntry se = new SelectionEntry(pe2,
                                    localE.createOutline(this, b.x, b.y, b.width, b.height), currentHandle);
                            se.bounds = tempBounds;
                            se.visible = true;
                            selectionShapes.add(se);
                        }
                    }

                } else {
                    // Outline mode 3 blocks every handle that changes the width (left, right and
                    // all corners), and mode 4 every handle that changes the height (top, bottom
                    // and all corners); a blocked element gets no preview entry, so the release
                    // skips it.
                    movable = true;
                    if (pe2.getOutlineMode() == 3
                            && (currentHandle == InteractionMode.RESIZE_TOP_RIGHT
                            || currentHandle == InteractionMode.RESIZE_RIGHT
                            || currentHandle == InteractionMode.RESIZE_BOTTOM_RIGHT
                            || currentHandle == InteractionMode.RESIZE_TOP_LEFT
                            || currentHandle == InteractionMode.RESIZE_LEFT
                            || currentHandle == InteractionMode.RESIZE_BOTTOM_LEFT)) {
                        movable = false;
                    }
                    if (pe2.getOutlineMode() == 4
                            && (currentHandle == InteractionMode.RESIZE_TOP_LEFT
                            || currentHandle == InteractionMode.RESIZE_TOP
                            || currentHandle == InteractionMode.RESIZE_TOP_RIGHT
                            || currentHandle == InteractionMode.RESIZE_BOTTOM_LEFT
                            || currentHandle == InteractionMode.RESIZE_BOTTOM
                            || currentHandle == InteractionMode.RESIZE_BOTTOM_RIGHT)) {
                        movable = false;
                    }
                    if (movable && (currentHandle == InteractionMode.RESIZE_BOTTOM_RIGHT
                            || currentHandle == InteractionMode.RESIZE_BOTTOM
                            || currentHandle == InteractionMode.RESIZE_RIGHT
                            || currentHandle == InteractionMode.RESIZE_TOP_LEFT
                            || currentHandle == InteractionMode.RESIZE_TOP
                            || currentHandle == InteractionMode.RESIZE_LEFT
                            || currentHandle == InteractionMode.RESIZE_TOP_RIGHT
                            || currentHandle == InteractionMode.RESIZE_BOTTOM_LEFT)) {
                        // sign is -1 for the top, left and top-left handles and, set below, for
                        // top-right and bottom-left; only bottom-right, bottom and right keep +1.
                        int sign = 1;
                        if (currentHandle == InteractionMode.RESIZE_TOP_LEFT
                                || currentHandle == InteractionMode.RESIZE_TOP
                                || currentHandle == InteractionMode.RESIZE_LEFT) {
                            sign = -1;
                        }
                        // Edge handles keep the local end on one axis and convert it back to a
                        // view point, so dragging the right handle vertically changes nothing.
                        if (currentHandle == InteractionMode.RESIZE_RIGHT || currentHandle == InteractionMode.RESIZE_LEFT) {
                            localEnd = new Point(localEnd.x, localStart.y);
                            invEnd = pe2.getBaseElement().toViewPoint(this, localEnd);
                        }
                        if (currentHandle == InteractionMode.RESIZE_BOTTOM || currentHandle == InteractionMode.RESIZE_TOP) {
                            localEnd = new Point(localStart.x, localEnd.y);
                            invEnd = pe2.getBaseElement().toViewPoint(this, localEnd);
                        }
                        if (currentHandle == InteractionMode.RESIZE_TOP_RIGHT) {
                            sign = -1;
                        }
                        if (currentHandle == InteractionMode.RESIZE_BOTTOM_LEFT) {
                            sign = -1;
                        }

                        // SHIFT with the first button and without CTRL keeps the proportions
                        boolean proportional = false;
                        // Proportional resizing needs SHIFT and the first button held without
                        // CTRL; SHIFT with CTRL gives a free resize.
                        int proportionalMask = KeyEvent.SHIFT_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK;
                        if ((e.getModifiersEx() & (proportionalMask | KeyEvent.CTRL_DOWN_MASK)) == proportionalMask) {
                            proportional = true;
                        }

                        // startx and starty are the unscaled view offset, used to shift the box;
                        // endx and endy are the unscaled local offset, used for the size change.
                        double startx = unscaleLength(invEnd.x - invStart.x);
                        double starty = unscaleLength(invEnd.y - invStart.y);
                        double endx = unscaleLength(localEnd.x - localStart.x);
                        double endy = unscaleLength(localEnd.y - localStart.y);
                        Rectangle modifiers;
                        // The frame shape's bounds are changed by resizeFrame to keep their ratio,
                        // rounded to a Rectangle and stored in workPath, turned by the element's
                        // rotation.
                        if (proportional) {
                            Rectangle bounds = pe2.getFrameShape().getBounds();
                            MutableDouble mx = new MutableDouble(endx), my = new MutableDouble(endy);
                            applyScaleLimits(pe2, mx, my);
                            double limitedX = mx.getValue();
                            double limitedY = my.getValue();

                            Rectangle2D.Double radius3 = new Rectangle2D.Double(bounds.x, bounds.y,
                                    bounds.width, bounds.height);

                            resizeFrame(pe2, radius3, limitedX, limitedY, currentHandle);
                            modifiers = new Rectangle(Math.round((float) radius3.x), Math.round((float) radius3.y),
                                    Math.round((float) radius3.width), Math.round((float) radius3.height));
                            Formatter.setRotatedRect(workPath, modifiers, pe2.getRotation());
                        } else {
                            // applyScaleLimits runs on both the size change and the shift, so a
                            // locked axis stays still in both and both are multiplied by the zoom.
                            modifiers = pe2.getFrameShape().getBounds();
                            double moveX = startx * sign;
                            double moveY = starty * sign;
                            double sizeX = endx * sign;
                            double sizeY = endy * sign;
                            MutableDouble mx = new MutableDouble(sizeX), my = new MutableDouble(sizeY);
                            applyScaleLimits(pe2, mx, my);
                            double dw = mx.getValue();
                            double dh = my.getValue();
                            MutableDouble ox = new MutableDouble(moveX), oy = new MutableDouble(moveY);
                            applyScaleLimits(pe2, ox, oy);
                            double shiftX = ox.getValue();
                            double shiftY = oy.getValue();
                            // The size grows by dw and dh, the box is centred on the growth, then
                            // shifted by half the move times sign. Width 100 at x 50, with dw 20
                            // and shiftX 20, gives width 120 and x 40 + 10 = 50, so the left edge
                            // stays put for a bottom-right drag.
                            if (currentHandle != InteractionMode.RESIZE_TOP_RIGHT
                                    && currentHandle != InteractionMode.RESIZE_BOTTOM_LEFT) {
                                modifiers.setSize(Math.max(0, modifiers.width + (int) dw),
                                        Math.max(0, modifiers.height + (int) dh));
                                modifiers.x = (int) (modifiers.x - dw / 2.0);
                                modifiers.y = (int) (modifiers.y - dh / 2.0);
                                modifiers.x += (int) (shiftX / 2.0) * sign;
                                modifiers.y += (int) (shiftY / 2.0) * sign;
                            } else if (currentHandle == InteractionMode.RESIZE_TOP_RIGHT) {
                                int flip = -1;
                                modifiers.setSize(Math.max(0, modifiers.width - (int) dw),
                                        Math.max(0, modifiers.height + (int) dh));
                                modifiers.x = (int) (modifiers.x + dw / 2.0);
                                modifiers.y = (int) (modifiers.y - dh / 2.0);
                                modifiers.x += (int) (shiftX / 2.0) * flip;
                                modifiers.y += (int) (shiftY / 2.0) * flip;
                            } else {
                                // Bottom-left handle, the mirror of the top-right case: width
                                // grows with dw, height shrinks by dh, and the flipped shift keeps
                                // the right and top edges in place.
                                int flip = -1;
                                modifiers.setSize(Math.max(0, modifiers.width + (int) dw),
                                        Math.max(0, modifiers.height - (int) dh));
                                modifiers.x = (int) (modifiers.x - dw / 2.0);
                                modifiers.y = (int) (modifiers.y + dh / 2.0);
                                modifiers.x += (int) (shiftX / 2.0) * flip;
                                modifiers.y += (int) (shiftY / 2.0) * flip;
                            }
                            // workPath now holds the box turned by the element's rotation; that is
                            // what gets drawn and stored in the entry.
                            Formatter.setRotatedRect(workPath, modifiers, pe2.getRotation());
                        }

                        // The release reads back bounds, visible and selected from this entry as
                        // the new box, movable and proportional.
                        tempBounds = modifiers;
                        //add shape
                        SelectionEntry se = new SelectionEntry(pe2, workPath, currentHandle);
                        se.bounds = tempBounds;
                        se.visible = movable;
                        se.selected = proportional;
                        selectionShapes.add(se);
                    }
                }
            }
            // firstDrag is cleared after the first full step, and the new shapes are drawn in XOR
            // mode.
            firstDrag = false;
            drawSelectionShapes(g, selectionShapes);
        }

        // Scrolls the view when the pointer is in a scroll zone, then releases the graphics
        // context; pending is cleared at the end of each step.
        autoScroll(e);
        g.dispose();
        pending = false;
    }

    /**
     * Unrotated elements lose movement on a locked axis (x for outline mode 3, y for mode 4), then
     * both values are multiplied by the zoom: at zoom 2, (10,5) in mode 3 becomes (0,10). Rotated
     * elements keep both axes.
     */
    private void applyScaleLimits(FrameElement activeElement, MutableDouble mx, MutableDouble my) {
        if (activeElement.getRotation() == 0.0) {
            if (activeElement.getOutlineMode() == 3) {
                mx.setValue(0d);
            }
            if (activeElement.getOutlineMode() == 4) {
                my.setValue(0d);
            }
        }

        mx.setValue(mx.getValue() * getZoom());
        my.setValue(my.getValue() * getZoom());
    }

    public void onMouseWheelMoved(MouseWheelEvent me) {
        // The result is discarded; the call's effect is the hit test's side effects, such as
        // onSelect calls and updating activeImage.
        isOverSelected(me);
    }

    /**
     * Changes the rectangle in place to keep its height-to-width ratio. Rotated frames leave the
     * corner handles unchanged. For the right handle on a 200 by 100 frame at rotation 0 with
     * offsets (40,10), x is larger, so endy becomes 20: the box grows to 240 by 120, x stays, and
     * y moves up by 10.
     */
    public static void resizeFrame(FrameElement pe, Rectangle2D.Double modifiers, double endx, double endy, int mode) {

        double notche = pe.getRotation();
        if (notche != 0d) {
            if (mode == InteractionMode.RESIZE_TOP_RIGHT
                    || mode == InteractionMode.RESIZE_BOTTOM_LEFT
                    || mode == InteractionMode.RESIZE_TOP_LEFT
                    || mode == InteractionMode.RESIZE_BOTTOM_RIGHT) {
                return;
            }
        }

        double signe = 1d;
        double fra = modifiers.getHeight() / modifiers.getWidth();
        {
            // true: the height follows the width, false: the width follows the height
            Boolean localE = false;
            // For the top-right and bottom-left corners, the moved point is compared with the
            // diagonal from bottom-left to top-right; its side of the line picks the driving axis
            // and signe.
            if ((mode == InteractionMode.RESIZE_TOP_RIGHT || mode == InteractionMode.RESIZE_BOTTOM_LEFT)) {
                if (projectUpperEdge(modifiers, modifiers.getX() + modifiers.getWidth() + endx)
                        >= (modifiers.getY() + endy)) {
                    if (mode == InteractionMode.RESIZE_TOP_RIGHT) {
                        localE = false;
                    } else {
                        localE = true;
                    }
                    signe = 1d;
                } else {
                    if (mode == InteractionMode.RESIZE_TOP_RIGHT) {
                        localE = true;
                    } else {
                        localE = false;
                    }
                    signe = -1d;
                }
            }
            // For the top-left and bottom-right corners the comparison uses the other diagonal,
            // and signe stays 1.
            if ((mode == InteractionMode.RESIZE_TOP_LEFT || mode == InteractionMode.RESIZE_BOTTOM_RIGHT)) {
                if (projectLowerEdge(modifiers, modifiers.getX() + endx)
                        >= (modifiers.getY() + endy)) {
                    if (mode == InteractionMode.RESIZE_TOP_LEFT) {
                        localE = false;
                    } else {
                        localE = true;
                    }
                } else {
                    if (mode == InteractionMode.RESIZE_TOP_LEFT) {
                        localE = true;
                    } else {
                        localE = false;
                    }
                }
            }

            // Edge handles let the larger of the two offsets drive the resize.
            if ((mode == InteractionMode.RESIZE_TOP || mode == InteractionMode.RESIZE_BOTTOM
                    || mode == InteractionMode.RESIZE_RIGHT || mode == InteractionMode.RESIZE_LEFT)) {
                if (Math.abs(endy) > Math.abs(endx)) {
                    localE = false;
                } else {
                    localE = true;
                }
            }
            // The width follows the height as endy / fra, rounded; otherwise the height follows
            // the width as endx * fra, not rounded.
            if (!localE) {
                endx = Math.round(endy / fra);
            } else {
                endy = endx * fra;
            }
        }
        // With rotation 0 and fra 0.5, an upward drag of 20 makes endx -40: x moves by -20, y by
        // -20, and the box grows to width + 40 by height + 20, centred horizontally.
        if (mode == InteractionMode.RESIZE_TOP) {
            modifiers.x = modifiers.getX() + endx / 2d;
            modifiers.y = modifiers.getY() + endy / 2d;
            modifiers.x -= Math.sin(notche) * (double) endy / 2d;
            modifiers.y += Math.cos(notche) * (double) endy / 2d;
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() - (signe * endx)), Math.max(0, modifiers.getHeight() - endy));
        }
        // Top-right corner: y moves by signe * endy and both sides shrink by signe times their
        // offsets.
        if (mode == InteractionMode.RESIZE_TOP_RIGHT) {
            modifiers.y = modifiers.getY() + (signe * endy);
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() - (signe * endx)), Math.max(0, modifiers.getHeight() - (signe * endy)));

        }
        if (mode == InteractionMode.RESIZE_TOP_LEFT) {
            modifiers.x = modifiers.getX() + endx;
            modifiers.y = modifiers.getY() + endy;
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() - endx), Math.max(0, modifiers.getHeight() - endy));
        }
        if (mode == InteractionMode.RESIZE_BOTTOM) {
            modifiers.x = modifiers.getX() - endx / 2d;
            modifiers.y = modifiers.getY() - endy / 2d;
            modifiers.x -= Math.sin(notche) * endy / 2d;
            modifiers.y += Math.cos(notche) * endy / 2d;
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() + endx), Math.max(0, modifiers.getHeight() + endy));
        }
        // Bottom-right keeps the corner at x and y and changes only the size.
        if (mode == InteractionMode.RESIZE_BOTTOM_RIGHT) {
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() + endx), Math.max(0, modifiers.getHeight() + endy));
        }
        if (mode == InteractionMode.RESIZE_BOTTOM_LEFT) {
            modifiers.x = modifiers.getX() + (signe * endx);
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() - (signe * endx)), Math.max(0, modifiers.getHeight() - (signe * endy)));
        }
        // The left handle moves x by half of endx plus the cosine of the rotation times half of
        // endx, and y by half of endy plus the sine times half of endx; the size shrinks by both
        // offsets.
        if (mode == InteractionMode.RESIZE_LEFT) {
            modifiers.y = modifiers.getY() + (endy / 2d);
            modifiers.x = modifiers.getX() + (endx / 2d);
            modifiers.x += Math.cos(notche) * (double) endx / 2d;
            modifiers.y += Math.sin(notche) * (double) endx / 2d;
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() - (endx)), Math.max(0, modifiers.getHeight() - (endy)));

        }
        // The right handle mirrors the left one, and the size grows by both offsets.
        if (mode == InteractionMode.RESIZE_RIGHT) {
            modifiers.y = modifiers.getY() - (endy / 2d);
            modifiers.x = modifiers.getX() - (endx / 2d);
            modifiers.x += Math.cos(notche) * (double) endx / 2d;
            modifiers.y += Math.sin(notche) * (double) endx / 2d;
            modifiers.setRect(modifiers.getX(), modifiers.getY(),
                    Math.max(0, modifiers.getWidth() + (endx)), Math.max(0, modifiers.getHeight() + (endy)));

        }
    }

    /**
     * Gives the y on the diagonal through the rectangle's bottom-left and top-right corners at
     * absolute x endx; for (0,0,200,100) and x 100 it returns 50.
     */
    public static double projectUpperEdge(Rectangle2D.Double modifiers, double endx) {
        double fra = modifiers.getHeight() / modifiers.getWidth();
        return (-fra * endx) + (modifiers.getY() + (modifiers.getHeight() * (1d + (modifiers.getX() / modifiers.getWidth()))));
    }

    /**
     * Gives the y on the diagonal through the top-left and bottom-right corners: for (0,0,200,100)
     * and x 100 it returns 50, and for x 200 it returns 100.
     */
    public static double projectLowerEdge(Rectangle2D.Double modifiers, double endx) {
        double fra = modifiers.getHeight() / modifiers.getWidth();
        return (fra * endx) + (modifiers.getY() - ((fra) * modifiers.getX()));

    }

    /**
     * Mutable holder that lets applyScaleLimits change two doubles in place for its caller.
     */
    public static class MutableDouble {

        double value;

        MutableDouble(double value) {
            setValue(value);
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

}
