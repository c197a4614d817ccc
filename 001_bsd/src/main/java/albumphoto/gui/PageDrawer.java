/*
 * Paints album page backgrounds and borders into a zoomed Graphics2D, and draws frame shadows.
 * paintPage copies the graphics, moves it to the page origin and scales it by the editor zoom. It
 * then calls paintPhotoBackground or paintFrameBorder for the left half, the right half or both,
 * using the page's back or front ElementStyle; the six paint wrappers fix its mode and side. Fills
 * depend on the style's background mode (white, solid, gradient through setGradientPaint, or tiled
 * image), and borders use setStrokeStyle. fitRectangle and isClassPresent stand apart from this
 * flow.
 */
package albumphoto.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;

import albumphoto.album.AlbumXmlReader;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.pdf.PdfGraphics;
import bsd.albumphoto.structure.ElementStyle;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.util.ImageUtil;
import bsd.albumphoto.util.MathUtil;
import bsd.albumphoto.util.ShadowFilter;

/**
 * Klasa służąca do rysowania stron (tło, obramowania, cienie).
 */
public class PageDrawer {
  /**
   * Ustawia gradient jako wypełnienie
   *
   * @param graphics    g
   * @param p           painter
   * @param bounds      bounds
   * @param color1      kolor początkowy
   * @param color2      kolor końcowy
   * @param orientation orientation
   */
  public static void setGradientPaint(Graphics2D graphics, ElementEditor p, Rectangle2D bounds, String color1, String color2, int orientation) {
    int x1 = (int) bounds.getX();
    int y1 = (int) bounds.getY();
    int wd = (int) bounds.getWidth();
    int hd = (int) bounds.getHeight();
    int x = 0;
    int y = 0;
    int x2 = 0;
    int y2 = 0;

    // Gradient end points by orientation: 1 runs left to right across the vertical middle, 2 top
    // to bottom, 3 top-left to bottom-right, and 4 bottom-left to top-right. Any other value
    // leaves both points at 0,0.
    if (orientation == 1) {
      x = x1;
      y = y1 + hd / 2;
      x2 = x1 + wd;
      y2 = y1 + hd / 2;
    }
    if (orientation == 2) {
      x = x1;
      y = y1;
      x2 = x1;
      y2 = y1 + hd;
    }
    if (orientation == 3) {
      x = x1;
      y = y1;
      x2 = x1 + wd;
      y2 = y1 + hd;
    }
    if (orientation == 4) {
      x = x1;
      y = y1 + hd;
      x2 = x1 + wd;
      y2 = y1;
    }

    /* Tworzy gradientowane tło */
    GradientPaint gradient = new GradientPaint(x, y, AlbumXmlReader.parseColor(color1), x2, y2, AlbumXmlReader.parseColor(color2));
    graphics.setPaint(gradient);
  }

  /**
   * Maps cap codes 1, 2, 3 to butt, round, square and join codes 1, 2, 3 to miter, round, bevel;
   * any other code gives round. The dash array is used, with phase 0, only when it has at least
   * five entries and the first five are not all zero. Otherwise the stroke is solid.
   */
  public static void setStrokeStyle(Graphics2D g, ElementEditor p, int w, int cap, int join, float dash[], int ml) {
    int capInt;
    int joinInt;

    capInt = BasicStroke.CAP_ROUND;

    if (cap == 1) capInt = BasicStroke.CAP_BUTT;
    if (cap == 2) capInt = BasicStroke.CAP_ROUND;
    if (cap == 3) capInt = BasicStroke.CAP_SQUARE;

    // limit ścięcia jest stały, przekazana wartość nie jest używana
    ml = 10;

    joinInt = BasicStroke.JOIN_ROUND;

    if (join == 1) joinInt = BasicStroke.JOIN_MITER;
    if (join == 2) joinInt = BasicStroke.JOIN_ROUND;
    if (join == 3) joinInt = BasicStroke.JOIN_BEVEL;

    if (dash == null || dash.length < 5 || ((dash[0] == 0) && (dash[1] == 0) && (dash[2] == 0) && (dash[3] == 0) && (dash[4] == 0)))
      g.setStroke(new BasicStroke(w, capInt, joinInt, ml));
    else
      g.setStroke(new BasicStroke(w, capInt, joinInt, ml, dash, 0));
  }


