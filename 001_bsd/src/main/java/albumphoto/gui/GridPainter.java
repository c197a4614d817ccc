/*
 * Draws the editor's page grid in pixels and snaps element positions, sizes and drag distances to
 * that grid in millimetres. Grid steps are read from AppPreferences in millimetres, turned into
 * pixels through MathUtil, scaled by the editor zoom and offset by its origin. On a type 2 spread
 * the right half is gridded and snapped from its own start, which lies past half the page width
 * plus the cover thickness. quantizeX, quantizeY and toGridDistance snap an axis only when that
 * axis's magnetism preference is 1 and the editor is not extending a selection. snapRotatedBounds
 * instead pulls right-angled elements onto the margin lines when activer_fond_perdu is not 0.
 */
package albumphoto.gui;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import albumphoto.album.AlbumXmlReader;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.util.MathUtil;

/**
 * Klasa odpowiedzialna za siatkę i magnetyzm
 */
public class GridPainter {


    private static List horizontalGuides = new ArrayList();
    private static List verticalGuides = new ArrayList();
    private static int guideSnapRange = 5;
    /**
     * Axis selectors for toGridDistance and snapCoordinate; the Y step is used only for axisY, and
     * any other value takes the X step.
     */
    public static int axisX = 1;
    public static int axisY = 0;
    static int lastGridX = -1;
    static int lastGridY = -1;


  /**
   * Rysuje siatkę
   *
   * @param g2D  graphics
   * @param p    painter
   * @param page page
   */
  public static void drawGrid(Graphics2D g2D, ElementEditor p, Page page) {
    // The caller's stroke is put back at the end, so the 1 px grid stroke does not carry into
    // later painting.
    Stroke originalStroke = g2D.getStroke();
    float[] dash = new float[]{2, 2};

    g2D.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
    g2D.setColor(AlbumXmlReader.parseColor(AppPreferences.couleur_grille));


    double stepMmX = getGridStepX();

    int W = p.getPageWidth();
    int H = p.getPageHeight();

    int x;
    int y;
    int zero = 0;
    int offset = 0;

    int k = 0;
    int n = 0;

    int lastW = W;


    // On side 0 of a type 2 spread, zero moves the start of the first pass right by half the
    // scaled page width.
    if (page.getFormatType() == 2)
      if (page.getSide() == 0) {
        zero = p.scaleLength((double) lastW) / 2;
        offset = 1;
      }

    x = 0;
    n = 0;

    stepMmX = getGridStepX();

    // W is the first pass's right limit in scaled pixels. It is half the width, less half the
    // scaled rounded cover thickness for page type 2, or the full width for format type 1.
    W = p.scaleLength((double) lastW) / 2;
    if (page.getPageType() == 2)
      W = p.scaleLength((double) lastW) / 2 - p.scaleLength((double) PageCollectionHelper.getCoverThicknessRounded(page)) / 2;
    if (page.getFormatType() == 1)
      W = p.scaleLength((double) lastW);


      if (AppPreferences.afficher_grille_verticale == 1) {

      // The n != 0 guard skips the pass where x still holds 0, and each later pass draws the x
      // computed one pass earlier. Example: origin 10, zero 0, a step that maps to 20 px at this
      // zoom and W 100 draw lines at 10, 30, 50, 70 and 90, then stop at 110.
      while (x < (W + p.getOriginX())) {
        if (n != 0) g2D.drawLine(x, p.getOriginY(), x, p.scaleLength((double) H) + p.getOriginY());
        x = zero + (int) MathUtil.mmToPx(stepMmX * p.getZoom() * n) + p.getOriginX();
        n++;
      }
    }



    //rysowanie linii poziomych
    stepMmX = getGridStepY();

    n = 0;
    y = 0;
    if (AppPreferences.afficher_grille_horizontale == 1) {

      // Horizontal lines follow the same guard and step pattern from originY down to the scaled
      // height. Each one spans from the first pass's start to its right limit.
      while (y < (p.scaleLength((double) H) + p.getOriginY())) {
        if (n != 0) g2D.drawLine(p.getOriginX() + zero, y, W + p.getOriginX(), y);
        y = (int) MathUtil.mmToPx(stepMmX * p.getZoom() * n) + p.getOriginY();
        n++;
      }
    }

    ///////////////////////////////////////////////////////////////////////////
    //DRUGA STRONA KSIAZKI

    stepMmX = getGridStepX();

    // Second pass for a type 2 spread: the same grid, moved to the right half, which begins at
    // half the scaled width plus half the scaled rounded cover thickness.
    if (page.getFormatType() == 2) {

      x = 0;
      n = 0;
      zero = 0;
      W = p.scaleLength((double) lastW);

      if (AppPreferences.afficher_grille_verticale == 1) {


        while (x < (W + p.getOriginX())) {
          if (n != 0) g2D.drawLine(x, p.getOriginY(), x, p.scaleLength((double) H) + p.getOriginY());
          x = zero + (int) MathUtil.mmToPx(stepMmX * p.getZoom() * n) + p.getOriginX();
          // The right-half start is added after the step, so line n sits at originX + right-half
          // start + n steps. The loop limit is the full scaled width plus originX.
          x = p.scaleLength((double) lastW) /2 + p.scaleLength((double) PageCollectionHelper.getCoverThicknessRounded(page)) / 2 + x;
          n++;

        }


      }

      //rysowanie linii poziomych
      stepMmX = getGridStepY();

      y = 0;
      n = 0;
      k = 0;
      if (AppPreferences.afficher_grille_horizontale == 1) {

        while (y < (p.scaleLength((double) H) + p.getOriginY())) {
          if (n != 0) g2D.drawLine(p.getOriginX() + k, y, W + p.getOriginX(), y);
          y = (int) MathUtil.mmToPx(stepMmX * p.getZoom() * n) + p.getOriginY();
          n++;
          // k is only set after the n == 0 pass, which draws nothing, so every drawn horizontal
          // line starts at the right-half start.
          k = p.scaleLength((double) lastW) / 2 + p.scaleLength((double) PageCollectionHelper.getCoverThicknessRounded(page)) / 2;
        }
      }


    }


      g2D.setStroke(originalStroke);
  }


