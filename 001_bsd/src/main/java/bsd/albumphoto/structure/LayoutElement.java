package bsd.albumphoto.structure;

import albumphoto.album.AlbumSettings;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageView;
import bsd.albumphoto.util.MathUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;

/**
 * Base of everything placed on a page: a frame (FrameElement) holding image and text layers.
 * Positions and sizes are in mm (the int Point and Rectangle values are page pixels); a layer's
 * position is relative to its frame, and a layer of size 0 fills its frame. The int and String
 * properties are the ones written to the album file, under the name of the getter the writer
 * reads them with.
 */
public abstract class LayoutElement
{
	public double posX, posY;
	protected double width, height;
	// degrees, clockwise
	protected double rotation;
	public int shapeType;
	public FrameElement parent;
	public ArrayList<TextElement> links = new ArrayList<TextElement>();
	public ArrayList<ImageElement> items = new ArrayList<ImageElement>();
	public int layer;
	// garder_proportion_image
	public int pageNumber;
	public String label = "";
	public AlbumSettings albumSettings;
	public boolean selected;
	protected int margin;
	// size in view pixels at the zoom of the last onSelect
	public double extraScaleX, extraScaleY;
	protected PageView lastView;

	protected double arcWidth, arcHeight;
	// transparence_active, transparence (opacity in %)
	protected int mode;
	protected double thickness = 100;
	// suppression: 1 may be deleted, 2 cannot be deleted
	protected int fillMode = 1;
	// verrou: 1 free, 2 locked, 3 vertical moves only, 4 horizontal moves only
	protected int outlineMode = 1;
	protected String filePath = "";
	protected double zoom = 1.0;
	protected int columns, rows, textAlign, colorMode;
	// type_texte
	protected int alignment = 1;
	// text margins: left, right, bottom, top
	protected double textMarginLeft, textMarginRight, textMarginBottom, textMarginTop;
	// text rotation, degrees
	protected double textRotation;
	protected int zOrder, priority;
	protected String borderStyle = "";
	// type_fixe, type_dessus, type_dessous, type_centreTranche, type_non_imprimable
	protected int kind, groupId, shadowMode, lockState, cropMode;
	protected String pictureName = "";
	// texte_vide_couleur: colour of the text of an empty block
	protected String displayText = "#000000";

	public double getX() { return posX; }
	public void setPosX(double x) { posX = x; }
	public double getY() { return posY; }
	public void setPosY(double y) { posY = y; }
	public double getWidth() { return width; }
	public void setWidth(double w) { width = w; }
	public double getHeight() { return height; }
	public void setHeight(double h) { height = h; }

	protected static double toPx(double mm)
	{
		return MathUtil.mmToPx(mm);
	}

	protected static double toMm(double px)
	{
		return MathUtil.pxToMm(px);
	}

	/**
	 * Length in whole page pixels, so that a round trip through mm does not lose a pixel.
	 */
	protected static double pagePx(double mm)
	{
		return Math.round(toPx(mm));
	}

	/**
	 * Position in page pixels.
	 */
	public Point getLocation()
	{
		// Rounded to the nearest page pixel. setLocation stores the exact mm of that whole pixel,
		// so the two round-trip without drift.
		return new Point((int) Math.round(toPx(posX)), (int) Math.round(toPx(posY)));
	}

	public void setLocation(Point p)
	{
		posX = toMm(p.x);
		posY = toMm(p.y);
	}

	public int getPixelWidth() { return (int) Math.round(toPx(width)); }
	public int getPixelHeight() { return (int) Math.round(toPx(height)); }

	public void setBounds(Rectangle2D r)
	{
		posX = r.getX();
		posY = r.getY();
		width = r.getWidth();
		height = r.getHeight();
	}

	public double getRotation() { return rotation; }

	/**
	 * Kept within [0, 360).
	 */
	public void setRotation(double r)
	{
		// Java's % keeps the sign of the dividend, so a negative angle needs the extra 360: -30
		// becomes 330, 370 becomes 10.
		r = r % 360.0;
		if (r < 0) r += 360.0;
		rotation = r;
	}

	public double getRotationRadians()
	{
		return Math.toRadians(getRotation());
	}

	public int getShapeType() { return shapeType; }

