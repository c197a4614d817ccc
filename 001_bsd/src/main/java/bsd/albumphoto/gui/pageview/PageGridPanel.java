package bsd.albumphoto.gui.pageview;

import albumphoto.album.AlbumXmlReader;
import bsd.albumphoto.aview.PageLayoutController;
import app.albumphoto.event.PageListEvent;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import albumphoto.gui.PageCollectionHelper;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageCreator;
import app.albumphoto.folder.FolderPageList;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.util.Formatter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Main panel showing the page thumbnails of the album in a grid.
 *
 * This class is linked to many event-handlers so it is quite long.
 */
public class PageGridPanel
        extends
        JPanel
        implements
        ActionListener,
        MouseListener,
        MouseMotionListener,
        Scrollable {

    /**
     * reference to the controller so to the model too.
     */
    private PageLayoutController albumView = null;
    /** collection of selected pages only. */
    public HashSet selectedPages = new HashSet();
    /**
     * Thread that runs the visual generator of pages.
     */
    private PageCreator pageLoader = null;
    /**
     * transfer handler, currently unused.
     */
    private TransferHandler transferHandler = null;
    /** display mode of the panel. */
    private int viewMode = Applic.VIEW_THUMBNAILS;
    /**
     * virtual width and height of a page at the current zoom applied.
     */
    public int baseWidth = 0, baseHeight = 0;
    /** 
     * margins around each page (in pixels). */
    public int marginX = 0, marginY = 0,
            /** caption below pages (for Page number). */
            captionOffset = 0;
    public int cellWidth = baseWidth + marginX * 2;
    public int cellHeight = baseHeight + marginY * 2;
    private int columnCount = -1;
    private int rowCount = 1;
    private int computedColumns = 1;
    /** scale actually applied to pages. */
    double scale = 1;
    /** Page last clicked or pressed by the mouse. */
    public static Page hoveredPage = null;
    public static boolean dragActive = false,
            pointerInside = false,
            pointerPressed = false;
    /**
     * Don't refresh while drag and drop.
     */
    public boolean suspended = false;
    /** Handlers for the selection feedback and the dragging of pages. */
    public SelectionHandler selectionHandler = null;
    public DragHandler dragHandler = null;
    /**
     * bounding rectangle of the last page painted.
     */
    public static Rectangle2D lastImageBounds = null;
    /**
     * press event that starts a drag.
     */
    MouseEvent pressEvent = null;
    /**
     * current drag mode (rubber band or page drag).
     */
    int dragMode = 0;
    final static int MODE_RUBBER_BAND = 1;
    final static int MODE_DRAG_PAGES = 2;
    Rectangle selectionRect = null;
    Rectangle previousSelectionRect = null;
    boolean ignoreNextClick = false;

    /**
     * Creates the panel without a page source.
     */
    public PageGridPanel() {
        this(null);
    }

    /**
     * Creates the panel and selects the first page of the given source.
     *
     * @param source
     */
    public PageGridPanel(PageSource source) {
        viewMode = Applic.VIEW_THUMBNAILS;
        selectionHandler = new SelectionHandler(this);
        dragHandler = new DragHandler(this);
        initListeners();

        /* Make selection on first page open at startup. */
        if (source != null)
            if (source.getPageCount() > 0) {
                Page page = source.getPage(0);

                selectedPages.add(page);
            }
    } /* / constructor */


    /**
     * Set the cell size from the base size, and launch the visual generation through the PageCreator Thread.
     */
    public void startLoading() {
        cellWidth = baseWidth;
        cellHeight = baseHeight;

        pageLoader = new PageCreator(this);
        getPageLoader().start();

        if (getPageSet() != null) {
        }
    }

    /**
     * @return the pages of the current album, or null.
     */
    public PageSource getPageSet() {
        return getCurrentPage();
    }

    public FolderPageList getCurrentPage() {
        if (getAlbumView() == null)
            return null;

        if (getAlbumView().getAlbum() == null)
            return null;

        return getAlbumView().getAlbum().getPageGroup();
    }

    public void refreshPage() {
        if (getCurrentPage() == null)
            return;

        getCurrentPage().refresh();
        revalidate();
        repaint();
    }

    /**
     * @return collection of all pages selected.
     */
    public Collection getSelectedPages() {
        return new HashSet(selectedPages);
    }

    public int getSelectionCount() {
        return selectedPages.size();
    }

    /**
     * Remove the page from the selection and notify the controller.
     *
     * @param page
     */
    public void deselectPage(Page page) {
        if (isSelected(page)) {
            selectedPages.remove(page);
            Applic.getCurrentFrame().fireEvent(
                    new PageListEvent(Applic.getCurrentFrame(), page, 1));
        }
    }

    /**
     * Get one of the selected pages.
     *
     * @return a page selected in the album.
     */
    public Page getFirstSelected() {
        if (selectedPages == null)
            return null;

        if (selectedPages.size() <= 0)
            return null;

        return (Page) selectedPages.toArray()[0];
    } /* / getFirstSelected() */

    /**
     * Mouse needs are controlled here.
     */
    void initListeners() {
        setAutoscrolls(true);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * set the number of columns (layout).
     *
     * @param columns
     */
    public void setColumnCount(int columns) {
        columnCount = columns;
        rowCount = -1;
        computedColumns = columns;
        revalidate();
        repaint();
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Use the page count as the column count for the cell bounds, until the next paint.
     */
    public void updateColumnCount() {
        if (getPageSet() != null) {
            computedColumns = getPageSet().getPageCount();
        }
    }

    public void setRowCount(int rows) {
        rowCount = rows;
        columnCount = -1;
        revalidate();
        repaint();
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Paint the page thumbnails in a grid, the rubber-band rectangle and the selection feedback.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;

        // Only the panel registered as the main frame's page panel fills its whole area with the
        // list background colour from the preferences.
        if (Applic.getMainFrame().pagePanel == this) {
            Dimension d = getSize();
            Color bc = AlbumXmlReader.parseColor(AppPreferences.couleur_fondListe);
            int gap = 0;

            g2d.setColor(bc);
            g2d.fillRect(gap, gap, (int) d.width, (int) d.height);
        }

        // While suspended, only the plain background is painted; the pages, the rubber band and
        // the selection feedback are skipped.
        if (suspended)/* check for application life cycle steps. */
            return;

        if (Applic.isRunning()) {
            Object aaf = RenderingHints.VALUE_ANTIALIAS_ON;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aaf);
            
            Rectangle clip = g.getClipBounds();
            // The clip area is filled with the component background at 90% opacity over what
            // super.paint drew, before the pages are drawn.
            AlphaComposite blur = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
            Composite composite = g2d.getComposite();
            
            g2d.setComposite(blur);
            g2d.setColor(getBackground());
            
            /* actual rendering. */
            g2d.fillRect(clip.x, clip.y, clip.width, clip.height);
        }

        Rectangle clip = g.getClipBounds();
        Dimension parent = getSize();
        int pages = 0;

        if (getPageSet() != null)
            pages = getPageSet().getPageCount();

        // The configured column count is copied into computedColumns; when none is configured,
        // the branch below recomputes the columns from the row count or the panel width on
        // every paint.
        computedColumns = columnCount;

        if (columnCount < 0) {
            if (rowCount > 0) {
                // With fixed rows the columns are the page count divided by the rows, rounded up:
                // 10 pages on 3 rows gives 3, then 3 * 3 < 10 raises it to 4.
                computedColumns = (int) pages / rowCount;

                if (computedColumns * rowCount < pages)
                    computedColumns++;
            } else {
                // With no fixed rows the columns are as many whole cells as fit in the current
                // width, at least one; a 500 pixel panel with 120 pixel cells gives 4 columns.
                computedColumns = (int) (parent.getWidth() / cellWidth);

                // A panel narrower than one cell would give zero columns, which would make every
                // cell wrap and also break the division in repaintCell and computeCellBounds.
                if (computedColumns == 0)
                    computedColumns = 1;
            } /* //end if (rowCount > 0) */
        } /* //if (columnCount < 0) */

        int i = 0;
        int j = 0;
        Rectangle gs = new Rectangle();

        // Pages are laid out row by row: the column index i wraps to 0 and the row index j
        // advances once i reaches computedColumns.
        for (int p = 0; p < pages; p++) {
            gs.setBounds(i * cellWidth, j * cellHeight, cellWidth, cellHeight);

            Page page = getPageSet().getPage(p);

            if (page != null)
                paintPage(g2d, page, i * cellWidth, j * cellHeight, isSelected(page));

            i++;

            if (i >= computedColumns) {
                j++;
                i = 0;
            }
        } /* //end for(p=0;...) */

        if (selectionRect != null) {
            Stroke save = g2d.getStroke();
            Color colsave = g2d.getColor();
            g2d.setStroke(new BasicStroke(1));
            g2d.setColor(Color.BLACK);
            g2d.draw(selectionRect);  // dessin du rectangle
            g2d.setColor(colsave);
            g2d.setStroke(save);
            // The rectangle just drawn is kept so that the next rubber-band update also repaints
            // the area it covered and erases it.
            previousSelectionRect = selectionRect;
        }

        if (selectionHandler != null)
            selectionHandler.drawInsertionMarker(g2d, selectionHandler.insertIndex, true);
    }

    /** Scale a rectangle to the width of its container, centred in it.
     * @param source rectangle to scale.
     * @param cible target area.
     * @return the scaled rectangle with the same ratio. */
    public Rectangle fitRectangle(Rectangle source, Rectangle cible) {
        // The scale factor is always the target width over the source width, in both orientations,
        // so a tall source can come out taller than the target.
        Rectangle child = new Rectangle();
        double ratio = 1.0;

        /* both orientations use the width as growth factor. */
        if (source.getWidth() > source.getHeight()) {
            /* growth factor => target / actual. */
            ratio = cible.getWidth() / source.getWidth();
        } else {
            ratio = cible.getWidth() / source.getWidth();
        }

        /* target square = actual square * growth factor. */
        child.setBounds((int) (cible.getWidth() / 2.0 - 
                        (source.getWidth() / 2) * ratio + cible.getX()),
                
                        (int) (cible.getHeight() / 2.0 - 
                        (source.getHeight() / 2) * ratio + cible.getY()),
                      
                        (int) (source.getWidth() * ratio), 
                        (int) (source.getHeight() * ratio));

        return child;
    } /* / fitRectangle() */

    /**
     * Paint one page with its caption, shadow, frame and selection mark.
     *
     * @param g2d
     * @param page
     * @param x
     * @param y
     * @param current true if the page is selected.
     */
    private void paintPage(final Graphics2D g2d, 
            Page page, 
            int x, 
            int y,
            boolean current) {
        if (!page.isRendered()) {
        }

        Color oldColor = g2d.getColor();
        Color boredure = Color.DARK_GRAY;
        Color projectex = new Color(100, 100, 100);
        Color projectey = new Color(100, 100, 100);
        Color paperColor = Color.DARK_GRAY;
        long startTime = 0, totTime = 0;

        try {
            startTime = System.currentTimeMillis();

            /*
             * The goal is to keep the picture size and compute the correct
             * displayable page frame.
             */
            int x1 = x;
            int y1 = y;
            Rectangle2D pageRect = null; /* détermine l'encadré courant */
            BufferedImage scaledBuffered = page.getImage();
            Rectangle pictRect = null; /* cadre de la photo. */

            if (scaledBuffered != null) {
                g2d.setColor(paperColor);
                /*
                 * compute here the displayable frame to let the picture
                 * completely fit.
                 */
                int legend = captionOffset;
                /* define zones containing the picture (basically unscaled). */
                Rectangle target = new Rectangle();
                Rectangle source = new Rectangle();

                /* initial limits. */
                target.setBounds(x + marginX, y + marginY, cellWidth - marginX * 2, cellHeight - marginY * 2);

                source.setBounds(0, 0, scaledBuffered.getWidth(),
                        scaledBuffered.getHeight());

                // For format type 1 in two-page view only half the cell width is used to fit the
                // picture.
                if (page.getFormatType() == 1) {
                    /* garder que la moitié de la surface lors du calcul. */
                    if (getAlbumView().getAlbum().isDoubleSpread())
                        target.width = (int) (target.getWidth() / 2.0);
                }

                /* make some more place between paper edge and picture edge. */
                int marge_y = 2;

                // The target is moved down by two pixels and shortened by the same amount to leave
                // room between the paper edge and the picture.
                target.y += marge_y;
                target.height -= marge_y;

                pictRect = fitRectangle(source, target);

                // The picture is raised by the caption offset so the caption fits below it, then
                // moved down by six pixels.
                pictRect.y -= legend;
                
                pictRect.y += 6;
                pictRect.y += 0;
                // eccY is the bottom edge of the picture, in panel coordinates; captions are drawn
                // at eccY + legend.
                int eccY = (int) pictRect.getY() + 0 + (int) pictRect.getHeight();

                if (page.getPageType() == 2 &&
                        (page.getFormatType() == 1)) {
                    // A page of type 2 in format 1 is moved right so that its picture sits near
                    // the middle of the cell, four pixels left of centre.
                    pictRect.x += cellWidth / 2 - pictRect.width / 2 - 4;
                }

                pageRect = new Rectangle2D.Double(pictRect.getX(), pictRect.getY(), pictRect.getWidth(),
                        pictRect.getHeight());
                // The frame of the page painted last is kept in the static lastImageBounds, which
                // is shared by every instance.
                lastImageBounds = pageRect;

                if (viewMode == Applic.VIEW_THUMBNAILS) {
                    Font font = new Font("Arial", Font.PLAIN, 9);
                    FontRenderContext context = g2d.getFontRenderContext();
                    int centRight = 4;  /* arbitrary spacing. */
                    // Side 0 gets a one-space label, because a TextLayout cannot be built from an
                    // empty string.
                    String leg = (page.getSide() == 0) ? " " :
                            Formatter.formatNumber((page.getSide()));
                    String nroi = Formatter.formatNumber(page.getSide() + 1);

                    TextLayout layout = new TextLayout(leg, font, context);
                    TextLayout layoutMirror = new TextLayout(nroi, font, context);
                    Rectangle2D bounds = layout.getBounds();

                    // Format type 2 shows two numbers, side on the left and side + 1 on the right;
                    // a negative side shows the cover label instead.
                    if (page.getFormatType() == 2) {
                        if (page.getSide() < 0) {
                            /* cover label centred in the cell. */
                            String texte = Applic.getMessage("Album.Couverture");
                            TextLayout tl = new TextLayout(texte, font, context);
                            Rectangle2D bounds2 = tl.getBounds();

                            // The cover label is centred in the cell; subtracting getMinX lines up
                            // the visible glyphs rather than the text origin.
                            tl.draw(g2d, (x + (int) (cellWidth - bounds2.getWidth()) / 2) - (int) bounds2.getMinX(), 
                                          eccY + legend);
                        } else {
                            layout.draw(g2d, (int) pageRect.getX() + centRight, 
                                             eccY + legend);
                    
                            bounds = layoutMirror.getBounds();
                    
                            layoutMirror.draw(g2d, (int) pageRect.getX() + 
                             (int) pageRect.getWidth() - (int) bounds.getWidth() - centRight, 
                                              eccY + legend);
                        } /* //end if (side < 0) */
                    } else {
                        if (page.getSide() < 0) {
                            String texte = Applic.getMessage("Album.Couverture");
                            TextLayout tl = new TextLayout(texte, font, context);
                            Rectangle2D bounds2 = tl.getBounds();
                            int x2 = (int) pageRect.getX() + (int) pageRect.getWidth() - 
                                     (int) bounds2.getWidth() - centRight;
                            
                            if (page.getPageType() == 2 && page.getFormatType() == 1) {
                                x2 = (int) pageRect.getX() + (int) (pageRect.getWidth() / 2) -
                                     (int) (bounds2.getWidth() / 2) - centRight;
                            }
                            
                            tl.draw(g2d, x2, eccY + legend);
                        } else {
                            layout.draw(g2d, (int) pageRect.getX() + centRight, eccY + legend);
                        }
                    } /* //end if (page.getFormatType() == 2) */
                } /* //if (viewMode == Applic.VIEW_THUMBNAILS) */
            }
            // With no image there is no page frame, so no shadow, border, picture or selection
            // mark is painted for this page.
            if (pageRect == null) {
                /* no image visible and missing box bounds. */
            } else {
                g2d.setStroke(new BasicStroke(1));

                g2d.setColor(projectey);
                
                /*
                 * zone de décalage entre encadré et début de l'ombre = 3
                 * pixels.
                 */
                int profondeur = 3;

                if (page.getFormatType() == 2) {
                    /* partie verticale de l'ombre. */
                    g2d.setColor(projectex);
                    g2d.fillRect((int) pageRect.getX() + (int) pageRect.getWidth(), 
                            (int) pageRect.getY() + profondeur, 
                            profondeur, 
                            (int) pageRect.getHeight() - profondeur);
                    /* partie horizontale, une par moitié. */
                    g2d.setColor(projectey);
                    // For format type 2 the bottom shadow is drawn in two halves, one under each
                    // side of the spread.
                    g2d.fillRect((int) pageRect.getX() + profondeur, 
                            (int) pageRect.getY() + (int) pageRect.getHeight(), 
                            (int) pageRect.getWidth() / 2 - profondeur, 
                            profondeur);
                    g2d.fillRect((int) pageRect.getX() + (int) pageRect.getWidth() / 2 + profondeur, 
                            (int) pageRect.getY() + (int) pageRect.getHeight(), 
                            (int) pageRect.getWidth() / 2 - profondeur, 
                            profondeur);
                } else {
                    g2d.setColor(projectex);
                    /* partie verticale. */
                    g2d.fillRect((int) pageRect.getX() + (int) pageRect.getWidth(), 
                            (int) pageRect.getY() + profondeur, 
                            profondeur, 
                            (int) pageRect.getHeight() - profondeur);
                    g2d.setColor(projectey);
                    /* partie horizontale. */
                    g2d.fillRect((int) pageRect.getX() + profondeur, 
                            (int) pageRect.getY() + (int) pageRect.getHeight(), 
                            (int) pageRect.getWidth(), 
                            profondeur);
                }

                /* dessin du pourtour du rectangle. */
                g2d.setStroke(new BasicStroke(2));
                g2d.setColor(boredure);
                /* dessin du rectangle. */
                g2d.drawRect((int) pageRect.getX(), (int) pageRect.getY(), (int) pageRect.getWidth(), 
                        (int) pageRect.getHeight());
            } /* //if(pageRect != null) */

            // The picture is drawn after the shadow and the border, so it covers the inner part of
            // the two-pixel border stroke.
            if (pageRect != null && pictRect != null)
                g2d.drawImage(scaledBuffered, (int) pictRect.getX(), (int) pictRect.getY(), 
                        (int) pictRect.getWidth(), 
                        (int) pictRect.getHeight(), 
                        null);

            /*
             * Si la page est marquée comme sélectionnée, alors on dessine un
             * rectangle autour de la page.
             */
            if (current && (pageRect != null)) {
                final Stroke strokeBK = g2d.getStroke();
                oldColor = g2d.getColor();

                // In thumbnail mode the selection mark is a three-pixel outline; other modes use a
                // one-pixel one.
                if (viewMode == Applic.VIEW_THUMBNAILS) {
                    /* contour large. */
                    g2d.setStroke(new BasicStroke(3));
                    g2d.setColor(Applic.highlightColor);
                } else {
                    g2d.setStroke(new BasicStroke(1));
                    g2d.setColor(Applic.highlightColor);
                }

                /* rectangle de sélection. */
                g2d.drawRect((int) pageRect.getX(), (int) pageRect.getY(), (int) pageRect.getWidth(), 
                        (int) pageRect.getHeight());
                g2d.setStroke(strokeBK);
                g2d.setColor(oldColor);

                pageRect = new Rectangle(
                        (int) (pageRect.getX()),
                        (int) (pageRect.getY()),
                        (int) (pageRect.getWidth()),
                        (int) (pageRect.getHeight()));
            } /* //end if (current) */

            totTime = System.currentTimeMillis();
        } /* / end try-catch */ catch (Exception e) {
            e.printStackTrace();
        } 

        g2d.setColor(oldColor);
    } /* / Fin paintPage() */

    /** Returns the preferred size according to the row and column layout. */
    @Override
    public Dimension getPreferredSize() {
        int width = 0, height = 0;

        // In single-row layout the width is one cell per page plus one extra cell, and never less
        // than the parent width; 6 pages with 100 pixel cells gives 700.
        if (rowCount == 1) {
            getSize();
            // getParent() is called without a check, so the panel must already be inside a
            // container when its size is asked.
            height = (int) getParent().getSize().getHeight();
            int parentWidth = (int) getParent().getSize().getWidth();
            int start = cellWidth;

            // Dividing by rowCount here is dividing by 1, since this branch only runs when
            // rowCount is 1.
            if (getPageSet() != null)
                start += cellWidth * (getPageSet().getPageCount() / rowCount);

            width = Math.max(start, parentWidth);
        } else { // multicolumn layout
            // With fixed columns the height is one row per full column count plus one extra row,
            // at least the parent height.
            if (columnCount > 0) {
                width = cellWidth * columnCount;
                int parentHeight = (int) getParent().getSize().getHeight();
                int end = cellHeight;

                if (getPageSet() != null)
                    end += cellHeight * (getPageSet().getPageCount() / columnCount);

                height = Math.max(end, parentHeight);
            } else if (rowCount > 0) {
                height = rowCount * cellHeight;
                width = cellWidth;

                if (getPageSet() != null)
                    width += cellWidth * (getPageSet().getPageCount() / rowCount);
            } else {
                // With neither rows nor columns fixed, the width is the whole cells that fit in
                // the current width, at least one, and the height grows with the rows they need.
                int widthi = (int) (getSize().getWidth() / cellWidth);

                if (widthi == 0)
                    widthi = 1;

                width = widthi * cellWidth;
                height = cellHeight;

                if (getPageSet() != null)
                    height += cellHeight * (getPageSet().getPageCount() / widthi);

                height = Math.max(height, (int) getParent().getSize().getHeight());
            } // multicolumn layout
        } // if (rowCount == 1)

        Dimension d = new Dimension(width, height);
        return d;
    } // getPreferredSize()

    public void refreshView() {
        revalidate();
        repaint();
    }

    /**
     * Repaint the cell at the given index, with room for the caption.
     *
     * @param pag
     */
    protected void repaintCell(final int pag) {
        // A negative index, or zero columns before the first paint, repaints nothing.
        if (pag < 0 || computedColumns == 0)
            return;

        int y = pag / computedColumns;
        int x = pag - y * (computedColumns);

        // The repainted area is twenty pixels taller than the cell to cover the caption drawn
        // below it.
        repaint(0, x * cellWidth, y * cellHeight, cellWidth, cellHeight + 20);
    }

    /**
     * Refresh specified page.
     *
     * @param page
     */
    public void repaintPage(Page page) {
        if (getPageSet() != null)
            for (int i = 0; i < getPageSet().getPageCount(); i++)
                if (page == getPageSet().getPage(i))
                    repaintCell(i);
    }

    /**
     * Return the page under the given point and set the face side pointed at.
     *
     * @param x
     * @param y
     * @return the page, or null.
     */
    public Page getPageAt(int x, int y) {
        if (getPageSet() == null)
            return null;

        if (cellHeight == 0 || cellWidth == 0)
            return null;

        Page page = null;
        // The cell is found from the grid of the last paint, so computedColumns must match what is
        // on screen.
        int j = (y / cellHeight);
        int i = x / cellWidth;
        int index = j * computedColumns + i;

        // A point past the last page, or to the right of the last column, gives an index outside
        // the grid and returns null.
        if (index < getPageSet().getPageCount()) {
            Rectangle rect = getCellRect(index);

            if ((rect != null) && rect.contains(new Point(x, y))) {
                page = getPageSet().getPage(index);

                // faceSide is set on the page itself as a side effect: 2 for the right half of the
                // cell, 1 for the left half, and always 1 for format type 1.
                page.faceSide = 2;
                /* Left half of the cell. */
                rect.setSize((int) rect.getWidth() / 2, (int) rect.getHeight());

                if (rect.contains(new Point(x, y)))
                    page.faceSide = 1;

                if (page.getFormatType() == 1)
                    page.faceSide = 1;
            } /* //end if */
        } /* //end if */

        return page;
    } /* / getPageAt() */

    protected Rectangle getCellRect(int i) {
        return computeCellBounds(i);
    }

    /**
     * Compute the bounds of the cell of index i.
     *
     * @param i
     * @return the cell bounds, or null.
     */
    protected Rectangle computeCellBounds(final int i) {
        Rectangle cellBounds = null;

        // Indexes outside the page list, including -1 from indexOfPage, give null rather than a
        // rectangle.
        if (i >= 0 && i < getPageSet().getPageCount()) {
            if (computedColumns != 0) {
                int y = i / computedColumns;
                /* vertical index  nth line. */
                int x = (i - y * computedColumns) * cellWidth;
                y *= cellHeight;

                cellBounds = new Rectangle(x, y, cellWidth, cellHeight);
            } /* / end if (computedColumns != 0) */
        } /* / end if (i >= 0 && i < getPageSet().getPageCount()) */

        return cellBounds;
    } /* / computeCellBounds(i) */

    /**
     * Mark every page as not rendered and restart the loader at the first page.
     */
    public void resetSelection() {
        // getPageSet() must not be null here; every page is marked not rendered and only the first
        // is submitted, and refreshAfterChange later submits the next unrendered one.
        for (int i = 0; i < getPageSet().getPageCount(); i++)
            getPageSet().getPage(i).setRendered(false);

        if (getPageSet().getPageCount() > 0)
            getPageLoader().submit(getPageSet().getPage(0));
    } /* / resetSelection() */

    /**
     * Mark the given pages as not rendered and submit the first one to the loader.
     *
     * @param pages
     */
    public void setSelectedPages(ArrayList<Page> pages) {
        // A null list resets every page of the album rather than none.
        if (pages == null) {
            resetSelection();
            return;
        }

        Page first = null;

        // Every given page is marked not rendered but only the first one is submitted to the
        // loader.
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);

            if (i == 0)
                first = page;

            page.setRendered(false);
        }

        if (first != null)
            if (getPageLoader() != null)
                getPageLoader().submit(first);
    } /* //setSelectedPages() */

    /**
     * Repaint the page and submit the first page not yet rendered to the loader.
     *
     * @param page
     */
    public synchronized void refreshAfterChange(Page page) {
        repaintPage(page);

        Container parent = getParent();
        JViewport view = null;

        if (parent instanceof JViewport)
            view = (JViewport) parent;

        Rectangle viewRect = null;

        if (view != null)
            viewRect = view.getViewRect();

        Page oldPage = null;

        // Pages are submitted one at a time: the first unrendered page in album order is sent, and
        // only while the loader is idle, so each finished page pulls in the next.
        for (int i = 0; i < getPageSet().getPageCount(); i++) {
            Page candidate = getPageSet().getPage(i);

            if (!candidate.isRendered()) {
                oldPage = candidate;
                break;
            }
        } /* //end for (int i = 0 ; i < getPageSet().getPageCount(); i++) */

        if (oldPage != null) {
            if (getPageLoader() != null && !getPageLoader().isBusy())
                getPageLoader().submit(oldPage);
        } /* //end if (oldPage != null) */
    } /* //refreshAfterChange(Page page) */

    private void toggleSelection(Page page) {
        if (isSelected(page))
            selectedPages.remove(page);
        else
            selectedPages.add(page);

        // The event carries no page, only kind 3, after a toggle.
        Applic.getCurrentFrame().fireEvent(new PageListEvent(
                Applic.getCurrentFrame(), (Page) null, 3));
    } /* / toggleSelection(page) */

    private void replaceSelection(Page cul) {
        // The old selection is copied before clearing so those cells can be repainted without
        // their highlight.
        Object[] pages = selectedPages.toArray();
        selectedPages.clear();

        for (int i = 0; i < pages.length; i++)
            repaintPage((Page) pages[i]);

        // The new page is not repainted here; callers repaint it themselves.
        selectedPages.add(cul);
        Applic.getCurrentFrame().fireEvent(
                new PageListEvent(
                        Applic.getCurrentFrame(), cul, 2));
    } /* / replaceSelection(page) */


    /**
     * MouseClicked Even-handler entry point.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        ElementTextEditor.endEditing();

        // One click can be swallowed on request by setting ignoreNextClick.
        if (ignoreNextClick) {
            ignoreNextClick = false;
            return;
        }

        hoveredPage = getPageAt(event.getX(), event.getY());

        if (hoveredPage != null) {
            if (event.isControlDown())
                toggleSelection(hoveredPage);
            else {
                replaceSelection(hoveredPage);
                Rectangle bounds = computeCellBounds(indexOfPage(hoveredPage));
                scrollRectToVisible(bounds);
                repaint();
            } /* //end if (event.isControlDown()) */

            int nombreClic = event.getClickCount();

            /* Open the page in thumbnail mode. */
            if ((nombreClic == 2 || nombreClic == 1) && viewMode == (Applic.VIEW_THUMBNAILS))
                Applic.getCurrentFrame().setPage(hoveredPage);
        } else {
            if (!event.isControlDown()) {
                /* clear the selection. */
                Object[] pages = selectedPages.toArray();
                selectedPages.clear();
                Applic.getCurrentFrame().fireEvent(
                        new PageListEvent(
                                Applic.getCurrentFrame(), (Page) null, 3));

                for (int i = 0; i < pages.length; i++)
                    repaintPage((Page) pages[i]);
            } /* //end if (!event.isControlDown()) */
        } /* //end else (hoveredPage == null) */

        // hoveredPage may be null here, in which case repaintPage matches no page and repaints
        // nothing.
        repaintPage(hoveredPage);
    } /* / mouseClicked() */

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
        pointerInside = false;
        pointerPressed = false;
    } /* / mouseExited() */


    /**
     * Select the page under the pointer, show the context menu on right-click
     * and prepare a page drag.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        ElementTextEditor.endEditing();
        hoveredPage = getPageAt(event.getX(), event.getY());

        // A press outside every page falls back to the last page of the collection, so hoveredPage
        // is expected to be non-null below.
        if (hoveredPage == null)
            hoveredPage = PageCollectionHelper.getLastPage();

        // A Control press that opens the page menu below selects the page the menu is for; any
        // other Control press leaves the selection to mouseClicked, which toggles the page.
        if (!event.isControlDown() || viewMode == Applic.VIEW_THUMBNAILS
                || (viewMode == Applic.VIEW_EDITOR && getAlbumView().isEditable()))
            replaceSelection(hoveredPage);

        // The context menu opens on the right button or with Control held.
        if (viewMode == Applic.VIEW_THUMBNAILS
                && (event.getButton() == MouseEvent.BUTTON3 || ((event.getModifiers() & InputEvent.CTRL_MASK) != 0))) {
            PageCollectionHelper helper = new PageCollectionHelper();
            helper.showPageMenu(this, event.getX(), event.getY(), hoveredPage, hoveredPage.faceSide);
        } /* //end if(viewMode == Applic.VIEW_THUMBNAILS) */

        if (viewMode == Applic.VIEW_EDITOR && getAlbumView().isEditable()
                && (event.getButton() == MouseEvent.BUTTON3 || ((event.getModifiers() & InputEvent.CTRL_MASK) != 0))) {
            Applic.getMainFrame().pagePopupMenu.show(this, event.getX(), event.getY());
        } /* / end if() */

        /*
         * We store the event so that when a pressed and dragged get the
         * starting point from the original definition.
         */
        pressEvent = event;
        // Every press sets page-drag mode; nothing shown here switches to rubber-band mode.
        dragMode = MODE_DRAG_PAGES;
    } /* / mousePressed */


    /**
     * Forward the end of a drag to the handler of the current view mode.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (viewMode != Applic.VIEW_THUMBNAILS)
            if (dragHandler != null)
                dragHandler.drop(event);

        if (viewMode == Applic.VIEW_THUMBNAILS)
            if (selectionHandler != null)
                selectionHandler.mouseReleased(event);

        pressEvent = null;
        pointerInside = false;
        pointerPressed = false;
    }


    @Override
    public void mouseMoved(MouseEvent event) {
        String pageLengthInfo = "  -" + Formatter.formatNumber(event.getX());

        /* get the pages under the Pointer. */
        Page page = getPageAt(event.getX(), event.getY());

        if (page != null)
            if (!page.describe().equals(""))
                setToolTipText(page.describe() + pageLengthInfo);
            else
                setToolTipText("");
    } /* / mouseMoved */


    /**
     * Display dragged view.
     *
     * @param event
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        switch (dragMode) {
            case MODE_RUBBER_BAND:
                updateSelectionRect(event);
                break;
            case MODE_DRAG_PAGES:
                // Editor and preview modes drag through the drag handler; other modes pass the
                // drag to the selection handler.
                if ((viewMode == Applic.VIEW_EDITOR) ||
                        (viewMode == Applic.VIEW_PREVIEW)) {
                    dragHandler.beginDrag(event);
                } else {
                    if (selectionHandler != null)
                        selectionHandler.mouseDragged(event);
                } /* //if(viewMode == Applic.VIEW_EDITOR) */
                break;
        } /* / switch */

        // Scrolling a one-pixel rectangle at the pointer together with setAutoscrolls makes the
        // view follow a drag past the edge.
        Rectangle r = new Rectangle(event.getX(), event.getY(), 1, 1);
        scrollRectToVisible(r);
    } /* / mouseDragged(event) */

    /**
     * Determine if a point is contained in a component.
     *
     * @param mouseLocation
     * @param sourceComponent
     * @param targetComponent
     * @return true if target is under the pointer, false otherwise.
     */
    public static boolean isPointOverComponent(Point mouseLocation,
                                               Component sourceComponent,
                                               Component targetComponent) {
        Rectangle targetBounds = null;
        Point targetOrigin = null;

        // getLocationOnScreen throws when the component is not showing; that case returns false.
        try {
            targetOrigin = targetComponent.getLocationOnScreen();
        } catch (Exception e) {
            /* Screen coordinates not available currently. */
            targetOrigin = null;
        }

        if (targetOrigin != null) {
            targetOrigin = new Point(targetOrigin);
            targetBounds = new Rectangle(targetOrigin.x, 
                    targetOrigin.y, 
                    targetComponent.getWidth(), 
                    targetComponent.getHeight());

            // The point is cloned because convertPointToScreen changes it in place.
            Point convMouseLoc = (Point) mouseLocation.clone();

            SwingUtilities.convertPointToScreen(convMouseLoc, sourceComponent);

            /* Appartenance check. */
            if (targetBounds.contains(convMouseLoc)) {
                return true;
            } /* / if (.contains(p)) */
        } /* / if (targetOrigin != null) */

        return false;
    } /* fin isPointOverComponent() */


    /**
     * Forward the key event to the main controller.
     * @param event
     */
    public void forwardKeyEvent(KeyEvent event) {
        Applic.getCurrentFrame().handleKeyPressed(event);
    }

    /**
     * Query selection table for a specified page.
     *
     * @param page
     * @return true if page is in selection, false otherwise.
     */
    public boolean isSelected(Page page) {
        boolean selected = false;
        Object[] pages = selectedPages.toArray();

        for (int i = 0; i < pages.length; i++) {
            // Pages are compared by identity, not with equals.
            if ((Page) pages[i] == page) {
                selected = true;
                break;
            }
        }

        pages = null;

        return selected;
    } /* / isSelected(page) */

    /**
     * Find index of given page, or -1.
     *
     */
    public int indexOfPage(final Page page) {
        for (int i = 0; i < getPageSet().getPageCount(); i++)
            if (getPageSet().getPage(i) == page)
                return i;

        return -1;
    }

    /**
     * Select the page after the single selected page.
     */
    public void selectNextPage() {
        if (getSelectionCount() == 1) {
            int index = indexOfPage((Page) selectedPages.toArray()[0]);

            index++;

            // At the last page the index stays on the last page instead of wrapping.
            if (index >= getPageSet().getPageCount())
                index = getPageSet().getPageCount() - 1;

            Rectangle bounds = computeCellBounds(index);
            scrollRectToVisible(bounds);
            selectedPages.clear();
            selectedPages.add(getPageSet().getPage(index));
            Applic.getCurrentFrame().fireEvent(
                    new PageListEvent(
                            Applic.getCurrentFrame(), getPageSet().getPage(index), 2));
            repaint();
        }
    } /* //selectNextPage() */

    /**
     * Select the page before the single selected page.
     */
    public void selectPreviousPage() {
        if (getSelectionCount() == 1) {
            int index = indexOfPage((Page) selectedPages.toArray()[0]);

            index--;

            // At the first page the index stays at zero.
            if (index < 0)
                index = 0;

            Rectangle bounds = computeCellBounds(index);
            scrollRectToVisible(bounds);
            selectedPages.clear();
            selectedPages.add(getPageSet().getPage(index));
            Applic.getCurrentFrame().fireEvent(
                    new PageListEvent(
                            Applic.getCurrentFrame(), getPageSet().getPage(index), 2));
            repaint();
        }
    } /* //selectPreviousPage() */

    /**
     * Scroll to and select the first page.
     */
    public void selectFirstPage() {
        if (getPageSet().getPageCount() > 0) {
            Rectangle bounds = computeCellBounds(0);
            if (bounds != null)
                scrollRectToVisible(bounds);

            if (selectedPages != null) {
                selectedPages.clear();
                selectedPages.add(getPageSet().getPage(0));
            }

            Applic.getCurrentFrame().fireEvent(
                    new PageListEvent(
                            Applic.getCurrentFrame(), getPageSet().getPage(0), 2));
            repaint();
        }
    } /* //selectFirstPage() */

    /**
     * Select the new page given as parameter, and change the current
     * selection.
     *
     * @param page
     */
    public void selectPage(Page page) {
        if (page == null)
            return;

        // updateColumnCount sets the columns to the page count, which places every page on one row
        // when the cell bounds are computed.
        updateColumnCount();

        Rectangle bounds = computeCellBounds(indexOfPage(page));

        scrollRectToVisible(bounds);
        selectedPages.clear();
        selectedPages.add(page);
        Applic.getCurrentFrame().fireEvent(
                new PageListEvent(
                        Applic.getCurrentFrame(), page, 2));
    } /* //selectPage(Page page) */

    /* Scrollable */
    /**
     * Get default preferred size of current panel.
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    } /* // getPreferredScrollableViewportSize() */

    /**
     * Scroll to the nearest cell boundary.
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, 
                                          int orientation, 
                                          int direction) {
        int currentPosition = 0;
        int maxUnitIncrement = 0;

        if (orientation == SwingConstants.HORIZONTAL) {
            currentPosition = visibleRect.x;
            maxUnitIncrement = cellWidth;
        } else {
            currentPosition = visibleRect.y;
            maxUnitIncrement = cellHeight;
        }

        // Return the number of pixels between currentPosition
        // and the nearest tick mark in the indicated direction.
        if (direction < 0) {
            // Scrolling back returns the distance to the previous cell edge, or a whole cell when
            // already on an edge: at y 250 with 100 pixel cells it returns 50, at 200 it returns
            // 100.
            int offset = currentPosition - (currentPosition / maxUnitIncrement) * maxUnitIncrement;
            return (offset == 0) ? maxUnitIncrement : offset;
        }

        // Scrolling forward returns the distance to the next cell edge: at y 250 with 100 pixel
        // cells it returns 50.
        return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement - 
                 currentPosition;
    } /* //getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) */


    /**
     * Scroll by the visible size minus one cell.
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, 
                                           int orientation, 
                                           int direction) {
        int block = 0;

        // A block scroll keeps one cell of the old view visible; it can be zero or negative when
        // the view is smaller than a cell.
        if (orientation == SwingConstants.HORIZONTAL)
            block = visibleRect.width - cellWidth;
        else
            block = visibleRect.height - cellHeight;

        return (block);
    } /* // getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) */


    /**
     * Track the viewport width only when neither rows nor columns are fixed.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        boolean trackWidth = false;

        // Only the free layout, with both counts negative, follows the viewport width so that
        // pages wrap to it.
        if ((rowCount < 0) && (columnCount < 0))
            trackWidth = true;

        return trackWidth;
    } /* //getScrollableTracksViewportWidth() */


    /**
     * The height is never forced to match the height of the Viewport.
     *
     * @return false.
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Actual controller access.
     *
     * @return current controller.
     *
     * @see PageLayoutController
     */
    public PageLayoutController getAlbumView() {
        return albumView;
    }

    /**
     * Link to the model.
     *
     * @param albumView
     */
    public void setAlbumView(PageLayoutController albumView) {
        this.albumView = albumView;
    }

    public PageCreator getPageLoader() {
        return pageLoader;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }


    protected void updateSelectionRect(MouseEvent e) {
        // The rectangle is rebuilt from the press point each time, so dragging in any direction
        // gives positive width and height.
        selectionRect = new Rectangle(pressEvent.getX(), pressEvent.getY(), 0, 0);
        selectionRect.add(e.getX(), e.getY());

        Rectangle dirtyRegion = selectionRect;

        if (previousSelectionRect != null)
            dirtyRegion = selectionRect.union(previousSelectionRect);

        // The dirty area is grown by one pixel on each side so the one-pixel outline is fully
        // erased.
        repaint((int) dirtyRegion.getX() - 1, (int) dirtyRegion.getY() - 1, (int) dirtyRegion.getWidth() + 2, (int) dirtyRegion.getHeight() + 2);
    } 

    /**
     * Start a drag export of the selection once the mouse moved far enough.
     *
     * @param e
     */
    protected void exportDrag(MouseEvent e) {
        if (selectedPages.size() == 0)
            return;

        if (pressEvent != null) {
            e.consume();

            int action = e.isControlDown() ? TransferHandler.COPY : TransferHandler.MOVE;

            int dx = Math.abs(e.getX() - pressEvent.getX());
            int dy = Math.abs(e.getY() - pressEvent.getY());

            // The drag is exported only after the mouse moves more than five pixels on either
            // axis; Control selects copy, otherwise move.
            if (dx > 5 || dy > 5) {
                JComponent c = (JComponent) e.getSource();
                c.getTransferHandler().exportAsDrag(c, pressEvent, action);
                pressEvent = null;
            }
        } /* //end if(pressEvent != null) */
    } /* / exportDrag */


    public void handleDragOver(DropTargetDragEvent dtde) {
    } /* / handleDragOver */
}