  /**
   * Draws the outline of area when the style's border mode is 1. An old-selection call returns
   * right after setting white, before anything is saved or drawn.
   */
  public static void paintFrameBorder(Graphics2D g, ElementEditor p, Page page, Rectangle area, ElementStyle bounds, boolean isOldSelection) {
    RectangularShape ell;

    Color background = Color.WHITE;


    g.setColor(background);

    if (isOldSelection) return;


    Stroke oldStroke = g.getStroke();
    Shape oldClip = g.getClip();


    if (bounds.getBorderMode() == 1) {
      g.setColor(AlbumXmlReader.parseColor(bounds.getLineColor()));
      float[] dash = new float[5];

      dash[0] = bounds.getBorderDash1();
      dash[1] = bounds.getBorderDash2();
      dash[2] = bounds.getBorderDash3();
      dash[3] = bounds.getBorderDash4();
      dash[4] = bounds.getBorderDash5();

      // The border position goes into the miter-limit slot, where setStrokeStyle replaces it with
      // 10.
      setStrokeStyle(g, p, (int) bounds.getLineWidth(), bounds.getLineCap(), bounds.getLineJoin(), dash, bounds.getBorderPosition());


      // A BasicStroke is centred on the path, so half of a wide border lies outside area.
      ell = new Rectangle2D.Double(area.x, area.y, area.width, area.height);

      g.draw(ell);
    }


    // Clip and stroke are restored, but the border colour stays set on the graphics.
    g.setClip(oldClip);
    g.setStroke(oldStroke);
  }


  /**
   * Fills area with the style's background: mode 0 is white, 1 the fill colour, 2 a gradient over
   * area, and 3 the background image tiled at its own pixel size from the graphics origin. An
   * old-selection call sets gray and returns without filling. Mode 3 with no image, and any
   * unknown mode, fill white.
   */
  public static void paintPhotoBackground(int leftRight, Graphics2D g, ElementEditor p, Page page, Rectangle area, ElementStyle bounds, boolean oldSelection) {
    Color background = Color.WHITE;

    g.setColor(background);

    if (oldSelection) {
      g.setColor(Color.GRAY);
      return;
    }


      if (bounds.getBackgroundMode() == 0) {
          g.setColor(Color.WHITE);
      }
      if (bounds.getBackgroundMode() == 1) g.setColor(AlbumXmlReader.parseColor(bounds.getFillColor()));
      if (bounds.getBackgroundMode() == 2) {
          setGradientPaint(g, p, new Rectangle2D.Double(area.x, area.y, area.width, area.height), bounds.getGradientStartColor(), bounds.getGradientEndColor(), bounds.getGradientDirection());
      }

      if (bounds.getBackgroundMode() == 3) {
          BufferedImage img = null;
          img = ImageUtil.toBufferedImage(bounds.getBackground());
          if (img != null) {
              java.awt.geom.Rectangle2D.Double rect = new java.awt.geom.Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight());
              TexturePaint paint = new TexturePaint(img, rect);
              g.setPaint(paint);
          }
      }