	/**
	 * The frame this element belongs to; a frame is its own base.
	 */
	public FrameElement getBaseElement()
	{
		return parent;
	}

	/**
	 * Position of the element's top-left corner on the page, adding the frame's position for a
	 * layer.
	 */
	protected Point2D.Double pageOrigin()
	{
		FrameElement base = getBaseElement();
		// A frame is placed by its own position. A layer's posX/posY is an offset from its frame's
		// corner.
		if (base == null || base == this)
			return new Point2D.Double(posX, posY);
		return new Point2D.Double(base.posX + posX, base.posY + posY);
	}

	/**
	 * Size on the page: a layer without size of its own takes its frame's.
	 */
	protected Point2D.Double pageSize()
	{
		FrameElement base = getBaseElement();
		// A layer whose width or height is zero or negative takes its frame's whole size. A frame
		// keeps its own size even when it is zero.
		if ((width <= 0 || height <= 0) && base != null && base != this)
			return new Point2D.Double(base.width, base.height);
		return new Point2D.Double(width, height);
	}

	/**
	 * Brings the view state up to date for the view's zoom: the size in view pixels.
	 */
	public void onSelect(PageView view)
	{
		if (view == null) return;
		lastView = view;
		Point2D.Double size = pageSize();
		// Sizes are rounded to whole page pixels before scaling, as viewTransform rounds them, so
		// the stored size matches what is drawn.
		extraScaleX = view.scaleLength(pagePx(size.x));
		extraScaleY = view.scaleLength(pagePx(size.y));
	}

	/**
	 * From element coordinates (view pixels, origin at the element's top-left corner, before
	 * rotation) to view coordinates: moved to the element's place and turned about its centre.
	 */
	protected AffineTransform viewTransform(PageView view)
	{
		FrameElement base = getBaseElement();
		Point2D.Double o = pageOrigin();
		AffineTransform t = new AffineTransform();
		// The origin is rounded to a whole page pixel before going to view coordinates, like the
		// sizes below.
		t.translate(view.toViewX((int) Math.round(toPx(o.x))), view.toViewY((int) Math.round(toPx(o.y))));
		if (base != null && base != this)
		{
			// a layer turns with its frame, about the frame's centre
			t.translate(-view.scaleLength(pagePx(posX)), -view.scaleLength(pagePx(posY)));
			// The first translate takes the origin back to the frame's corner, so the pivot at
			// half the frame's size is the frame's centre. The last translate then puts the
			// layer's offset back inside the turned frame.
			t.rotate(base.getRotationRadians(), view.scaleLength(pagePx(base.width)) / 2.0, view.scaleLength(pagePx(base.height)) / 2.0);
			t.translate(view.scaleLength(pagePx(posX)), view.scaleLength(pagePx(posY)));
		}
		else
			t.rotate(getRotationRadians(), view.scaleLength(pagePx(width)) / 2.0, view.scaleLength(pagePx(height)) / 2.0);
		return t;
	}

	public GeneralPath toViewPath(PageView view, Shape local)
	{
		GeneralPath p = new GeneralPath();
		// A null shape gives an empty path, not an exception.
		if (local != null)
			p.append(viewTransform(view).createTransformedShape(local), false);
		return p;
	}

	public Point toViewPoint(PageView view, Point local)
	{
		Point2D p = viewTransform(view).transform(local, null);
		return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}

	public Point toLocalPoint(PageView view, Point viewPoint)
	{
		try
		{
			Point2D p = viewTransform(view).inverseTransform(viewPoint, null);
			return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
		}
		catch (NoninvertibleTransformException e)
		{
			// A view point that cannot be mapped back is returned unchanged.
			return new Point(viewPoint);
		}
	}

	/**
	 * Turns a view point into a point of the page at the view's zoom.
	 */
	public Point adjustPoint(ElementEditor view, Point pt)
	{
		return new Point(view.toPageXExact(pt.x), view.toPageYExact(pt.y));
	}