    /**
     * Makes y relative to the editor origin, quantizes it and adds the origin back. y is unchanged
     * when vertical magnetism is off or a selection is being extended.
     */
    public static int snapToGridY(ElementEditor p, int y) {
        y = p.getOriginY() + quantizeY(p, (y - p.getOriginY()));

        return y;

    }

    /**
     * Same as snapToGridY for x, gated by horizontal magnetism.
     */
    public static int snapToGridX(ElementEditor p, int x) {
        x = p.getOriginX() + quantizeX(p, (x - p.getOriginX()));

        return x;

    }

    /**
     * Converts a pixel drag distance to millimetres. The result is rounded to whole grid steps
     * only when the axis's magnetism flag is 1 and no selection is being extended: X uses
     * magnetique_grille_horizontale, Y uses magnetique_grille_verticale.
     */
    public static double toGridDistance(ElementEditor p, int distancePx, int axis) {

        int step = getGridStepPxX();

        if (axis == axisY) step = getGridStepPxY();

        double distance = 0d;

        if (p.extendSelection) return MathUtil.pxToMm(distancePx);

        if ((axis == axisX) && (AppPreferences.magnetique_grille_horizontale == 0)) return MathUtil.pxToMm(distancePx);

        if ((axis == axisY) && (AppPreferences.magnetique_grille_verticale == 0)) return MathUtil.pxToMm(distancePx);


        // Integer division truncates toward zero, and a remainder above half a step rounds up.
        // Example: step 20 and distance 50 give 2 steps (remainder 10 is not above 10), while 51
        // gives 3. Negative distances never round up. A pixel step of 0 makes this division throw
        // ArithmeticException.
        int steps = distancePx / step;

        if ((distancePx - steps * step) > (step / 2.)) {
            steps++;
        }


        if (axis == axisX)
            distance = steps * getGridStepX();
        else
            distance = steps * getGridStepY();


        return distance;
    }


    /**
     * Snaps the element's pixel location and pixel size to grid millimetres at zoom 1.0. The
     * single flag magnetique_grille_horizontale gates both axes.
     */
    static void snapBounds(ElementEditor p, LayoutElement element) {

        if (AppPreferences.magnetique_grille_horizontale == 1 && (!p.extendSelection)){
            element.setPosX(snapCoordinate(p, element.getLocation().x, axisX, 1.0));
            element.setPosY(snapCoordinate(p, element.getLocation().y, axisY, 1.0));

            element.setWidth(snapCoordinate(p, element.getPixelWidth(), axisX, 1.0));
            element.setHeight(snapCoordinate(p, element.getPixelHeight(), axisY, 1.0));
        }
    }

