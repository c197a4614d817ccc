/*
 * Turns user actions in the photo browser into changes on the album page and in the browser's own
 * display. dragPhoto puts a dropped photo into the frame under the drop point or creates a new
 * photo frame there, recording undo steps and firing PhotoSelectionEvents. The sort and size
 * methods keep their choice in the static dragMode and viewType fields, which showPopupMenu reads
 * to check the matching menu items. The size methods and toggleChecked set the cell fields and
 * then call repaintLayout, which clears every cached thumbnail before a synchronous repaint.
 */
package albumphoto.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import app.albumphoto.event.PhotoSelectionEvent;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.photo.Photo;
import app.albumphoto.folder.PhotoFolderList;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.undo.TransformationGroup;
import bsd.albumphoto.util.MathUtil;

/**
 * Photo view interaction handler.
 *
 * Manages photo dragging between the PhotoView panel and album pages,
 * popup menu actions, view layout switching (small/medium/large),
 * and photo repainting/reset operations.
 *
 */
public class PhotoViewActions {
    private static ImageElement selectedLayer = null;

    public static int viewType = 1;      // 1=small, 2=medium, 3=large thumbnails
    public static int dragMode = 1;      // 1=by name, 2=by date, 3=by size

    /**
     * Set by showContextMenu to the first image layer of the frame under the right-click, or null
     * when there is none.
     */
    public static ImageElement dropTarget = null;
    /**
     * The photo right-clicked in the browser, stored by showPopupMenu.
     */
    public static Photo selectedPhoto = null;
    /**
     * Replaced with a new list on each drop that creates a frame, and holds that frame once it has
     * an image layer.
     */
    public static ArrayList<LayoutElement> selectedItems = new ArrayList<LayoutElement>();

