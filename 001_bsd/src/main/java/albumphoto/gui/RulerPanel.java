/*
 * Draws a horizontal or vertical ruler aligned with the current frame's page origin, zoom and
 * scroll, using the unit type from AppPreferences, and lets the user drag guide markers out of it.
 * Every mouse handler and paint return early when AppPreferences.afficher_regles is 0. Mouse moves
 * drive an XOR cursor line through setPosition. A press snapshots the ruler into backBuffer and
 * may pick up a nearby marker, drags redraw the icon over that snapshot and move an XOR dotted
 * line on Applic.mainPanel, and a release stores the marker position divided by zoom. Markers are
 * kept as Integer values in unzoomed pixels and converted back with zoom and scroll when picked.
 */
package albumphoto.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import albumphoto.album.AlbumXmlReader;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.util.MathUtil;

/*
 * A horizontal or vertical ruler
 */
public class RulerPanel extends JPanel {

    /**
     * Orientation constants compared with the orientation field; horizontal is the default.
     */
    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;
    private boolean suspended = false;
    private int orientation = HORIZONTAL;
    /**
     * Last coordinate where the XOR cursor line was drawn, needed to erase it on the next move.
     */
    private int position;
    private boolean active = false;
    /**
     * Snapshot of the ruler taken at drag start; drag and release paint it back to wipe the moving
     * icon.
     */
    private BufferedImage backBuffer = null;
    private ImageIcon icon = null;
    /**
     * Integer marker positions in unzoomed pixels, i.e. drag position divided by zoom.
     */
    private List markers = new ArrayList();
    /**
     * Scrolled coordinate of the line being dragged, -1 before any drag; updateDrag redraws the
     * line here in XOR to erase it.
     */
    private int dragPosition = -1;
    /**
     * True when the current press picked up an existing marker; endDrag then drops it if it is
     * released back over the ruler.
     */
    private boolean markerTaken = false;
    private Stroke stroke = null;
    /**
     * Offset added to the mouse coordinate along the ruler to place the drag icon; iconEdge is its
     * fixed coordinate across the ruler.
     */
    public static int iconOffset = -4;
    public static int iconEdge = 7;

