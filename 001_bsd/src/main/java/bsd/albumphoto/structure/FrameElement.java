package bsd.albumphoto.structure;

import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageDrawer;
import albumphoto.gui.PageView;
import albumphoto.album.AlbumXmlReader;
import bsd.albumphoto.pdf.PdfGraphics;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.util.ImageUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * The frame placed on a page: its outline, style and placement, holding text layers (links) and
 * image layers (items). The page paints it in several passes, chosen by type.
 */
public class FrameElement extends HandledElement
{
	/**
	 * Paint passes chosen by type. paint2 draws one per call: shadow, fill, empty-image cross,
	 * placeholder dashes, border, hatching.
	 */
	public static final int TYPE_CLIP = 1;
	public static final int TYPE_FILL = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_PLACEHOLDER = 4;
	public static final int TYPE_BORDER = 5;
	public static final int TYPE_SCRAP = 6;
	/** Shape type of a free polygon, drawn with the lasso. */
	public static final int SHAPE_POLYGON = 19;
	/**
	 * Fixed capacity of pixelPoints. copyFrom copies exactly this many entries.
	 */
	public static final int MAX_POINTS = 200;

	/** Paint pass the next paintOverlay draws. */
	public int type = TYPE_FILL;
	/**
	 * Can be null after setStyle or copyFrom; paint2 then uses a default style, which draws
	 * nothing.
	 */
	public ElementStyle style = new ElementStyle();
	/**
	 * Polygon corners in page pixels, set by the editor; syncUnits makes them relative to the
	 * frame's corner. Unused entries are null.
	 */
	public Point[] pixelPoints = new Point[MAX_POINTS];
	// size in page pixels the points were drawn at; the polygon is stretched to the frame's size
	private double pointsWidth, pointsHeight;
	/** Image kept by a copy made for the clipboard, dropped once pasted. */
	public BufferedImage restoreImage;
	protected GeneralPath outline = new GeneralPath();
	protected int frameStyle;

	/**
	 * Place and size in mm.
	 */
	public FrameElement(int shapeType, double x, double y, double w, double h)
	{
		// The super constructor converts page pixels to mm, so zeros go to it and the mm values
		// are stored directly.
		super(0, 0, 0, 0);
		this.shapeType = shapeType;
		posX = x;
		posY = y;
		width = w;
		height = h;
	}

	@Override
	public FrameElement getBaseElement()
	{
		return this;
	}

	public void setStyle(ElementStyle s)
	{
		style = s;
	}

	public void setFrameStyle(int s)
	{
		frameStyle = s;
	}

	/**
	 * A frame without surface (a click without drag) is left out of the saved album, and so are
	 * the page numbers (selected frames), laid out again when the album is opened.
	 */
	public boolean isExcluded()
	{
		return width <= 0 || height <= 0 || isSelected();
	}

	/**
	 * Locked frames (outline mode 2) and fixed ones (type_fixe) stay in place.
	 */
	public boolean isMovable()
	{
		return getOutlineMode() != 2 && getKind() != 1;
	}

	public int getIndent()
	{
		// The left text margin, turned into page pixels and rounded.
		return (int) Math.round(toPx(getTextMarginLeft()));
	}

	/**
	 * Puts the photo into the frame's first image layer, its file copied into the album's folder.
	 */
	public void setPhoto(Photo photo)
	{
		// Only the first image layer takes the photo; a frame without image layers ignores it.
		if (photo != null && !items.isEmpty()) albumphoto.gui.PhotoStructureCopier.applyPhotoToStructure(photo, items.get(0));
	}

	/**
	 * Points the frame's first image layer at the file, to be loaded from there.
	 */
	public void setImageFile(String path)
	{
		if (path == null || items.isEmpty()) return;
		ImageElement image = items.get(0);
		image.setFileFullPath(path);
		// Layer 2: loaded from the original photo file.
		image.setLayer(2);
	}

	/**
	 * Outline of the frame at the size given, in element coordinates (view pixels).
	 */
	protected Shape localShape(double x, double y, double w, double h)
	{
		// A polygon needs the last view to scale its points. Before any createShapePath, or with
		// no points, the rectangle is used.
		if (shapeType == SHAPE_POLYGON && lastView != null)
		{
			GeneralPath p = new GeneralPath();
			boolean first = true;
			double fw = lastView.scaleLength(pointsWidth);
			double fh = lastView.scaleLength(pointsHeight);
			// The points are stretched from the size they were drawn at to the current size. For
			// example, points spanning 100 px in a 200 px wide frame give sx 2. A zero size gives
			// factor 1.
			double sx = fw > 0 ? w / fw : 1;
			double sy = fh > 0 ? h / fh : 1;
			for (Point pt : pixelPoints)
			{
				if (pt == null) continue;
				double px = x + lastView.scaleLength(pt.x) * sx;
				double py = y + lastView.scaleLength(pt.y) * sy;
				if (first) p.moveTo(px, py); else p.lineTo(px, py);
				first = false;
			}
			if (!first)
			{
				p.closePath();
				return p;
			}
		}
		if (arcWidth > 0 || arcHeight > 0)
		{
			// The corner arcs are in mm: they are turned into page pixels, then zoomed like the
			// rest of the view.
			double s = lastView != null ? lastView.getZoom() : 1;
			return new RoundRectangle2D.Double(x, y, w, h, toPx(arcWidth) * s, toPx(arcHeight) * s);
		}
		return new Rectangle2D.Double(x, y, w, h);
	}