    /**
     * Handle a photo drop from the PhotoView panel onto the album canvas.
     *
     * On an existing frame the photo replaces the frame's image,
     * otherwise a new image frame is created at the drop point.
     */
    public static void dragPhoto(int x, int y, FrameElement fr_original, Photo photoItem) {
        System.out.println("GesPhoto DragPhoto");

        ImageElement drawingLayer = null;
        TextElement drawingFrame = null;
        FrameElement fr = null;

        // A page that forbids editing ends the drop at once with an error and a return to the
        // pointer tool, and nothing else changes.
        if (Applic.getCurrentFrame().isEditingAllowed() == false) {
            PageEditor.showEditError();
            ToolMode.selectCreationMode();
            Applic.mainPanel.repaint();
            return;
        }
        // layer principal de la frame hit
        if (fr_original != null) {
            fr = (FrameElement) fr_original;
        } else {
            fr = (FrameElement) Applic.getCurrentFrame().findStructureAt(new Point(x, y));
        }

        // The hit frame is replaced by its base element, whose first image layer and first text
        // frame decide below how the photo is applied.
        if (fr != null) {
            fr = fr.getBaseElement();
            drawingLayer = PageEditor.firstLayer((LayoutElement) fr);
            drawingFrame = PageEditor.firstFrame((LayoutElement) fr);
        }

        // Both the main window and the canvas get the wait cursor, and cursorLocked is set while
        // the photo is applied.
        PageEditor.setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PageEditor.setBusyCursor(Applic.mainPanel, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PageEditor.cursorLocked = true;

        File fectl = new File(photoItem.getPath());
        // A photo whose file no longer exists changes nothing on the page; only the tool reset and
        // repaint at the end run.
        if (fectl.exists()) {
            // existing frame: replace its image
            if ((fr != null) && (fr.getKind() != 1)) {

                // undo
                TransformationGroup tg = new TransformationGroup(Applic.getCurrentFrame());
                // The frame joins the undo group before it is changed and is updated in it
                // afterwards, and the group is pushed only on the two paths that actually change
                // the frame.
                tg.addItem((LayoutElement) fr);

                // transformation de fr en dure
                if ((drawingLayer == null) && (drawingFrame != null)) {
                    // A frame with a text frame but no image layer first gets one from addPhoto,
                    // and the layer is then looked up again.
                    PageEditor.addPhoto((FrameElement) fr, 8, 0, 0, 0, 0, 1);
                    drawingLayer = PageEditor.firstLayer((LayoutElement) fr);
                }

                if (drawingLayer != null) {

                    // A photo already marked selected is handed to the frame whole through
                    // setPhoto; otherwise only an empty layer, or one whose fill mode is 1, takes
                    // the new image, and a filled layer with another fill mode is left unchanged
                    // with no undo entry.
                    if (photoItem.isSelected() == true) {
                        ((FrameElement) fr).setPhoto(photoItem);
                        tg.updateItem((LayoutElement) fr);
                        PageEditor.pushUndo(tg);
                        Applic.getCurrentFrame().fireEvent(new PhotoSelectionEvent(Applic.getCurrentFrame(), (LayoutElement) fr, 3));
                    }
                    else {

                        if ((drawingLayer.hasImage() == false)
                                || ((drawingLayer.hasImage() == true) && (drawingLayer.getFillMode() == 1))) {

                            ArrayList<LayoutElement> list = new ArrayList();

                            // removePhoto runs while the layer still points to the old path, so
                            // the browser repaints the thumbnail of the photo being replaced.
                            removePhoto((FrameElement) fr);
                            drawingLayer.setFolderPath(photoItem.getPath());
                            drawingLayer.setContent(photoItem.getTitle());
                            // The layer position is reset before the new photo's data is copied
                            // in.
                            drawingLayer.setLocation(new Point(0, 0));

                            PhotoStructureCopier.applyPhotoToStructure(photoItem, drawingLayer);

                            tg.updateItem((LayoutElement) fr); // UnDo
                            list.add((LayoutElement) fr);

                            PageEditor.pushUndo(tg); // UnDo

                            PhotoSelectionEvent _event = new PhotoSelectionEvent(Applic.getCurrentFrame(), list, 3);
                            Applic.getCurrentFrame().fireEvent(_event);

                        }

                    }

                }
            }
            // otherwise create a new image frame at the drop point
            else {
                selectedItems = new ArrayList();
                // With no frame hit, or a frame of kind 1, a new 100 mm by 100 mm photo frame is
                // placed at the drop point converted to page coordinates.
                FrameElement ctlSelectedFrame = (FrameElement) PageEditor.addNewPhoto(8, Applic.getCurrentFrame().toPageXExact(x), Applic.getCurrentFrame().toPageYExact(y), (int) MathUtil.mmToPx(100.0), (int) MathUtil.mmToPx(100.0), 1);

                // Snapping happens before fitFrameToPhoto so the crop uses the frame's final bounds.
                GridPainter.snapBounds(Applic.getCurrentFrame(), ctlSelectedFrame); // snap to  magnetic grid
                ImageElement ctlSelectedLayer = PageEditor.firstLayer((LayoutElement) ctlSelectedFrame);
                if (ctlSelectedLayer != null) {
                    selectedItems.add(ctlSelectedFrame);
                    ctlSelectedLayer.setFolderPath(photoItem.getPath());
                    ctlSelectedLayer.setContent(photoItem.getTitle());

                    PhotoStructureCopier.applyPhotoToStructure(photoItem, ctlSelectedLayer);
                    PageEditor.fitFrameToPhoto((FrameElement) selectedItems.get(0));

                    PhotoSelectionEvent _event = new PhotoSelectionEvent(Applic.getCurrentFrame(), selectedItems, 3);
                    Applic.getCurrentFrame().fireEvent(_event);
                }
            }
        }
        // Every path past the edit check ends by returning to the pointer tool and repainting the
        // canvas.
        ToolMode.selectCreationMode();
        Applic.mainPanel.repaint();
    }

    /**
     * Toggle crop mode for the selected photo in the PhotoView panel.
     */
    public void toggleChecked(PhotoView photoView) {
        ImageIcon _icon = new ImageIcon(getClass().getResource( "/bsd/albumphoto/icones/icones_png/bsd/checked.gif"));
        // Flips showText, sets textHeight to 0 or PhotoView.defaultTextHeight to match, and shows
        // the checked icon on cropModeItem only while text is shown.
        if (photoView.showText == true) {
            photoView.showText = false;
            photoView.textHeight = 0;
            Applic.getMainFrame().cropModeItem.setIcon(null);

        }
        else {
            photoView.showText = true;
            photoView.textHeight = PhotoView.defaultTextHeight;
            Applic.getMainFrame().cropModeItem.setIcon(_icon);
        }

        // The layout fields get the same reset the size methods use before repaintLayout rebuilds
        // the view.
        photoView.columns = -1;
        photoView.rows = -1;
        photoView.columnCount = 1;

        repaintLayout(photoView);
        photoView.repaint();
    }

    /**
     * Set photo sort order to "Normal" (by name).
     */
    public static void setViewNormal(PhotoView photoView) {
        // dragMode keeps the sort choice for showPopupMenu, and the collection's comparator is
        // replaced before the repaint.
        dragMode = 1;
        photoView.getPhotoCollection().setComparator(new PhotoFolderList.FileNameComparator());
        photoView.repaint();
    }

    /**
     * Set photo sort order to "Compact" (by date).
     */
    static void setViewCompact(PhotoView photoView) {
        dragMode = 2;
        photoView.getPhotoCollection().setComparator(new PhotoFolderList.DateOrderComparator());
        photoView.repaint();
    }

    /**
     * Set photo sort order to "Wide" (by size).
     */
    static void setViewWide(PhotoView photoView) {
        dragMode = 3;
        photoView.getPhotoCollection().setComparator(new PhotoFolderList.FileSizeComparator());
        photoView.repaint();
    }

    /**
     * Display the photo context menu (right-click).
     * Shows current view type and sort order with a checked icon.
     */
    public void showPopupMenu(PhotoView photoView, int x, int y, Photo photo) {
        // All six items lose their icon and the sort items are enabled again; then one sort item
        // and one size item are checked from dragMode and viewType, and a value outside 1 to 3
        // leaves that group unchecked.
        selectedPhoto = photo;
        ImageIcon _icon = new ImageIcon(getClass().getResource(
                "/bsd/albumphoto/icones/icones_png/bsd/checked.gif"));
        Applic.getMainFrame().smallViewItem.setIcon(null);
        Applic.getMainFrame().mediumViewItem.setIcon(null);
        Applic.getMainFrame().largeViewItem.setIcon(null);
        Applic.getMainFrame().sortByNameItem.setIcon(null);
        Applic.getMainFrame().sortByDateItem.setIcon(null);
        Applic.getMainFrame().sortBySizeItem.setIcon(null);
        Applic.getMainFrame().sortByNameItem.setEnabled(true);
        Applic.getMainFrame().sortByDateItem.setEnabled(true);
        Applic.getMainFrame().sortBySizeItem.setEnabled(true);

        if (PhotoViewActions.dragMode == 1) {
            Applic.getMainFrame().sortByNameItem.setIcon(_icon);
        }
        if (PhotoViewActions.dragMode == 2) {
            Applic.getMainFrame().sortByDateItem.setIcon(_icon);
        }
        if (PhotoViewActions.dragMode == 3) {
            Applic.getMainFrame().sortBySizeItem.setIcon(_icon);
        }

        if (PhotoViewActions.viewType == 1) {
            Applic.getMainFrame().smallViewItem.setIcon(_icon);
        }
        if (PhotoViewActions.viewType == 2) {
            Applic.getMainFrame().mediumViewItem.setIcon(_icon);
        }
        if (PhotoViewActions.viewType == 3) {
            Applic.getMainFrame().largeViewItem.setIcon(_icon);
        }

        Applic.getMainFrame().photoPopupMenu.show(photoView, x, y);
    }

    /**
     * Reset all photo thumbnails.
     */
    public static void resetPhotos(PhotoView photoView) {
        Photo photo;
        int countPhotos = 0;
        // A view with no collection resets nothing; otherwise each non-null photo loses its
        // thumbnail and has thumbState set to 0.
        if (photoView.getPhotoCollection() == null) {
            countPhotos = 0;
        } else {
            countPhotos = photoView.getPhotoCollection().size();
        }
        for (int i = 0; i < countPhotos; i++) {
            photo = (Photo) photoView.getPhotoCollection().get(i);
            if (photo != null) {
                photo.clearThumbnail();
                photo.thumbState = 0;
            }
        }
    }

    /**
     * Switch to small thumbnail layout.
     */
    public static void applyLayoutSmall(PhotoView photoView) {
        viewType = 1;
        photoView.cellWidth = PhotoView.smallThumbSize;
        photoView.cellPadX = PhotoView.defaultPadX;
        photoView.cellPadY = PhotoView.defaultPadY;
        // A slot is the cell plus padding on both sides, and its height also starts from
        // cellWidth, so cells are square.
        photoView.slotWidth = photoView.cellWidth + photoView.cellPadX * 2;
        photoView.slotHeight = photoView.cellWidth + photoView.cellPadY * 2;
       
            // columns and rows at -1 with columnCount 1 is the same reset every layout change here
            // applies.
            photoView.columns = -1;
        
        photoView.rows = -1;
        photoView.columnCount = 1;

        repaintLayout(photoView);
    }

    /**
     * Switch to medium thumbnail layout.
     */
    public static void applyLayoutMedium(PhotoView photoView) {
        viewType = 2;
        photoView.cellWidth = PhotoView.defaultCellWidth;
        photoView.cellPadX = PhotoView.defaultPadX;
        photoView.cellPadY = PhotoView.defaultPadY;
        photoView.slotWidth = photoView.cellWidth + photoView.cellPadX * 2;
        photoView.slotHeight = photoView.cellWidth + photoView.cellPadY * 2;
       
            photoView.columns = -1;
        
        photoView.rows = -1;
        photoView.columnCount = 1;

        repaintLayout(photoView);
    }

    /**
     * Switch to large thumbnail layout.
     */
    public static void applyLayoutLarge(PhotoView photoView) {
        viewType = 3;
        photoView.cellWidth = PhotoView.maxCellWidth;
        photoView.cellPadX = PhotoView.defaultPadX;
        photoView.cellPadY = PhotoView.defaultPadY;
        photoView.slotWidth = photoView.cellWidth + photoView.cellPadX * 2;
        photoView.slotHeight = photoView.cellWidth + photoView.cellPadY * 2;
       
            photoView.columns = -1;
        
        photoView.rows = -1;
        photoView.columnCount = 1;

        repaintLayout(photoView);
    }

    /**
     * Repaint the photo view with reset thumbnails.
     */
    public static void repaintLayout(PhotoView photoView) {
        // Clearing thumbnails first means the repaint below starts with no cached thumbnail.
        resetPhotos(photoView);
        photoView.revalidate();
        // unlimitedSize is true only for the synchronous paintImmediately call over a 32000 by
        // 32000 pixel area and is cleared straight after it.
        PhotoView.unlimitedSize = true;
        photoView.paintImmediately(0, 0, 32000, 32000);
        PhotoView.unlimitedSize = false;
    }

    /**
     * Restore default dimensions.
     */
    public static void applyDefaultLayout(PhotoView photoView) {
        // Unlike the size methods, this neither changes viewType nor repaints, leaving that to the
        // caller; with these values a slot is 70 + 2 × 6 = 82 wide and 70 + 2 × 2 = 74 high.
        photoView.cellWidth = 70;
        photoView.cellPadX = 6;
        photoView.cellPadY = 2;
        photoView.slotWidth = photoView.cellWidth + photoView.cellPadX * 2;
        photoView.slotHeight = photoView.cellWidth + photoView.cellPadY * 2;
       
            photoView.columns = -1;
        
        photoView.rows = -1;
        photoView.columnCount = 1;
    }

    /**
     * Show canvas context menu at the given coordinates.
     * Only displays if a drop target layer is set.
     */
    public static void showContextMenu(int x, int y) {
        LayoutElement selectedFrame = null;

        dropTarget = null;
        // A hit resolves to the base element's first image layer; a frame without one leaves
        // dropTarget null, so no menu appears.
        selectedFrame = Applic.getCurrentFrame().findStructureAt(new Point(x, y));
        if (selectedFrame != null) {
            // droptarget
            dropTarget = PageEditor.firstLayer((LayoutElement) (selectedFrame.getBaseElement()));

        }

        // dropTarget is cleared before the hit test, so the menu shows only for a frame hit by
        // this click.
        if (dropTarget != null) {
            Applic.canvasPopupMenu.show(Applic.mainPanel, x, y);
        }

    }

   
    /**
     * Only repaints the browser thumbnail of the album photo that matches the frame's first image
     * layer, and leaves the frame unchanged; the argument must be a FrameElement because of the
     * cast.
     */
    public static void removePhoto(LayoutElement drawingFrame){
            
       ImageElement drawingLayer=null;
       Photo photo;
       
       drawingLayer=PageEditor.firstLayer((FrameElement)drawingFrame);
       if (drawingLayer!=null){
          photo=Applic.getAlbum().findPhoto(drawingLayer);
                    
          Applic.getAlbum().getPhotoView().getPhotoView().repaintPhoto(photo);
       }
    
    }

}