    //========================================================================
    public RulerPanel() {

        // Starts with the cursor line off-screen at -1.
        setPosition(-1);
        Font font = getFont();

        // Labels use a plain 10-point version of the panel's font.
        setFont(new Font(font.getName(), Font.PLAIN, 10));
        // définit le style de ligne pointillé des repères
        setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{1, 1}, 0));

        // Drag icon for horizontal rulers; setOrientation swaps it for the vertical variant.
        icon = new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/rulestop.png"));

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                updateDrag(e);
            }

            public void mouseMoved(MouseEvent e) {
                updateCursor(e);
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                beginDrag(e);
            }

            public void mouseReleased(MouseEvent e) {
                endDrag(e);
            }
        });
    }

    //========================================================================
    public void paintOverlay(Graphics graphics) {

        if (suspended) {
            return;
        }
        if (graphics == null) {
            return;
        }
    }

    //========================================================================
    public void paint(Graphics graphics) {

        // When rulers are hidden nothing is painted, not even the background.
        if (AppPreferences.afficher_regles == 0) {
            return;
        }

        paintOverlay(graphics);

        graphics.setFont(getFont());
        // Moves the XOR cursor off-screen before the background fill wipes it, so the next
        // setPosition does not XOR a stale line back onto the ruler.
        setPosition(-1);

        graphics.setColor(AlbumXmlReader.parseColor(AppPreferences.couleur_regle));
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // Unit type 4.0 is drawn with the 3.0 spacing, and its nonzero labels get a trailing "0",
        // e.g. "5" becomes "50".
        double labelDivider = AppPreferences.getUnitType();
        int metric = 50;
        double value = 0d;
        double scale = Applic.getCurrentFrame().getZoom();
        int count = 0;
        int offset = 0;
        int lastLabel = -100;
        double grid = 2;
        boolean inches = labelDivider == 4.0 ? true : false;
        if (inches) {
            labelDivider = 3.0;
        }
        boolean doesMetric = false;
        int r = 50;
        // Unit 1.0 is plain pixels; each tick then advances count by 50 plus 1 instead of 1.
        if (labelDivider == 1.0) {
            doesMetric = true;
            r = 50;
        }
        // Subdivisions per unit depend on the on-screen size of one unit: at 50 px or more grid is
        // 10, under 20 px it is 1, otherwise 2. For example, a unit spanning 60 px at the current
        // zoom gets ten ticks.
        if (((int) (roundTo(1, labelDivider) * scale)) >= r) {
            grid = 10;
        }
        if (((int) (roundTo(1, labelDivider) * scale)) < 20) {
            grid = 1;
        }

        if (getOrientation() == HORIZONTAL) {

            // Page origin in ruler coordinates; without a page the scale starts at the panel edge.
            int startX = Applic.getCurrentFrame().toViewX(0)
                    - Applic.getCurrentFrame().getHorizontalScroll();

            if (Applic.getCurrentFrame().getPage() == null) {
                startX = 0;
            }

            // Repaints the background from the page origin onward, with the width capped at 10000
            // px.
            graphics.fillRect(Math.max(startX, 0), 0, Math.min(10000, getWidth()) - Math.max(startX, 0), getHeight());

            // on dessine le bord bas du ruler
            graphics.setColor(Color.BLACK);
            graphics.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);

            int nPage = 0;
            int endX = getWidth();

            Page page = null;

            int countPage = 1;

            if (Applic.getCurrentFrame().getPage() != null) {
                page = Applic.getCurrentFrame().getPage();

                // Format type 2 is drawn as two scales, one per half of the page width.
                if (page.getFormatType() == 2) {
                    countPage = 2;
                }
            }

            for (; nPage < countPage; nPage++) {

                if (countPage == 2 && nPage == 0) {

                    startX = Applic.getCurrentFrame().toViewX(0)
                            - Applic.getCurrentFrame().getHorizontalScroll();


                    // First pass stops at half the page width from the origin.
                    endX = startX
                            + (int) Applic.getCurrentFrame().scaleLength(page.getWidthPx() / 2);

                }
                if (countPage == 2 && nPage == 1) {

                    endX = getWidth();
                    // Second pass starts after half the page width plus the rounded cover
                    // thickness, and count, value and lastLabel restart so its labels begin again
                    // at 0.
                    startX = Applic.getCurrentFrame().toViewX(0)
                            - Applic.getCurrentFrame().getHorizontalScroll() + (int) Applic.getCurrentFrame().scaleLength(PageCollectionHelper.getCoverThicknessRounded(page))
                            + (int) Applic.getCurrentFrame().scaleLength(page.getWidthPx() / 2);

                    count = 0;
                    value = 0;
                    lastLabel = -100;
                }

                int x = startX;
                int delta = 1;

                // Each tick sits at count/grid units from the origin, converted to pixels by
                // roundTo; if the conversion gives 0 the loop stops, since x would no longer
                // advance.
                while (x < endX && delta > 0) {

                    if (x >= 0) {
                        // Major tick: labelled only if more than 10 px past the previous label and
                        // the zoom is at least 0.25, which keeps labels from overlapping;
                        // otherwise a long unlabelled tick is drawn.
                        if (count % grid == 0) {

                            if (x - lastLabel > 10 && Applic.getCurrentFrame().getZoom() >= 0.25) {

                                String number = "" + (int) value;

                                // Values below 0.5 print as "0", so the inch-style suffix below is
                                // never added to the origin.
                                if (value < 0.5) {
                                    number = "0";
                                }

                                if (inches && !number.equals("0")) {
                                    number = number + "0";
                                }

                                if (doesMetric) {
                                    number = "" + (int) (value * 1);
                                }

                                graphics.drawString(number, x - graphics.getFontMetrics().stringWidth(number) / 2, graphics.getFontMetrics().getHeight() / 2 + 3);
                                lastLabel = x;

                                graphics.drawLine(x, 16, x, 12);

                            } else {
                                graphics.drawLine(x, 16, x, 6);
                            }
                        } else if (grid == 10d && count % (grid / 2) != 0) {
                            graphics.drawLine(x, 7, x, 8);
                        } else {
                            graphics.drawLine(x, 6, x, 9);
                        }
                    }

                    // pour les ruler métriques
                    if (doesMetric) {

                        count += metric;
                    }

                    count++;

                    // Value shown in the label, in units: for example with grid 2, count 3 gives
                    // 1.5, and the label prints 1.
                    value = count * (1d / grid);

                    // Scale is applied before unit conversion, and the result is truncated to
                    // whole pixels from the origin, so ticks do not accumulate rounding drift.
                    delta = (int) roundTo(count * ((1.0d / grid) * scale), labelDivider);

                    x = startX + delta;
                }
            }

        } else // VERTICAL ---------------------------------------------------------------
        {

            // Same scale as the horizontal branch along the Y axis, with no two-page split and
            // labels drawn rotated at x 4.
            int startY = Applic.getCurrentFrame().toViewY(0)
                    - Applic.getCurrentFrame().getVerticalScroll();

            if (Applic.getCurrentFrame().getPage() == null) {
                startY = 0;
            }

            // on dessine le fond du ruler
            graphics.fillRect(0, Math.max(startY, 0), getWidth(),
                    Math.min(10000, getHeight()) - Math.max(startY, 0));
            // on dessine le bord droit du ruler
            graphics.setColor(Color.BLACK);
            graphics.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());

            int delta = 1;
            int dy = startY;
            while (dy < getHeight() && delta > 0) {

                if (dy >= 0) {
                    if (count % grid == 0) {

                        if (dy - lastLabel > 10 && Applic.getCurrentFrame().getZoom() >= 0.25) {

                            String number = "" + (int) value;

                            if (inches && !number.equals("0")) {
                                number = number + "0";
                            }

                            if (doesMetric) {
                                number = "" + (int) (value * 1);
                            }

                            graphics.getFontMetrics().stringWidth(number);
                            drawRotatedString((Graphics2D) graphics, 4, dy, number);

                            lastLabel = dy;

                            graphics.drawLine(16, dy, 12, dy);

                        } else {
                            graphics.drawLine(16, dy, 10, dy);
                        }
                    } else if (grid == 10d && count % (grid / 2) != 0) {
                        graphics.drawLine(7, dy, 8, dy);
                    } else {
                        graphics.drawLine(6, dy, 9, dy);
                    }
                }

                // pour les ruler métriques
                if (doesMetric) {

                    count += metric;
                }

                count++;
                value = count * (1d / grid);

                delta = (int) roundTo(count * ((1.0d / grid) * scale), labelDivider);

                dy = startY + delta;
            }
        }
    }

    //========================================================================
    public void drawRotatedString(Graphics2D graphics, int x, int y, String string) {

        // Text is rotated -90 degrees about (x, y), then shifted by half its width along the text
        // so it is centred on y, and by half its height across it; the original transform is
        // restored afterwards.
        Rectangle2D bounds = graphics.getFontMetrics().getStringBounds(string, graphics);

        int w = (int) bounds.getWidth();
        int h = (int) (bounds.getHeight() / 2);

        AffineTransform origXform = graphics.getTransform();

        int cX = x;
        int cY = y;

        AffineTransform newXform = graphics.getTransform();
        newXform.rotate(-Math.PI / 2, x, y);
        newXform.translate(-(w / 2), h);

        graphics.setTransform(newXform);
        graphics.drawString(string, x, y);
        graphics.setTransform(origXform);
    }

    //========================================================================
    public int getPosition() {
        return (position);
    }

    //========================================================================
    public void setPosition(int position) {
        // XOR with white: drawing the same line twice restores the pixels, so the old line is
        // redrawn at the stored position to erase it before the new one is drawn. Without a
        // displayable graphics context the position is not updated.
        if (AppPreferences.afficher_regles == 0) {
            return;
        }

        // set the position of the cursor line
        Graphics graphics = getGraphics();

        if (graphics == null) {
            return;
        }
        graphics.setXORMode(Color.WHITE);

        if (getOrientation() == HORIZONTAL) {
            graphics.drawLine(this.position, 0, this.position, getHeight());

            this.position = position;
            graphics.drawLine(this.position, 0, this.position, getHeight());
        } else {
            graphics.drawLine(0, this.position, getWidth(), this.position);

            this.position = position;
            graphics.drawLine(0, this.position, getWidth(), this.position);
        }

        graphics.setPaintMode();
    }

    //========================================================================
    public int roundTo(double num, double units) {
        // Converts a length in the given unit to pixels: 1.0 truncates the value itself, 4.0
        // treats it as mm, 3.0 as cm, 2.0 as inches, and any other unit yields 0.
        if (units == 1.0) {
            return (int) num;
        }
        if (units == 4.0) {
            return (int) MathUtil.mmToPx(num);
        }
        if (units == 3.0) {
            return (int) MathUtil.cmToPixels(num);
        }
        if (units == 2.0) {
            return (int) MathUtil.inchToPixels(num);
        }

        return 0;
    }

    //========================================================================
    public int getOrientation() {
        return orientation;
    }

    //========================================================================
    public void setOrientation(int orientation) {

        // The icon is reloaded only on an actual change; vertical rulers use the variant with a
        // "v" suffix.
        if (orientation != this.orientation) {

            icon = new ImageIcon(getClass().getResource(
                    "/bsd/albumphoto/icones/icones_png/bsd/rulestop" +
                    (orientation == VERTICAL ? "v" : "") + ".png"));

            this.orientation = orientation;
        }
    }

    //========================================================================
    public void beginDrag(MouseEvent event) {

        if (AppPreferences.afficher_regles == 0) {
            return;
        }

        // A marker's screen position is its stored value times zoom minus scroll; e.g. marker 200
        // at zoom 0.5 with scroll 40 lies at 60, and a press strictly within 3 px of it picks it
        // up. Only the first match is removed.
        int scroll = getOrientation() == HORIZONTAL ? Applic.getCurrentFrame().getHorizontalScroll()
                : Applic.getCurrentFrame().getVerticalScroll();
        int oldpos = -1;
        markerTaken = false;
        // détruit le repère si il est tiré vers le ruler
        for (int i = 0; i < getMarkers().size(); i++) {

            int position =
                    (int) ((((Integer) getMarkers().get(i)).intValue()) * Applic.getCurrentFrame().getZoom()) -
                    scroll;
            int markerPosition = getOrientation() == HORIZONTAL ? event.getX() : event.getY();

            if (markerPosition > position - 3 && markerPosition < position + 3) {
                oldpos = position;
                markerTaken = true;
                getMarkers().remove(i);
                break;
            }
        }

        // Snapshot of the freshly painted ruler, restored during and after the drag to erase the
        // icon.
        backBuffer = (BufferedImage) createImage(
                getWidth(), getHeight());
        paint(backBuffer.createGraphics());

        if (getOrientation() == HORIZONTAL) {
            getGraphics().drawImage(icon.getImage(), event.getX() + iconOffset, iconEdge, this);
        } else {
            getGraphics().drawImage(icon.getImage(), iconEdge, event.getY() + iconOffset, this);
        }

        // Stored with scroll added, so it is in scrolled rather than screen coordinates.
        dragPosition = getOrientation() == HORIZONTAL ? event.getX() + scroll : event.getY() + scroll;

        Graphics2D g2D = (Graphics2D) Applic.mainPanel.getGraphics();

        Stroke curStroke = g2D.getStroke();

        // XOR with the dotted stroke, so redrawing a line erases it; the main panel's stroke and
        // paint mode are restored at the end.
        g2D.setXORMode(Color.YELLOW);
        g2D.setStroke(getStroke());

        // enlève le précédent repère
        if (dragPosition >= 0) {
            // Erases the line of the picked marker at oldpos; with no marker picked, oldpos is -1.
            if (getOrientation() == HORIZONTAL) {
                g2D.drawLine(oldpos, 0, oldpos, Applic.mainPanel.getHeight());
            } else {
                g2D.drawLine(0, oldpos, Applic.mainPanel.getWidth(), oldpos);
            }
        }
        if (getOrientation() == HORIZONTAL) {
            g2D.drawLine(dragPosition, 0, dragPosition, Applic.mainPanel.getHeight());
        } else {
            g2D.drawLine(0, dragPosition, Applic.mainPanel.getWidth(), dragPosition);
        }
        g2D.setPaintMode();
        g2D.setStroke(curStroke);
    }

    //========================================================================
    public void endDrag(MouseEvent event) {

        if (AppPreferences.afficher_regles == 0) {
            return;
        }

        getGraphics().drawImage(backBuffer, 0, 0, this);

        if (getOrientation() == HORIZONTAL) {
            // A new marker is stored unless the pointer ended off the leading edge, or a picked-up
            // marker was dropped back over the ruler, which deletes it.
            if (event.getX() > 0 && !(markerTaken && event.getY() < getHeight())) {

                double x = pixelToValue(event.getX());

                // Stored unzoomed, e.g. drag position 300 at zoom 1.5 becomes 200.
                getMarkers().add((int) (dragPosition / Applic.getCurrentFrame().getZoom()));

                repaint();

                Applic.mainPanel.repaint();
            }
        } else if (event.getY() > 0 && !(markerTaken && event.getX() < getWidth())) {
            int y = Applic.getCurrentFrame().toViewY(event.getY());

            getMarkers().add((int) (dragPosition / Applic.getCurrentFrame().getZoom()));

            repaint();

            Applic.mainPanel.repaint();
        }
    }

    //========================================================================
    public void updateDrag(MouseEvent event) {

        if (AppPreferences.afficher_regles == 0) {
            return;
        }

        int scroll = getOrientation() == HORIZONTAL ? Applic.getCurrentFrame().getHorizontalScroll()
                : Applic.getCurrentFrame().getVerticalScroll();
        // changement de l'icône du Drag
        getGraphics().drawImage(backBuffer, 0, 0, this);

        if (getOrientation() == HORIZONTAL) {
            getGraphics().drawImage(icon.getImage(), event.getX() + iconOffset, iconEdge, this);
        } else {
            getGraphics().drawImage(icon.getImage(), iconEdge, event.getY() + iconOffset, this);
        }

        Graphics2D g2D = (Graphics2D) Applic.mainPanel.getGraphics();

        Stroke curStroke = g2D.getStroke();
        g2D.setXORMode(Color.YELLOW);
        g2D.setStroke(getStroke());

        // enlève le précédent repere
        if (dragPosition >= 0) {
            if (getOrientation() == HORIZONTAL) {
                g2D.drawLine(dragPosition, 0, dragPosition, Applic.mainPanel.getHeight());
            } else {
                g2D.drawLine(0, dragPosition, Applic.mainPanel.getWidth(), dragPosition);
            }
        }

        dragPosition = getOrientation() == HORIZONTAL ? event.getX() + scroll : event.getY() + scroll;


        if (getOrientation() == HORIZONTAL) {
            g2D.drawLine(dragPosition, 0, dragPosition, Applic.mainPanel.getHeight());
        } else {
            g2D.drawLine(0, dragPosition, Applic.mainPanel.getWidth(), dragPosition);
        }

        g2D.setPaintMode();
        g2D.setStroke(curStroke);
    }

    //========================================================================
    public void updateCursor(MouseEvent event) {

        if (AppPreferences.afficher_regles == 0) {
            return;
        }

        int scroll = getOrientation() == HORIZONTAL ? Applic.getCurrentFrame().getHorizontalScroll()
                : Applic.getCurrentFrame().getVerticalScroll();

        // The cursor follows the raw mouse coordinate along the ruler, without scroll.
        setPosition(getOrientation() == HORIZONTAL ? event.getX() : event.getY());
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List getMarkers() {
        return markers;
    }

    public void setMarkers(List markers) {
        this.markers = markers;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Converts a ruler x to mm: scroll plus x minus the frame origin, divided by zoom and
     * truncated to whole pixels; e.g. scroll 100, x 50, origin 30, zoom 2 gives 60 px before
     * conversion.
     */
    public double pixelToValue(int x) {

        return MathUtil.pxToMm((long)
                ((Applic.getCurrentFrame().getHorizontalScroll() + (double) x -
                Applic.getCurrentFrame().getOriginX()) / Applic.getCurrentFrame().getZoom()));
    }
}