	/**
	 * Outline of the frame at the rectangle given (element coordinates), in view coordinates.
	 * withBorder widens it by half the border, so a click on the border counts.
	 */
	public GeneralPath createShapePath(PageView view, Rectangle r, boolean withBorder)
	{
		// Kept for later localShape, getOffsetPath and getFrameShape calls, which have no view
		// argument.
		lastView = view;
		double grow = 0;
		if (withBorder && style != null && style.getBorderMode() == 1)
			grow = view.scaleLength(style.getLineWidth()) / 2.0;
		return toViewPath(view, localShape(r.x - grow, r.y - grow, r.width + 2 * grow, r.height + 2 * grow));
	}

	public GeneralPath createOutline(PageView view, int x, int y, int w, int h)
	{
		return createShapePath(view, new Rectangle(x, y, w, h), false);
	}

	@Override
	public void onSelect(PageView view)
	{
		super.onSelect(view);
		if (view == null) return;
		// Rebuilt at the current view size with the border, and the layers' outlines are refreshed
		// with it.
		outline = createShapePath(view, new Rectangle(0, 0, (int) extraScaleX, (int) extraScaleY), true);
		for (ImageElement i : items) i.onSelect(view);
		for (TextElement t : links) t.onSelect(view);
	}

	/**
	 * Outline in view coordinates, as of the last onSelect.
	 */
	public GeneralPath getOutline()
	{
		return outline;
	}

	/**
	 * The polygon's outline moved by (dx, dy) element pixels, in view coordinates.
	 */
	public GeneralPath getOffsetPath(int dx, int dy)
	{
		// Without a view the stored outline is returned unmoved.
		if (lastView == null) return new GeneralPath(outline);
		return toViewPath(lastView, localShape(dx, dy, extraScaleX, extraScaleY));
	}

	/**
	 * Outline turned with the frame, in view coordinates without the view's origin.
	 */
	public GeneralPath getTransformedPath()
	{
		GeneralPath p = new GeneralPath(outline);
		if (lastView != null)
			p.transform(java.awt.geom.AffineTransform.getTranslateInstance(-lastView.getOriginX(), -lastView.getOriginY()));
		return p;
	}

	/**
	 * The frame's rectangle in view coordinates, before rotation.
	 */
	public Shape getFrameShape()
	{
		Point p = getLocation();
		if (lastView == null) return new Rectangle2D.Double(p.x, p.y, getPixelWidth(), getPixelHeight());
		// extraScaleX and extraScaleY are already view pixels.
		return new Rectangle2D.Double(lastView.toViewX(p.x), lastView.toViewY(p.y), extraScaleX, extraScaleY);
	}

	public int getOuterWidth() { return (int) Math.round(extraScaleX); }
	public int getOuterHeight() { return (int) Math.round(extraScaleY); }

	/**
	 * Top-left corner of the frame with its border, in page pixels.
	 */
	public Point getOuterLocation()
	{
		Point p = getLocation();
		if (style != null && style.getBorderMode() == 1)
		{
			// Half the border, rounded: width 3 moves the corner by 2 px.
			int half = (int) Math.round(style.getLineWidth() / 2.0);
			p.translate(-half, -half);
		}
		return p;
	}

	/**
	 * Sets the frame's place and size to the bounds of its polygon points, which become relative
	 * to the frame's corner.
	 */
	void fitToPoints()
	{
		Rectangle r = null;
		for (Point p : pixelPoints)
		{
			if (p == null) continue;
			// Rectangle(Point) starts at the point with size 0, and add() widens it.
			if (r == null) r = new Rectangle(p);
			else r.add(p);
		}
		// With no points, the frame keeps its place and size.
		if (r == null) return;
		// The bounds are complete before any point moves, so all points shift by the same corner.
		for (Point p : pixelPoints)
			if (p != null) p.translate(-r.x, -r.y);
		// At least 1, so a flat polygon keeps a size and localShape's scale factors stay finite.
		// For example, points all on one line get height 1.
		pointsWidth = Math.max(1, r.width);
		pointsHeight = Math.max(1, r.height);
		posX = toMm(r.x);
		posY = toMm(r.y);
		width = toMm(pointsWidth);
		height = toMm(pointsHeight);
	}

