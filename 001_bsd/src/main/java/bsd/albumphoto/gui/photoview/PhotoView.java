/*
 * Shows the photos of the controller's album as a scrollable grid of thumbnails, with a label
 * under each one and a mark on photos the current album already uses. The grid is laid out row by
 * row from fixed slot sizes. The column count is fixed, derived from a row count, or fitted to the
 * panel width, and it is computed in paint, so hit testing and cell repaints depend on the last
 * paint. Thumbnails come from a background ThumbnailCreator: painting and scrollToPhoto hand it
 * one photo at a time, only while it has nothing pending. Mouse handlers keep an identity-based
 * selection set, tell ThumbnailListeners of each change, and drive rubber-band selection, popups,
 * drag cursors and drops onto the main panel.
 */
package bsd.albumphoto.gui.photoview;

import bsd.albumphoto.aview.PhotoListController;
import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;
import albumphoto.gui.PhotoViewActions;
import bsd.albumphoto.gui.dialogue.ChoixPhotos;
import bsd.albumphoto.gui.dialogue.DialPhoto;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.photo.PhotoCollection;
import bsd.albumphoto.photo.PhotoEvent;
import app.albumphoto.folder.PhotoFolderList;
import bsd.albumphoto.photo.PhotoListEvent;
import bsd.albumphoto.photo.PhotoListListener;
import bsd.albumphoto.photo.PhotoListener;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.photo.ThumbnailCreator;
import bsd.albumphoto.photo.Thumbnail;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class PhotoView extends JPanel implements PhotoListListener, PhotoListener, ActionListener, MouseListener, MouseMotionListener, Scrollable {

    /**
     * Controller supplying the album whose photo list this view draws; while it is null the view
     * has no photos.
     */
    private PhotoListController model = null;

    BufferedImage dragImage;

    Timer timer = new Timer();

    /**
     * Selected Photo objects; membership is tested by identity in isSelected, and every change is
     * followed by notifyListeners.
     */
    HashSet selected = new HashSet();

    ArrayList<ThumbnailListener> listeners = new ArrayList<ThumbnailListener>();

    private ThumbnailCreator loader = null;

    TransferHandler transferHandler = null;

    /**
     * Only showText is read in this class; it hides both the labels and the status-bar icon set by
     * startLoading.
     */
    boolean showSelection = true;
    boolean showGrid = true;
    boolean animate = true;

    ImageIcon markIcon = null;

    public static int defaultCellWidth = 90;
    public static int smallThumbSize = 70;
    public static int defaultPreviewSize = 200;
    public static int defaultPadX = 4;
    public static int defaultPadY = 2;
    public static int defaultTextHeight = 19;

    public int cellWidth = defaultCellWidth;
    public int cellPadX = defaultPadX;
    public int cellPadY = defaultPadY;
    public int textHeight = defaultTextHeight;
    /**
     * Slot sizes are computed once from the initial cell width and padding, so 90 + 4 * 2 = 98
     * wide and 90 + 2 * 2 = 94 high; later changes to cellWidth or the paddings do not resize
     * slots.
     */
    public int slotWidth = cellWidth + cellPadX * 2;
    public int slotHeight = cellWidth + cellPadY * 2;
    /**
     * -1 means not fixed; at most one of columns and rows is set, since each setter clears the
     * other.
     */
    public int columns = -1;
    public int rows = -1;
    /**
     * Columns actually used for layout, recomputed on every paint and read by the hit-testing and
     * repaint helpers.
     */
    public int columnCount = 1;

    public boolean showText = true;

    /**
     * Static, so one flag shared by every instance; while true, paint draws a waiting icon and
     * message.
     */
    public static boolean loading = false;

    /**
     * Kind of gesture begun by the last press, DRAG_RUBBER_BAND or DRAG_ITEM; mouseReleased only
     * acts on the rubber-band case.
     */
    int dragState = 0;

    static final int DRAG_RUBBER_BAND = 1;
    static final int DRAG_ITEM = 2;

    Rectangle rubberBand = null;
    /**
     * Band as last painted, kept so the release repaint also clears the previous outline.
     */
    Rectangle lastRubberBand = null;

    /**
     * Set after a rubber-band release so the click event that follows it does not change the
     * selection again.
     */
    boolean suppressClick = false;

    public static boolean unlimitedSize = false;

    public static int maxCellWidth = 120;

    /**
     * Press that may start a drag; cleared once the drag cursor is set or the button is released.
     */
    MouseEvent pressEvent = null;

    public PhotoView() {
        this(null);
    }

    /**
     * Preselects the first photo of the given collection, if it is non-empty.
     */
    public PhotoView(PhotoCollection photoCollection) {
        initialize();
        if (photoCollection != null && photoCollection.size() > 0) {
            selected.add(photoCollection.get(0));
        }
    }

    /**
     * The status-label icon is set only when labels are shown; then a new thumbnail thread is
     * started at minimum priority with this view as its target.
     */
    public void startLoading() {
        ImageIcon loader1 = new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/checked.gif"));

        if (!this.showText) {
            Applic.getMainFrame().statusLabel.setIcon(null);
        } else {
            Applic.getMainFrame().statusLabel.setIcon(loader1);
        }

        loader = new ThumbnailCreator(this);
        loader.start();
        loader.setPriority(Thread.MIN_PRIORITY);

    }

    /**
     * Pauses the loader and spins with Thread.yield until its pending request finishes; returns at
     * once if loading was never started.
     */
    public void waitForLoader() {

        if (getLoader() == null) {
            return;
        }

        getLoader().pause();
        while (getLoader().hasPending()) {
            Thread.yield();
        }
    }

    /**
     * Cancels the loader, then scrollToPhoto(null) repaints nothing but may queue the first photo
     * still lacking a thumbnail.
     */
    public void cancelLoading() {
        getLoader().cancel();
        scrollToPhoto(null);
    }

    public PhotoCollection getPhotos() {
        return this.getPhotoCollection();
    }

    /**
     * Null when there is no controller or it has no album.
     */
    public PhotoFolderList getPhotoCollection() {
        if (getModel() == null) {
            return null;
        }
        if (getModel().getAlbum() == null) {
            return null;
        }
        return getModel().getAlbum().getPhotos();
    }

    /**
     * Clears each photo's listeners before adding this view, so a photo only reports to this view
     * afterwards and re-registration never adds a duplicate.
     */
    public void registerPhotos() {
        for (int i = 0; i < getPhotos().size(); i++) {
            Photo v = getPhotos().get(i);
            v.clearListeners();
            v.addListener(this);
        }
    }

    /**
     * Returns a copy, so callers can change it without touching the selection.
     */
    public Collection getSelectedPhotos() {
        return new HashSet(selected);
    }

    public int getSelectionCount() {
        return selected.size();
    }

    /**
     * Listeners are told only when the photo really was selected.
     */
    public void deselect(Photo photo) {
        if (isSelected(photo)) {
            selected.remove(photo);
            notifyListeners();
        }
    }

    public void addThumbnailListener(ThumbnailListener listener) {
        listeners.add(listener);
    }

    public void removeThumbnailListener(ThumbnailListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own ViewChangeEvent with this view as source.
     */
    protected void notifyListeners() {
        Iterator<ThumbnailListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().viewChanged(new ViewChangeEvent(this));
        }
    }

    /**
     * Installs the drag-and-drop transfer handler and routes this panel's own mouse events to its
     * handlers.
     */
    public void initialize() {
        transferHandler = new ThumbnailTransferHandler(this);
        setTransferHandler(transferHandler);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Fixes the column count and sets columnCount at once, so hit testing is right even before the
     * next paint.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        this.rows = -1;
        this.columnCount = columns;
        revalidate();
        repaint();
    }

    public int getColumns() {
        return this.columns;
    }

    /**
     * columnCount is left for paint to derive from the new row count.
     */
    public void setRows(int rows) {
        this.rows = rows;
        this.columns = -1;
        revalidate();
        repaint();
    }

    public int getRows() {
        return this.rows;
    }

    @Override
    public void paint(Graphics g) {

        super.paint(g);

        Graphics2D g2 = (Graphics2D) g;

        Rectangle clip = g2.getClipBounds();
        Dimension d = getSize();
        // Here layout works as if the panel were 32000 by 32000 and the panel is resized to its
        // preferred size.
        if (unlimitedSize) {
            d.setSize(32000, 32000);
            this.setSize(getPreferredSize());
        }

        int count = 0;
        if (getPhotoCollection() != null) {
            count = getPhotoCollection().size();
        }

        if (loading) {
            ImageIcon attente = new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/attente2.gif"));

            int iconHGap = 20;
            int iconVGap = 25;
            int left = iconHGap + 45;
            int y = iconVGap + 20;

            attente.paintIcon(this, g2, iconHGap, iconVGap);

            Font myFont = new Font("Tahoma", Font.PLAIN, 10);
            FontRenderContext context = g2.getFontRenderContext();
            // Text colour follows the application style: white for the simple style, black
            // otherwise.
            if (albumphoto.gui.AppConstants.currentStyle == albumphoto.gui.AppConstants.styleSimple) {
                g2.setColor(Color.WHITE);
            } else {
                g2.setColor(Color.BLACK);
            }

            TextLayout layout = new TextLayout(Applic.getMessage("Attente.libelle.text"),
                    myFont,
                    context);
            Rectangle2D bounds = layout.getBounds();

            layout.draw(g2, left, y);
        }

        columnCount = columns;

        // With 10 photos and 3 rows, 10 / 3 = 3 and 3 * 3 < 10, so 4 columns; with no rows and a
        // width of 400, 400 / 98 = 4 columns, at least 1.
        if (columns < 0) {
            if (rows > 0) {
                columnCount = count / rows;
                if (columnCount * rows < count) {
                    columnCount++;
                }
            } else {
                columnCount = (int) (d.getWidth() / slotWidth);
                if (columnCount == 0) {
                    columnCount = 1;
                }
            }
        }

        int x = 0;
        int y = 0;

        Rectangle box = new Rectangle();

        // Cells go left to right and wrap after columnCount; only cells meeting the clip are
        // drawn, which keeps partial repaints cheap.
        for (int i = 0; i < count; i++) {
            box.setBounds(x * slotWidth, y * slotHeight, slotWidth, slotHeight);
            if (box.intersects(clip)) {
                Photo v = getPhotoCollection().get(i);
                if (v != null) {
                    paintPhoto(g2, v, x * slotWidth, y * slotHeight, isSelected(v));
                }
            }

            x++;
            if (x >= columnCount) {
                y++;
                x = 0;
            }
        }

        // Drawn with a 1-pixel black stroke, and the graphics stroke and colour are restored
        // afterwards.
        if (rubberBand != null) {
            Stroke oldStroke = g2.getStroke();
            Color oldColor = g2.getColor();
            g2.setStroke(new BasicStroke(1));
            g2.setColor(Color.BLACK);
            g2.draw(rubberBand);
            g2.setColor(oldColor);
            g2.setStroke(oldStroke);

            lastRubberBand = rubberBand;
        }
    }

    /**
     * Draws one cell at slot origin (x, y): thumbnail, border, selection frame, in-use mark and
     * label.
     */
    private void paintPhoto(Graphics2D g2, Photo photo, int x, int y, boolean selected) {

        int iconWidth = 0;
        boolean mustpaintMark = false;

        Thumbnail thumb = null;

        // A photo without a thumbnail is requested only while the loader is idle, and the default
        // image stands in until the thumbnail arrives.
        if (photo.hasThumbnail()) {
            thumb = photo.getThumbnail();
        } else if (loader != null && !loader.hasPending()) {
            loader.request(photo);
            thumb = Thumbnail.getDefault();
        }

        if (thumb == null) {
            thumb = Thumbnail.getDefault();
        }

        BufferedImage image = thumb.getImage();

        // Nothing at all is drawn for the cell when the thumbnail has no image.
        if (image == null) {
            return;
        }

        // The image is centred in the slot, so an 80-pixel-wide image in a 98-pixel slot starts 9
        // pixels in.
        int xImage = x + (slotWidth - image.getWidth()) / 2;
        int yImage = y + (slotHeight - iconWidth - image.getHeight()) / 2;
        g2.drawImage(image, new AffineTransform(1, 0, 0, 1, xImage, yImage), null);

        if (mustpaintMark) {
            markIcon.paintIcon(this, g2, x + (slotWidth - markIcon.getIconWidth()) / 2, y + (slotHeight - markIcon.getIconHeight()) / 2);
        }

        Stroke oldStroke = g2.getStroke();
        Color oldColor = g2.getColor();
        g2.setStroke(new BasicStroke(1));
        if (albumphoto.gui.AppConstants.currentStyle == albumphoto.gui.AppConstants.styleSimple) {
            g2.setColor(Color.WHITE);
        } else {
            g2.setColor(Color.BLACK);
        }
        g2.drawRect(xImage, yImage, image.getWidth(), image.getHeight());
        g2.setColor(oldColor);
        g2.setStroke(oldStroke);

        // Selection is shown as a 2-pixel frame in the highlight colour over the 1-pixel border.
        if (selected) {
            {
                oldStroke = g2.getStroke();
                oldColor = g2.getColor();
                g2.setStroke(new BasicStroke(2));
                g2.setColor(Applic.highlightColor);
                g2.drawRect(xImage, yImage, image.getWidth(), image.getHeight());
                g2.setColor(oldColor);
                g2.setStroke(oldStroke);
            }
        }

        // For a 98 slot, an 80 image and a 16 icon, the mark sits at x + 1 + 4, across the image's
        // top-left corner.
        if ((Applic.getAlbum() != null) && Applic.getAlbum().isPhotoUsed(photo)) {
            ImageIcon icon = new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/accept.png"));

            icon.paintIcon(this, g2,
                    x + (slotWidth - image.getWidth() - icon.getIconWidth()) / 2 + 4,
                    y + (slotHeight - image.getHeight() - icon.getIconHeight()) / 2 + 4);
        }

        // The background is switched for the label and restored at the end of the method.
        Color oldCol = g2.getBackground();
        if (selected) {
            g2.setBackground(Applic.highlightColor);
        } else {
            g2.setBackground(getBackground());
        }

        if (showText) {
            Font myFont = new Font("Tahoma", Font.PLAIN, 10);
            FontRenderContext context = g2.getFontRenderContext();
            if (albumphoto.gui.AppConstants.currentStyle == albumphoto.gui.AppConstants.styleSimple) {
                g2.setColor(Color.WHITE);
            } else {
                g2.setColor(Color.BLACK);
            }
            String s = photo.getLabel();
            TextLayout layout = new TextLayout(s, myFont, context);
            Rectangle2D bounds = layout.getBounds();
            boolean tooBig = false;

            int ellipsisWidth = (int) new TextLayout("..", myFont, context).getBounds().getWidth();

            // The label loses one character at a time until it fits the slot minus the width of
            // "..", then three more characters go and "..." is added.
            while (bounds.getWidth() > (slotWidth - ellipsisWidth) && (s.length() > 0)) {
                s = s.substring(0, s.length() - 1);
                layout = new TextLayout(s, myFont, context);
                bounds = layout.getBounds();
                tooBig = true;
            }

            if (tooBig) {
                s = s.substring(0, s.length() - 3);
                s += "...";
                layout = new TextLayout(s, myFont, context);
            }

            // Centring uses the width measured before the ellipsis was added; the baseline sits 2
            // pixels above the slot bottom.
            float w = (float) (slotWidth - ellipsisWidth - bounds.getWidth()) / 2;
            layout.draw(g2, x + ((int) w - 0 - (int) bounds.getMinX()), y + slotHeight - 2);
        }
        g2.setBackground(oldCol);
    }

    /**
     * Needs a parent, whose size is also the minimum result, so the panel always fills its
     * viewport.
     */
    @Override
    public Dimension getPreferredSize() {
        int width = 0;
        int height = 0;

        int rw = (int) getParent().getSize().getWidth();
        int rh = (int) getParent().getSize().getHeight();

        // A single row spans the parent's height and has one slot per photo plus one spare.
        if (rows == 1) {
            Dimension size = getSize();
            height = (int) getParent().getSize().getHeight();
            width = slotWidth;
            if (getPhotos() != null) {
                width += slotWidth * (getPhotos().size() / rows);
            }
        } else if (columns > 0) {
            width = slotWidth * columns;
            height = slotHeight;
            if (getPhotos() != null) {
                height += slotHeight * (getPhotos().size() / columns);
            }
        } else if (rows > 0) {
            height = slotHeight * rows;
            width = slotWidth;
            if (getPhotos() != null) {
                width += slotWidth * (getPhotos().size() / rows);
            }
        } else {
            // With neither rows nor columns fixed, the column count comes from the panel's current
            // width, as in paint.
            int columns = (int) (getSize().getWidth() / slotWidth);
            if (columns == 0) {
                columns = 1;
            }
            width = slotWidth * columns;
            height = slotHeight;
            if (getPhotos() != null) {
                height += slotHeight * (getPhotos().size() / columns);
            }
        }

        width = Math.max(width, rw);
        height = Math.max(height, rh);

        Dimension d = new Dimension(width, height);
        return d;
    }

    /**
     * Reregisters with every photo, since the list may hold new ones, then lays out and repaints.
     */
    @Override
    public void onPhotoListChanged(PhotoListEvent evt) {
        registerPhotos();
        revalidate();
        repaint();
    }

    public void refresh() {
        this.revalidate();
        this.repaint();
    }

    /**
     * Repaints only the cells showing the photo that fired the event.
     */
    @Override
    public void onPhotoChanged(PhotoEvent evt) {
        repaintPhoto((Photo) evt.getSource());
    }

    /**
     * Index 9 with 4 columns gives row 2 and column 1, so the cell at (98, 188) is repainted.
     */
    protected void repaintCell(int index) {
        if (index >= 0) {
            int y = index / columnCount;
            repaint(0, (index - y * columnCount) * slotWidth, y * slotHeight, slotWidth, slotHeight);
        }
    }

    /**
     * Compares by identity and repaints every cell holding the photo; a photo not in the list
     * repaints nothing.
     */
    public void repaintPhoto(Photo photo) {
        for (int i = 0; i < getPhotoCollection().size(); i++) {
            if (photo == getPhotoCollection().get(i)) {
                repaintCell(i);
            }
        }
    }

    /**
     * Returns a photo only when the point lies on its image, not just anywhere in its slot, so
     * clicks in the padding count as empty space.
     */
    private Photo photoAt(int x, int y) {
        if (getPhotoCollection() == null) {
            return null;
        }
        Photo photo = null;
        int row = y / slotHeight;
        int col = x / slotWidth;

        int index = (row * columnCount) + col;

        if (index < getPhotoCollection().size()) {
            if (getImageBounds(index).contains(new Point(x, y))) {
                photo = getPhotoCollection().get(index);
            }
        }
        return photo;
    }

    /**
     * Uses the thumbnail's size, or 100 by 75 when it has none yet, centred as paintPhoto centres
     * the image; null past the end.
     */
    protected Rectangle getImageBounds(int index) {
        if (index < getPhotoCollection().size()) {
            Rectangle bounds;
            Photo v = getPhotoCollection().get(index);

            Applic.getLogger().finest("Checking bounds");
            int width = 100;
            int height = 75;
            Thumbnail thumb = null;

            if (v.hasThumbnail()) {
                thumb = v.getThumbnail();
            }

            if (thumb != null) {
                BufferedImage image = thumb.getImage();
                width = image.getWidth();
                height = image.getHeight();
            }

            int y = index / columnCount;
            int x = ((index) - y * columnCount) * slotWidth;
            x += (slotWidth - width) / 2;
            y = ((y * slotHeight) + ((slotHeight - height) / 2));
            bounds = new Rectangle(x, y, width, height);
            return bounds;
        } else {
            return null;
        }
    }

    /**
     * Whole slot rectangle, or null when the index is outside the list.
     */
    protected Rectangle getSlotBounds(int index) {
        Rectangle r = null;

        if ((index >= 0) && (index < getPhotoCollection().size())) {
            int y = index / columnCount;
            int x = ((index) - y * columnCount) * slotWidth;
            r = new Rectangle(x, y * slotHeight, slotWidth, slotHeight);
        }
        return r;
    }

    /**
     * Repaints the photo, then asks the idle loader for one photo that lacks a thumbnail and has
     * thumbState 0, preferring the first visible one.
     */
    public void scrollToPhoto(Photo photo) {
        repaintPhoto(photo);

        Container parent = this.getParent();
        Rectangle bounds = null;

        if (parent instanceof JViewport) {
            bounds = ((JViewport) parent).getViewRect();
        }

        Photo firstVisible = null;

        for (int i = 0; i < getPhotoCollection().size(); i++) {
            Photo v = getPhotoCollection().get(i);

            // The first such photo is kept as a fallback until one inside the viewport is found.
            if (!v.hasThumbnail() && (v.thumbState == 0)) {
                Rectangle r2 = getImageBounds(i);
                if ((r2 != null) && (bounds != null)) {
                    if (r2.intersects(bounds)) {
                        firstVisible = v;
                        break;
                    } else if (firstVisible == null) {
                        firstVisible = v;
                    }
                } else {
                    // Without a viewport there is no visible area to test, so nothing is
                    // requested.
                    return;
                }
            }
        }
        if ((firstVisible != null) && (loader != null) && !loader.hasPending()) {
            loader.request(firstVisible);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Swallows the click that follows a rubber-band release.
        if (suppressClick) {
            suppressClick = false;
            return;
        }

        Photo photo = photoAt(e.getX(), e.getY());

        if (photo != null) {
            // Ctrl-click toggles one photo, and a plain click makes it the only selection.
            if (e.isControlDown()) {
                toggleSelection(photo);

            } else {
                selectOnly(photo);
            }
            if (e.getClickCount() == 2) {
            }
        } else if (!e.isControlDown()) {
            Object[] c = selected.toArray();
            selected.clear();
            notifyListeners();
            for (int i = 0; i < c.length; i++) {
                repaintPhoto((Photo) c[i]);
            }
        }

        repaintPhoto(photo);
    }

    private void toggleSelection(Photo photo) {
        boolean state = isSelected(photo);
        if (state) {
            selected.remove(photo);
        } else {
            selected.add(photo);
        }
        notifyListeners();
        repaintPhoto(photo);
    }

    private void selectOnly(Photo photo) {
        Object[] c = selected.toArray();
        selected.clear();
        for (int i = 0; i < c.length; i++) {
            repaintPhoto((Photo) c[i]);
        }
        selected.clear();
        selected.add(photo);
        notifyListeners();
        repaintPhoto(photo);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {

        // Presses are ignored when this view's model is the photo-chooser's album view.
        if (getModel() == ChoixPhotos.albumView) {
            return;
        }

        pressEvent = e;

        Photo v = photoAt(e.getX(), e.getY());

        // Every press clears the selection first, even with Ctrl held.
        Object[] c = selected.toArray();
        selected.clear();
        notifyListeners();

        for (int i = 0; i < c.length; i++) {
            repaintPhoto((Photo) c[i]);
        }

        // Empty space starts a zero-size rubber band at the press point; a photo becomes the only
        // selection and may be dragged.
        if (v == null) {
            dragState = DRAG_RUBBER_BAND;
            if (!e.isControlDown()) {
            }
            rubberBand = new Rectangle(e.getX(), e.getY(), 0, 0);
        } else {
            selected.add(v);
            notifyListeners();
            repaintPhoto(v);
            dragState = DRAG_ITEM;
        }

        // A right-button or Ctrl press opens the popup for the photo under the pointer, which may
        // be null.
        if (e.getButton() == MouseEvent.BUTTON3 || (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            PhotoViewActions premierPlanPopupActions = new PhotoViewActions();
            premierPlanPopupActions.showPopupMenu(this, e.getX(), e.getY(), v);
        }
        
        // A left double-click on a photo opens the photo dialog on the main frame.
        if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && v != null){
            DialPhoto dial = new DialPhoto(Applic.getMainFrame(), true, v);
            dial.setVisible(true);
           
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

        System.out.println("PhotoCollectionThumbView mouseReleased");
        pressEvent = null;
        // Resets the cursor and may drop the single selected photo on the main panel before the
        // rubber band is handled.
        showPopupAt(e);

        // Only slots in rows the band touches are tested; a band from y 50 to 200 with 94-pixel
        // rows tests rows 0 to 2, indices below 3 * columnCount.
        if (dragState == DRAG_RUBBER_BAND && getPhotoCollection() != null) {
            int y1 = (int) rubberBand.getMinY() / slotHeight;
            int y2 = (int) rubberBand.getMaxY() / slotHeight + 1;
            int initialIndex = y1 * columnCount;
            int finalIndex = y2 * columnCount;
            if (finalIndex > getPhotoCollection().size()) {
                finalIndex = getPhotoCollection().size();
            }

            for (int i = initialIndex; i < finalIndex; i++) {
                Rectangle bounds = getSlotBounds(i);
                // A photo is added when the band meets both its slot and its image.
                if (rubberBand.intersects(bounds)) {
                    Rectangle bounds2 = getImageBounds(i);
                    if (rubberBand.intersects(bounds2)) {
                        selected.add(getPhotoCollection().get(i));
                        repaintPhoto(getPhotoCollection().get(i));
                    }
                }
            }
            notifyListeners();

            // The union with the previous band, plus 1 pixel each side, clears both outlines.
            Rectangle rect = rubberBand;
            if (lastRubberBand != null) {
                rect = rubberBand.union(lastRubberBand);
            }

            repaint((int) rect.getX() - 1, (int) rect.getY() - 1, (int) rect.getWidth() + 2, (int) rect.getHeight() + 2);
            rubberBand = null;
            lastRubberBand = null;
            suppressClick = true;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        startDrag(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Photo v = photoAt(e.getX(), e.getY());

        // Tooltip is the description of the photo under the pointer, or empty over empty space.
        if (v != null) {
            this.setToolTipText(v.getDescription());
        } else {
            this.setToolTipText("");
        }
    }

    /**
     * After the pointer moves more than 5 pixels on either axis from the press, the main frame's
     * cursor becomes a thumbnail of a selected photo.
     */
    protected void startDrag(MouseEvent e) {
        if (this.selected.size() == 0) {
            return;
        }

        if (pressEvent == null) {
            return;
        }

        e.consume();

        int dx = Math.abs(e.getX() - pressEvent.getX());
        int dy = Math.abs(e.getY() - pressEvent.getY());

        if (dx > 5 || dy > 5) {
            // Takes the first element of the selection's array, whose order HashSet does not
            // define, so with several selected any one may be used.
            Photo photo = (Photo) selected.toArray()[0];
            dragImage = photo.getThumbnail().getImage();
            Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(dragImage, new Point(8, 8), "drag_photo");
            
            PageEditor.setBusyCursor(Applic.getMainFrame(), cursor);
            // Clearing the press means the cursor is built once per press.
            pressEvent = null;
        }
    }

    /**
     * Sets the default cursor again; with exactly one photo selected and the release point outside
     * this view, the point is converted to main panel coordinates and the photo dropped there if
     * both coordinates are positive.
     */
    protected void showPopupAt(MouseEvent e) {
        PageEditor.setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (getSelectionCount() == 1) {
            Photo photo = (Photo) selected.toArray()[0];

            Point srcPoint = (Point) e.getPoint().clone();
            srcPoint.translate(getLocation().x, getLocation().y);

            if (!PageGridPanel.isPointOverComponent(srcPoint, this, this)) {
                Point mainFramePoint = SwingUtilities.convertPoint(this, (Point) e.getPoint().clone(),
                        Applic.mainPanel);
                if (mainFramePoint.x > 0 && mainFramePoint.y > 0) {
                    PhotoViewActions.dragPhoto(mainFramePoint.x, mainFramePoint.y, null, photo);
                }
            }
        }
    }

    /**
     * Scans by identity, so a different but equal Photo object does not count as selected.
     */
    public boolean isSelected(Photo photo) {
        Object[] c = selected.toArray();
        for (int i = 0; i < c.length; i++) {
            if (((Photo) c[i]) == photo) {
                return true;
            }
        }

        return false;
    }

    /**
     * Identity search over the album's photos; -1 when absent.
     */
    public int indexOf(Photo photo) {
        for (int i = 0; i < getPhotoCollection().size(); i++) {
            if (getPhotoCollection().get(i) == photo) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Moves a single selection one step forward, staying on the last photo; a selection not in the
     * list gives -1 + 1 = 0, the first.
     */
    public void selectNext() {
        if (getSelectionCount() == 1) {
            int index = indexOf((Photo) selected.toArray()[0]);

            index++;

            if (index >= getPhotoCollection().size()) {
                index = getPhotoCollection().size() - 1;
            }

            scrollRectToVisible(getSlotBounds(index));
            selected.clear();
            selected.add(getPhotoCollection().get(index));
            notifyListeners();
            repaint();
        }
    }

    public Photo getSelectedPhoto() {
        Photo photo = null;
        if (getSelectionCount() == 1) {
            photo = (Photo) selected.toArray()[0];
        }
        return photo;
    }

    /**
     * Moves a single selection back, stopping at index 0.
     */
    public void selectPrevious() {
        if (getSelectionCount() == 1) {
            int index = indexOf((Photo) selected.toArray()[0]);

            index--;

            if (index < 0) {
                index = 0;
            }

            scrollRectToVisible(getSlotBounds(index));
            selected.clear();
            selected.add(getPhotoCollection().get(index));
            notifyListeners();
            repaint();
        }
    }

    public void selectFirst() {
        if (getPhotoCollection() != null && getPhotoCollection().size() > 0) {
            scrollRectToVisible(getSlotBounds(0));
            selected.clear();
            selected.add(getPhotoCollection().get(0));
            notifyListeners();
            repaint();
        }
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * With 94-pixel rows and the view at y 150, scrolling down returns 2 * 94 - 150 = 38 and up
     * returns 56, aligning to slot edges; already on an edge, a full slot.
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        int current = 0;
        int max = 0;

        if (orientation == SwingConstants.HORIZONTAL) {
            current = visibleRect.x;
            max = slotWidth;
        } else {
            current = visibleRect.y;
            max = slotHeight;
        }

        if (direction < 0) {
            int newPosition = current - (current / max) * max;

            return (newPosition == 0) ? max : newPosition;
        } else {
            return ((current / max) + 1) * max - current;
        }
    }

    /**
     * One slot less than the visible size, so the last row or column stays in view after a page
     * scroll.
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width - slotWidth;
        } else {
            return visibleRect.height - slotHeight;
        }
    }

    /**
     * Tracks the viewport width only in free-flow mode, so the grid rewraps to the width and
     * scrolls vertically.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        boolean v = false;
        if (rows < 0 && columns < 0) {
            v = true;
        }

        return v;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public PhotoListController getModel() {
        return model;
    }

    public void setModel(PhotoListController model) {
        this.model = model;
    }

    public ThumbnailCreator getLoader() {
        return loader;
    }

}