    /**
     * Rounds a pixel coordinate, measured at the given zoom, to the nearest grid step and returns
     * it in millimetres. Returns 0 when the editor has no page.
     */
    private static double snapCoordinate(ElementEditor p, int coordinate, int axis, double zoom) {
        double coordinate2;

        if (p.getPage() == null) return 0;

        double dsOffset = 0;
        double offset = 0;

        double w = (int) (p.getPageWidth() * zoom);
        double cover = PageCollectionHelper.getCoverThicknessRounded(p.getPage()) * zoom;

        // prawa strona rozkładówki liczona jest od własnego początku
        if (axis == axisX && p.getPage().getFormatType() == 2 && coordinate > w / 2 + cover) {
            // dsOffset moves the pixel coordinate to the right half's origin. offset adds that
            // start back in millimetres (half the page width plus the unrounded cover thickness),
            // so the result is still measured from the spread's left edge.
            dsOffset = w / 2 + cover;
            offset = p.getPage().getWidthMm() / 2.0 + PageCollectionHelper.getCoverThickness(p.getPage());
        }

        int stepX = (int) (getGridStepPxX() * zoom);

        if (axis == axisY) {
            stepX = (int) (getGridStepPxY() * zoom);
        }

        // The floor of 1 px keeps the division below defined when a grid step scales under one
        // pixel at low zoom.
        if (stepX < 1) stepX = 1;

        int gridBounds = coordinate - (int) dsOffset;

        int steps = gridBounds / stepX;

        // Same rounding as toGridDistance. Example: with a pixel step of 20, coordinate 47 gives 2
        // steps (remainder 7) and 51 gives 3. The result is steps times the millimetre step of the
        // axis.
        if ((gridBounds - steps * stepX) > (stepX / 2.)) {
            steps++;
        }

        coordinate2 = steps * getGridStepX();

        if (axis == axisY)
            coordinate2 = steps * getGridStepY();


        return coordinate2 + offset;
    }


    /**
     * Pulls the element's rotated bounding box onto the page edges, offset by the margins, in
     * millimetres, then writes back the unrotated position and size. It returns early when
     * activer_fond_perdu is 0, when there is no editor or page, or when the rotation is not
     * exactly 0, 90, 180 or 270.
     */
    public static void snapRotatedBounds(ElementEditor p, LayoutElement element) {
        if (AppPreferences.activer_fond_perdu == 0) return;

        if (p == null || p.getPage() == null) return;

        /* Przyciąganie stosujemy tylko dla kątów prostych. */
        if (element.getRotation() != 0.0 &&
                element.getRotation() != 90.0 &&
                element.getRotation() != 270.0 &&
                element.getRotation() != 180.0) {
            return;
        }

        double pageHeight = p.getPage().getHeightMm();
        double pageWidth = p.getPage().getWidthMm();

        if (p.getPage().getFormatType() == 2) {
            // On a spread, the cover thickness widens the width that the right edge is tested
            // against.
            pageWidth += PageCollectionHelper.getCoverThickness(p.getPage());
        }

        GeneralPath sh = new GeneralPath();


        sh.append(new Rectangle2D.Double(element.getX(), element.getY(), element.getWidth(), element.getHeight()), false);
        AffineTransform rotationBounds = new AffineTransform();
        // Rotating the rectangle about its centre and taking its bounds gives the axis-aligned box
        // that the snapping works on. At 90 and 270 degrees its width and height are swapped.
        rotationBounds.rotate(element.getRotationRadians(), element.getX() + element.getWidth() / 2d, element.getY() + element.getHeight() / 2d);
        sh.transform(rotationBounds);


        Rectangle2D rotatedBounds = sh.getBounds2D();

        double x = rotatedBounds.getX();
        double y = rotatedBounds.getY();
        double w = rotatedBounds.getWidth();
        double h = rotatedBounds.getHeight();

        // The left edge is tested against getMarginStart, the top against getMarginOuter, the
        // right against getMarginEnd and the bottom against getMarginInner.
        double bleed0Top = p.getPage().getMarginStart();
        double bleed0Bottom = p.getPage().getMarginOuter();
        double bleed0Left = p.getPage().getMarginInner();
        double bleed0Right = p.getPage().getMarginEnd();

        /* Snapping */

        boolean isLeftEdge = false;
        boolean isRightEdge = false;

        // A left edge within the margin outside the page moves to -margin, and one within the
        // margin inside moves to +margin. The width changes by the same amount, so the right edge
        // stays put. Example: margin 3, x -1 and w 50 become x -3 and w 52, with the right edge
        // still at 49.
        if (x <= 0 && x >= (-bleed0Top)) {
            w = w - ((-bleed0Top) - x);
            x = (-bleed0Top);
            isLeftEdge = true;
        }

        if (x > 0 && x <= (bleed0Top)) {
            w = w - ((bleed0Top) - x);
            x = (bleed0Top);
            isRightEdge = true;
        }

        boolean isTopEdge = false;
        boolean isBottomEdge = false;

        // The top edge snaps the same way, keeping the bottom edge fixed.
        if (y <= 0 && y >= (-bleed0Bottom)) {
            h = h - ((-bleed0Bottom) - y);
            y = (-bleed0Bottom);
            isTopEdge = true;
        }

        if (y > 0 && y <= (bleed0Bottom)) {
            h = h - ((bleed0Bottom) - y);
            y = (bleed0Bottom);
            isBottomEdge = true;
        }

        // A right edge less than the margin inside or outside pageWidth is pulled to pageWidth
        // minus or plus the margin. Without a left snap the box moves. After a left snap the width
        // is set so both snapped edges hold; for example, left at -start gives width pageWidth +
        // start - end, ending at pageWidth - end.
        if (x + w < pageWidth && x + w > (pageWidth - bleed0Right)) {
            if (!isLeftEdge && !isRightEdge) {
                x = (pageWidth - bleed0Right) - w;
            } else if (isLeftEdge) {
                w = (pageWidth + bleed0Top) - bleed0Right;
            } else if (isRightEdge) {
                w = (pageWidth - bleed0Top) - bleed0Right;
            }
        } else if (x + w < (pageWidth + bleed0Right) && x + w >= pageWidth) {
            if (!isLeftEdge && !isRightEdge) {
                x = (pageWidth + bleed0Right) - w;
            } else if (isLeftEdge) {
                w = (pageWidth + bleed0Top) + bleed0Right;
            } else if (isRightEdge) {
                w = (pageWidth - bleed0Top) + bleed0Right;
            }
        }


        // The bottom edge follows the same rules against pageHeight.
        if (y + h < pageHeight && y + h > (pageHeight - bleed0Left)) {
            if (!isTopEdge && !isBottomEdge) {
                y = (pageHeight - bleed0Left) - h;
            } else if (isTopEdge) {
                h = (pageHeight + bleed0Bottom) - bleed0Left;
            } else if (isBottomEdge) {
                h = (pageHeight - bleed0Bottom) - bleed0Left;
            }
        } else if (y + h < (pageHeight + bleed0Left) && y + h >= pageHeight) {
            if (!isTopEdge && !isBottomEdge) {
                y = (pageHeight + bleed0Left) - h;
            } else if (isTopEdge) {
                h = (pageHeight + bleed0Bottom) + bleed0Left;
            } else if (isBottomEdge) {
                h = (pageHeight - bleed0Bottom) + bleed0Left;
            }
        }


        sh.closePath();
        // reset empties the path, so only the snapped box is rotated back.
        sh.reset();

        sh.append(new Rectangle2D.Double(x, y, w, h), false);

        /* Obrót o kąt odwrotny. */
        AffineTransform sc = new AffineTransform();
        // Rotating back by the opposite angle about the snapped box's centre restores the
        // element's own width and height order at 90 and 270 degrees.
        sc.rotate(-element.getRotationRadians(), x + w / 2d, y + h / 2d);
        sh.transform(sc);
        Rectangle2D b2d = sh.getBounds2D();

        // The position and the snapped width and height are written back.
        element.setPosX(b2d.getX());
        element.setPosY(b2d.getY());
        element.setWidth(b2d.getWidth());
        element.setHeight(b2d.getHeight());

    }