	/**
	 * Draws the pass chosen by type, in element coordinates.
	 */
	@Override
	public void paint2(Graphics2D g, ElementEditor view)
	{
		// Shape at the element's current view size, origin at its corner.
		Shape shape = localShape(0, 0, extraScaleX, extraScaleY);
		ElementStyle s = style != null ? style : new ElementStyle();
		if (type == TYPE_CLIP)
		{
			if (s.getShadowMode() == 1)
				PageDrawer.paintShadow(g, this, shape);
		}
		else if (type == TYPE_FILL)
		{
			if (s.getBackgroundMode() == 0) return;
			if (s.getBackgroundMode() == 1)
				g.setPaint(AlbumXmlReader.parseColor(s.getFillColor()));
			if (s.getBackgroundMode() == 2)
				PageDrawer.setGradientPaint(g, view, shape.getBounds2D(), s.getGradientStartColor(), s.getGradientEndColor(), s.getGradientDirection());
			if (s.getBackgroundMode() == 3)
			{
				BufferedImage img = ImageUtil.toBufferedImage(s.getBackground());
				// A texture that cannot be converted leaves the frame unfilled.
				if (img == null) return;
				// Tiled at the image's own pixel size from the element's corner.
				g.setPaint(new TexturePaint(img, new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight())));
			}
			g.fill(shape);
		}
		else if (type == TYPE_IMAGE)
		{
			// an empty frame shows a crossed box, on screen only
			if ((items.isEmpty() || !items.get(0).hasImage()) && !(g instanceof PdfGraphics))
			{
				g.setPaint(new Color(200, 200, 200));
				g.setStroke(new BasicStroke(1f));
				g.draw(shape);
				g.draw(new Line2D.Double(0, 0, extraScaleX, extraScaleY));
				g.draw(new Line2D.Double(extraScaleX, 0, 0, extraScaleY));
			}
		}
		else if (type == TYPE_PLACEHOLDER)
		{
			// Placeholders are never written to PDF.
			if (g instanceof PdfGraphics) return;
			g.setPaint(new Color(200, 200, 200));
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
			g.draw(shape);
		}
		else if (type == TYPE_BORDER)
		{
			if (s.getBorderMode() != 1) return;
			g.setColor(AlbumXmlReader.parseColor(s.getLineColor()));
			float[] dash = { s.getBorderDash1(), s.getBorderDash2(), s.getBorderDash3(), s.getBorderDash4(), s.getBorderDash5() };
			// Without a view the width is used as is; at least 1 px is drawn.
			int w = view != null ? view.scaleLength(s.getLineWidth()) : (int) s.getLineWidth();
			PageDrawer.setStrokeStyle(g, view, Math.max(1, w), s.getLineCap(), s.getLineJoin(), dash, s.getBorderPosition());
			g.draw(shape);
		}
		else if (type == TYPE_SCRAP)
		{
			// a frame that will not be printed is hatched on screen
			if (getCropMode() != 1) return;
			g.setPaint(new Color(255, 0, 0, 60));
			g.setStroke(new BasicStroke(1f));
			// The clip is restored afterwards, so the hatching does not limit later drawing.
			Shape clip = g.getClip();
			g.clip(shape);
			// Lines every 8 px, slanted down-left; d runs to width + height so the lines cover the
			// whole frame. For example, a 100 x 50 frame gets 19 lines, d = 0 to 144.
			for (int d = 0; d < extraScaleX + extraScaleY; d += 8)
				g.draw(new Line2D.Double(d, 0, d - extraScaleY, extraScaleY));
			g.setClip(clip);
		}
	}

	/**
	 * Copies the whole state of src into dest, layers included: undo puts a snapshot back with it.
	 */
	@Override
	public void copyFrom(LayoutElement dest, LayoutElement src)
	{
		super.copyFrom(dest, src);
		// Stops when copying onto itself; the lists below would otherwise be cleared before being
		// read.
		if (!(dest instanceof FrameElement) || !(src instanceof FrameElement) || dest == src) return;
		FrameElement d = (FrameElement) dest;
		FrameElement s = (FrameElement) src;
		// The style is copied, so editing the copy leaves the source unchanged. restoreImage is
		// shared.
		d.style = s.style != null ? s.style.copy() : null;
		d.frameStyle = s.frameStyle;
		d.restoreImage = s.restoreImage;
		d.pointsWidth = s.pointsWidth;
		d.pointsHeight = s.pointsHeight;
		// A fresh array with copied points, so moving the copy's points leaves the source's points
		// unchanged.
		d.pixelPoints = new Point[MAX_POINTS];
		for (int i = 0; i < MAX_POINTS; i++)
			if (s.pixelPoints[i] != null) d.pixelPoints[i] = new Point(s.pixelPoints[i]);
		d.items.clear();
		// Layers are duplicated with the new frame as their parent.
		for (ImageElement i : s.items) d.items.add(i.duplicate(d));
		d.links.clear();
		for (TextElement t : s.links) d.links.add(t.duplicate(d));
	}

	/**
	 * Independent copy with copies of its layers: for the clipboard and for undo.
	 */
	public FrameElement copy()
	{
		// The constructor takes mm; copyFrom then overwrites the rest.
		FrameElement f = new FrameElement(shapeType, posX, posY, width, height);
		copyFrom(f, this);
		return f;
	}
}