      // On a locked page the fill reaches past the area by the bleed on each side, from mm to
      // pixels. Example: area.x 100 with a left bleed of 20 px starts the fill at 80. On the right
      // half of a type 2 spread the left extension is dropped so the fill stays off the left half.
      if (page.locked == true) {
        // The four extensions come, in order, from getPageWidthMm, getPageHeightMm,
        // getMarginLeftMm and getMarginTopMm, and apply to the left, right, top and bottom sides.
        int wLeft = (int) MathUtil.mmToPx(PageCollectionHelper.getPageWidthMm(page));
        int wRight = (int) MathUtil.mmToPx(PageCollectionHelper.getPageHeightMm(page));
        int hLeft = (int) MathUtil.mmToPx(PageCollectionHelper.getMarginLeftMm(page));
        int hRight = (int) MathUtil.mmToPx(PageCollectionHelper.getMarginTopMm(page));

        if (page.getFormatType() == 2 &&
                page.getPageType() == 2 &&
                leftRight == 2)
          wLeft = 0;

        // The width grows by both horizontal extensions, so the right edge moves out by wRight;
        // the height grows the same way.
        g.fillRect(area.x - wLeft, area.y - hLeft, area.width + wLeft + wRight, area.height + hLeft + hRight);

      } else {
        g.fillRect(area.x, area.y, area.width, area.height);
      }
  }


  /**
   * @param paintMode 1 - tło, w przeciwnym razie obramowanie
   * @param leftRight 0 - obie strony, 1 - lewa, 2 - prawa
   */
  public static boolean paintPage(int paintMode, int leftRight, Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    // Returns false for a null page. It returns true whenever leftRight is 0 or 2, even when the
    // format is not 2 and no right half was painted.
    boolean isDrawFrameBackground = false;

    if (page == null) return isDrawFrameBackground;

    boolean oldSelection = false;
    // On side 0 of a type 2 spread whose page type is not 2, the left half gets no fill and no
    // border. The right half is always passed false.
    if ((page.getFormatType() == 2 && page.getSide() == 0 && page.getPageType() != 2)) oldSelection = true;

    // The total width includes the rounded cover thickness. On a spread each half is that total
    // divided by 2 with integer division, so a total of 1001 gives halves of 500 at 0 and 500.
    int wLeft = page.getWidthPx() + PageCollectionHelper.getCoverThicknessRounded(page);

    int hLeft = page.getHeightPx();

    // Drawing goes to a copy translated to x0, y0 and scaled by the zoom, so the areas are in
    // unzoomed page pixels and the caller's transform is not changed. The copy is disposed before
    // returning.
    g = (Graphics2D) g.create();
    g.translate(x0, y0);
    g.scale(p.getZoom(), p.getZoom());

    Rectangle rectLeft = new Rectangle(0, 0, wLeft, hLeft);
    Rectangle rectRight = new Rectangle(0, 0, wLeft, hLeft);

    if (page.getFormatType() == 2) {
      rectLeft = new Rectangle(0, 0, wLeft / 2, hLeft);
      rectRight = new Rectangle(0+wLeft / 2, 0, wLeft / 2, hLeft);
    }

    ElementStyle bgLeft = page.getBackBounds();

    if (leftRight == 1 || leftRight == 0) {

      if (paintMode == 1) {
        // On a locked page, background mode 0 skips painting and leaves whatever is already
        // beneath. Unlocked pages always paint.
        if ((bgLeft.getBackgroundMode() != 0) || (page.locked == false)) {
          paintPhotoBackground(1, g, p, page, rectLeft, bgLeft, oldSelection);
        }
      } else {
        paintFrameBorder(g, p, page, rectLeft, bgLeft, oldSelection);
      }
    }
    if (leftRight == 2 || leftRight == 0) {

      // Only a type 2 spread has a right half. For other formats, leftRight 0 paints the
      // full-width rectangle through the left branch alone.
      if (page.getFormatType() == 2) {
        ElementStyle bgRight = page.getFrontBounds();

        if (paintMode == 1) {

          if ((bgRight.getBackgroundMode() != 0) || (page.locked == false)) {
            paintPhotoBackground(2, g, p, page, rectRight, bgRight, false);
          }

        } else {
          paintFrameBorder(g, p, page, rectRight, bgRight, false);
        }
      }
      isDrawFrameBackground = true;
    }


    g.dispose();
    return isDrawFrameBackground;
  }


  /**
   * These wrappers fix paintPage's mode (1 background, 2 border) and side (0 both, 1 left, 2
   * right), and they drop its boolean result.
   */
  public static void paintBackgrounds(Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    paintPage(1, 0, g, p, page, x0, y0);
  }

  public static void paintBorders(Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    paintPage(2, 0, g, p, page, x0, y0);
  }

  public static void paintLeftBackground(Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    paintPage(1, 1, g, p, page, x0, y0);
  }

  public static void paintRightBackground(Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    paintPage(1, 2, g, p, page, x0, y0);
  }

  public static void paintLeftBorder(Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    paintPage(2, 1, g, p, page, x0, y0);
  }

  public static void paintRightBorder(Graphics2D g, ElementEditor p, Page page, int x0, int y0) {
    paintPage(2, 2, g, p, page, x0, y0);
  }


  /**
   * Fills the shape in the shadow colour into an ARGB image widened by the shadow distance on each
   * side, and blurs it with ShadowFilter at half that distance. The shape is filled at its own
   * coordinates, and the image is drawn with its top-left corner at the offset rather than at the
   * shape's bounds.
   */
  public static void paintShadow(Graphics2D g, FrameElement frame, Shape shape) {
    BufferedImage image;
    Graphics2D g2D;
    int shadowSize = (int) MathUtil.mmToPx(frame.getFrame().getShadowDistance());
    float alpha = 1f;
    Color color = AlbumXmlReader.parseColor(frame.getFrame().getShadowColor());
    float opacity = (float) frame.getFrame().getShadowOpacity();
    double scale = frame.getFrame().getShadowPosition();

    // Opacity is a percentage, and any value outside 0 to 100 becomes fully opaque. Example: 40
    // gives alpha 0.4.
    if (opacity < 0 || opacity > 100)
      opacity = 100;
    float opacityAlpha = opacity / 100f;

    Composite oldComposite = g.getComposite();

    image = new BufferedImage((shape.getBounds().width + shadowSize * 2), (shape.getBounds().height + shadowSize * 2),
            BufferedImage.TYPE_INT_ARGB);
    g2D = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(image);
    g2D.setPaint(color);
    g2D.fill(shape);
    g2D.dispose();
    if (image == null) {
      return;
    }

    image = new ShadowFilter(shadowSize / 2, alpha, color).filter(image);

    // Selected frames skip the opacity composite and are drawn at full strength.
    if (!frame.selected) {
      AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacityAlpha);
      oldComposite = g.getComposite();
      g.setComposite(ac);
    }

    // przy skali 100 przesunięcie cienia wynosi 0
    int offset = (int) (shadowSize / 2 * (1.0 * scale - 100)) / 100;


    boolean interpolation = true;
    // For a selected frame drawn to PdfGraphics, interpolation is turned off for this one draw and
    // the previous setting is put back afterwards.
    if (frame.selected && g instanceof PdfGraphics) {
      interpolation = ((PdfGraphics) g).interpolation;
      ((PdfGraphics) g).interpolation = false;
    }

    // The same offset is used on both axes. Example: a 20 px shadow at position 150 gives 10 * 50
    // / 100 = 5, and position 50 gives -5.
    g.drawImage(image, offset, offset, image.getWidth(null), image.getHeight(null), null);

    if (frame.selected && g instanceof PdfGraphics) {
      ((PdfGraphics) g).interpolation = interpolation;
    }


    // The composite is restored only where it was replaced above.
    if (!frame.selected) {
      g.setComposite(oldComposite);
    }
  }


  /**
   * Scales r1 by the width ratio when it is wider than tall, otherwise by the height ratio, and
   * centres it in r2. Example: r1 200x100 in r2 100x100 at 0,0 gives ratio 0.5 and a 100x50 box at
   * 0,25. Only one dimension is matched, so the other can exceed r2.
   */
  public static Rectangle fitRectangle(Rectangle r1, Rectangle r2) {
    //proportionally fit r1 to r2
    Rectangle r = new Rectangle();

    double ratio = 1f;

    if (r1.getWidth() > r1.getHeight()) {
      ratio = (r2.getWidth() / r1.getWidth());
    } else {
      ratio = (r2.getHeight() / r1.getHeight());
    }

    r.setBounds((int) (r2.getWidth() / 2. - r1.getWidth() * ratio / 2. + r2.getX())
            , (int) (r2.getHeight() / 2. - r1.getHeight() * ratio / 2. + r2.getY())
            , (int) (r1.getWidth() * ratio)
            , (int) (r1.getHeight() * ratio)
    );


    return r;
  }


  /**
   * Class.forName also initialises the class it finds. Only ClassNotFoundException gives false;
   * linkage or initialisation errors propagate.
   */
  public static boolean isClassPresent(String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException nfe) {
      return false;
    }
  }


}