    /**
     * When it applies, snaps at the editor zoom, multiplies the millimetre result by the zoom and
     * converts it to pixels. Otherwise x is returned unchanged.
     */
    private static int quantizeX(ElementEditor p, int x) {
        if (AppPreferences.magnetique_grille_horizontale == 1 && (!p.extendSelection)) {
            return (int) MathUtil.mmToPx(snapCoordinate(p, x, axisX, p.getZoom()) * p.getZoom());
        }

        return x;
    }

    /**
     * Same as quantizeX for y, gated by magnetique_grille_verticale.
     */
    private static int quantizeY(ElementEditor painter, int y) {
        if (AppPreferences.magnetique_grille_verticale == 1 && (!painter.extendSelection)) {
            return (int) MathUtil.mmToPx(snapCoordinate(painter, y, axisY, painter.getZoom()) * painter.getZoom());
        }

        return y;
    }

    /**
     * Steps are read from AppPreferences on every call, so a changed preference takes effect at
     * the next paint or snap.
     */
    public static double getGridStepX() {
        return AppPreferences.pas_grille_horizontale_mm;
    }

    public static double getGridStepY() {
        return AppPreferences.pas_grille_verticale_mm;
    }

    /**
     * The pixel step is truncated to int, so a step under one pixel gives 0.
     */
    public static int getGridStepPxX(){
        return (int)MathUtil.mmToPx(getGridStepX());

    }

    public static int getGridStepPxY() {
        return (int)MathUtil.mmToPx(getGridStepY());
    }
}