	/**
	 * With transparency on (transparence_active 1), later drawing takes the element's opacity.
	 */
	protected void applyOpacity(Graphics2D g)
	{
		// Only an opacity in [0, 100) changes the composite. For example, 40 gives alpha 0.4. An
		// opacity of 100 or more, or a negative one, leaves the composite as it is.
		if (getMode() == 1 && getThickness() >= 0 && getThickness() < 100)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (getThickness() / 100.0)));
	}

	/**
	 * Paints the element at its place in the view: moved, turned, then drawn by paint2 in element
	 * coordinates.
	 */
	public void paintOverlay(Graphics2D g, PageView view, int dx, int dy)
	{
		// onSelect comes first so that lastView and extraScaleX/Y match this view before drawing.
		onSelect(view);
		applyOpacity(g);
		g.translate(dx, dy);
		g.transform(viewTransform(view));
		// Only an ElementEditor view draws the element's content; other views get only the opacity
		// and the transform.
		if (view instanceof ElementEditor)
			paint2(g, (ElementEditor) view);
		// The Graphics passed in is disposed here. It must be a copy made for this call, since the
		// translate, transform and composite are not undone.
		g.dispose();
	}

	public void paint2(Graphics2D g, ElementEditor view)
	{
	}

	public void paintHandles(Graphics2D g, PageView view, int dx, int dy, boolean showSize)
	{
	}

	/**
	 * Applies a drag ended in the editor to the element's frame: offset is the displacement in
	 * page pixels, along the frame's own axes for a resize (location, the preview's corner, is
	 * not needed). A resize keeps the opposite side in place, or the centre when fromCenter.
	 */
	public void dragResizeFull(Point location, Point offset, int handle, boolean fromCenter, boolean proportional)
	{
		FrameElement base = getBaseElement();
		// Dragging a layer moves and resizes its frame, not the layer itself.
		LayoutElement e = base != null ? base : this;
		if (handle == InteractionMode.MOVE || handle == InteractionMode.SHAPE_MOVE)
		{
			e.posX += toMm(offset.x);
			e.posY += toMm(offset.y);
			return;
		}
		double dx = toMm(offset.x), dy = toMm(offset.y);
		double w = e.width, h = e.height;
		double left = 0, top = 0;
		boolean west = handle == InteractionMode.RESIZE_LEFT || handle == InteractionMode.RESIZE_TOP_LEFT
				|| handle == InteractionMode.RESIZE_BOTTOM_LEFT;
		boolean east = handle == InteractionMode.RESIZE_RIGHT || handle == InteractionMode.RESIZE_TOP_RIGHT
				|| handle == InteractionMode.RESIZE_BOTTOM_RIGHT;
		boolean north = handle == InteractionMode.RESIZE_TOP || handle == InteractionMode.RESIZE_TOP_LEFT
				|| handle == InteractionMode.RESIZE_TOP_RIGHT;
		boolean south = handle == InteractionMode.RESIZE_BOTTOM || handle == InteractionMode.RESIZE_BOTTOM_LEFT
				|| handle == InteractionMode.RESIZE_BOTTOM_RIGHT;
		// A west or north handle shrinks the size by the drag and moves that edge by it in the
		// frame's own axes. For example, width 50 with the left handle dragged 10 gives width 40
		// and left 10.
		if (east) w += dx;
		if (west) { w -= dx; left = dx; }
		if (south) h += dy;
		if (north) { h -= dy; top = dy; }
		// The ratio is kept only on a corner handle and only for a frame of positive size. The
		// height follows the new width: 40x20 widened to 60 gives 60x30. With a north handle the
		// top edge shifts by the height change, so the bottom stays put.
		if (proportional && e.width > 0 && e.height > 0 && (east || west) && (north || south))
		{
			double ratio = e.height / e.width;
			double nh = w * ratio;
			if (north) top += h - nh;
			h = nh;
		}
		// Width and height never go below 1 mm. The clamp comes after the ratio step, so a clamped
		// side no longer follows the ratio.
		if (w < 1) w = 1;
		if (h < 1) h = 1;
		// the opposite side stays in place on the page, whatever the rotation: the centre moves
		// by the turned displacement of the local centre
		AffineTransform r = AffineTransform.getRotateInstance(e.getRotationRadians());
		// Worked example with no rotation: width 50, right handle dragged 10. Then w is 60 and d.x
		// is 5, so the centre goes from posX+25 to posX+30 and posX stays the same.
		Point2D d = r.transform(new Point2D.Double(left + w / 2.0 - e.width / 2.0, top + h / 2.0 - e.height / 2.0), null);
		double cx = e.posX + e.width / 2.0 + (fromCenter ? 0 : d.getX());
		double cy = e.posY + e.height / 2.0 + (fromCenter ? 0 : d.getY());
		e.posX = cx - w / 2.0;
		e.posY = cy - h / 2.0;
		e.width = w;
		e.height = h;
	}

	/**
	 * Copies the state of src into dest: geometry, properties and modes. Layers are left to the
	 * subclasses.
	 */
	public void copyFrom(LayoutElement dest, LayoutElement src)
	{
		// Nothing is copied when either side is null. Strings and albumSettings are shared, not
		// duplicated. parent, links, items, selected, lastView and extraScaleX/Y are not copied.
		if (dest == null || src == null) return;
		dest.posX = src.posX;
		dest.posY = src.posY;
		dest.width = src.width;
		dest.height = src.height;
		dest.rotation = src.rotation;
		dest.shapeType = src.shapeType;
		dest.layer = src.layer;
		dest.pageNumber = src.pageNumber;
		dest.label = src.label;
		dest.albumSettings = src.albumSettings;
		dest.margin = src.margin;
		dest.arcWidth = src.arcWidth;
		dest.arcHeight = src.arcHeight;
		dest.mode = src.mode;
		dest.thickness = src.thickness;
		dest.fillMode = src.fillMode;
		dest.outlineMode = src.outlineMode;
		dest.filePath = src.filePath;
		dest.zoom = src.zoom;
		dest.columns = src.columns;
		dest.rows = src.rows;
		dest.textAlign = src.textAlign;
		dest.colorMode = src.colorMode;
		dest.alignment = src.alignment;
		dest.textMarginLeft = src.textMarginLeft;
		dest.textMarginRight = src.textMarginRight;
		dest.textMarginBottom = src.textMarginBottom;
		dest.textMarginTop = src.textMarginTop;
		dest.textRotation = src.textRotation;
		dest.zOrder = src.zOrder;
		dest.priority = src.priority;
		dest.borderStyle = src.borderStyle;
		dest.kind = src.kind;
		dest.groupId = src.groupId;
		dest.shadowMode = src.shadowMode;
		dest.lockState = src.lockState;
		dest.cropMode = src.cropMode;
		dest.pictureName = src.pictureName;
		dest.displayText = src.displayText;
	}

	public void setMargin(int m) { margin = m; }
	public int getMargin() { return margin; }

	public boolean isSelected() { return selected; }
	public void setSelected(boolean s) { selected = s; }

	/**
	 * A fixed element of the model (type_fixe) is drawn with the page but cannot be picked or
	 * selected.
	 */
	public boolean isDisplayable()
	{
		FrameElement base = getBaseElement();
		LayoutElement e = base != null ? base : this;
		// The frame's kind decides, so a layer of a fixed frame is fixed as well.
		return e.kind != 1;
	}

	public double getTextMarginLeft() { return textMarginLeft; }
	public void setTextMarginLeft(double v) { textMarginLeft = v; }
	public double getTextMarginTop() { return textMarginTop; }
	public void setTextMarginTop(double v) { textMarginTop = v; }
	public double getTextMarginRight() { return textMarginRight; }
	public void setTextMarginRight(double v) { textMarginRight = v; }
	public double getTextMarginBottom() { return textMarginBottom; }
	public void setTextMarginBottom(double v) { textMarginBottom = v; }

	private int toViewLength(double d)
	{
		// Until an onSelect has given a view, margins are returned in page pixels with no zoom.
		return lastView != null ? lastView.scaleLength(pagePx(d)) : (int) Math.round(toPx(d));
	}

	public int getTextMarginLeftPx() { return toViewLength(textMarginLeft); }
	public int getTextMarginTopPx() { return toViewLength(textMarginTop); }
	public int getTextMarginRightPx() { return toViewLength(textMarginRight); }
	public int getTextMarginBottomPx() { return toViewLength(textMarginBottom); }

	public double getTextRotation() { return textRotation; }

	/**
	 * Kept within [0, 360).
	 */
	public void setTextRotation(double a)
	{
		a = a % 360.0;
		if (a < 0) a += 360.0;
		textRotation = a;
	}

	public double getTextRotationRadians() { return Math.toRadians(textRotation); }

	public double getArcWidth() { return arcWidth; }
	public void setArcWidth(double v) { arcWidth = v; }
	public double getArcHeight() { return arcHeight; }
	public void setArcHeight(double v) { arcHeight = v; }
	public int getMode() { return mode; }
	public void setMode(int v) { mode = v; }
	public double getThickness() { return thickness; }
	public void setThickness(double v) { thickness = v; }
	public int getFillMode() { return fillMode; }
	public void setFillMode(int v) { fillMode = v; }
	public int getOutlineMode() { return outlineMode; }
	public void setOutlineMode(int v) { outlineMode = v; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String v) { filePath = v; }
	public double getZoom() { return zoom; }
	public void setZoom(double v) { zoom = v; }
	public int getColumns() { return columns; }
	public void setColumns(int v) { columns = v; }
	public int getRows() { return rows; }
	public void setRows(int v) { rows = v; }
	public int getTextAlign() { return textAlign; }
	public void setTextAlign(int v) { textAlign = v; }
	public int getColorMode() { return colorMode; }
	public void setColorMode(int v) { colorMode = v; }
	public int getAlignment() { return alignment; }
	public void setAlignment(int v) { alignment = v; }
	public int getZOrder() { return zOrder; }
	public void setZOrder(int v) { zOrder = v; }
	public int getPriority() { return priority; }
	public void setPriority(int v) { priority = v; }
	public String getBorderStyle() { return borderStyle; }
	public void setBorderStyle(String v) { borderStyle = v; }
	public int getKind() { return kind; }
	public void setKind(int v) { kind = v; }
	public int getGroupId() { return groupId; }
	public void setGroupId(int v) { groupId = v; }
	public int getShadowMode() { return shadowMode; }
	public void setShadowMode(int v) { shadowMode = v; }
	public int getLockState() { return lockState; }
	public void setLockState(int v) { lockState = v; }
	public String getPictureName() { return pictureName; }
	public void setPictureName(String v) { pictureName = v; }
	public int getCropMode() { return cropMode; }
	public void setCropMode(int v) { cropMode = v; }
	public String getLabel() { return label; }
	public void setLabel(String v) { label = v; }
	public String getDisplayText() { return displayText; }
	public void setDisplayText(String v) { displayText = v; }

	/**
	 * The frame style of the element's frame (fill, border, shadow).
	 */
	public ElementStyle getFrame()
	{
		FrameElement base = getBaseElement();
		// Null for an element without a frame.
		return base != null ? base.style : null;
	}

	public boolean acceptsPhotos()
	{
		FrameElement base = getBaseElement();
		// A frame accepts photos only when it already holds at least one image layer.
		return base != null && base.items.size() > 0;
	}

	public boolean acceptsText()
	{
		FrameElement base = getBaseElement();
		return base != null && base.links.size() > 0;
	}

	/**
	 * A studio element: drawn above (type_dessus) or below (type_dessous) the others.
	 */
	public int getLayerMode()
	{
		// Returns 1 when groupId or shadowMode is 1, and 0 otherwise.
		return (getGroupId() == 1 || getShadowMode() == 1) ? 1 : 0;
	}

	public boolean isAlwaysOnTop()
	{
		return getGroupId() == 1;
	}

	public static String getFileName(String path)
	{
		if (path == null) return null;
		// Returns the part after the last separator. A null path gives null.
		return new File(path).getName();
	}

	/**
	 * Two paths name the same file, whatever the separators or letter case.
	 */
	public static boolean isSamePath(String a, String b)
	{
		// Two nulls count as the same path, and a null never matches a string. Only separators and
		// case are evened out, so "a/b" matches "A\\B" but "a/./b" does not.
		if (a == null || b == null) return a == b;
		String na = a.replace('\\', '/');
		String nb = b.replace('\\', '/');
		return na.equalsIgnoreCase(nb);
	}

	/**
	 * Rebuilds the page coordinates of the frame's polygon points.
	 */
	public void syncUnits()
	{
		FrameElement base = getBaseElement();
		// Does nothing for an element without a frame.
		if (base != null) base.fitToPoints();
	}
}
