package bsd.albumphoto.structure;

import albumphoto.gui.PageView;
import bsd.albumphoto.util.MathUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Element with the eight resize handles (corners and edge middles) drawn around its selection
 * outline. Handle shapes are in element coordinates: view pixels, origin at the top-left corner
 * before rotation.
 */
public abstract class HandledElement extends LayoutElement
{
	/** While set, handle shapes are built for hit tests: a little larger than drawn. */
	public static boolean drawingHandles = false;
	/**
	 * Drawn size in view pixels. Hit tests use 4 more.
	 */
	protected static final int HANDLE_SIZE = 6;

	/**
	 * Place and size given in page pixels.
	 */
	public HandledElement(double px, double py, double w, double h)
	{
		// Arguments are page pixels; the fields hold mm.
		posX = toMm(px);
		posY = toMm(py);
		width = toMm(w);
		height = toMm(h);
	}

	protected static Color withAlpha(Color c, int alpha)
	{
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * Square handle centred on (cx, cy); painted when g is given.
	 */
	protected Shape handleAt(Graphics2D g, double cx, double cy)
	{
		// For example, a corner handle at (0, 0) is drawn from -3 to 3 but hit-tested from -5 to
		// 5.
		double size = drawingHandles ? HANDLE_SIZE + 4 : HANDLE_SIZE;
		Rectangle2D.Double r = new Rectangle2D.Double(cx - size / 2.0, cy - size / 2.0, size, size);
		// Without g the shape is only built, for hit tests.
		if (g != null)
		{
			g.setPaint(Color.WHITE);
			g.fill(r);
			g.setPaint(Color.DARK_GRAY);
			g.draw(r);
		}
		return r;
	}

	public Shape getTopLeftHandle(Graphics2D g) { return handleAt(g, 0, 0); }
	public Shape getTopHandle(Graphics2D g) { return handleAt(g, extraScaleX / 2.0, 0); }
	public Shape getTopRightHandle(Graphics2D g) { return handleAt(g, extraScaleX, 0); }
	public Shape getRightHandle(Graphics2D g) { return handleAt(g, extraScaleX, extraScaleY / 2.0); }
	public Shape getBottomRightHandle(Graphics2D g) { return handleAt(g, extraScaleX, extraScaleY); }
	public Shape getBottomHandle(Graphics2D g) { return handleAt(g, extraScaleX / 2.0, extraScaleY); }
	public Shape getBottomLeftHandle(Graphics2D g) { return handleAt(g, 0, extraScaleY); }
	public Shape getLeftHandle(Graphics2D g) { return handleAt(g, 0, extraScaleY / 2.0); }

	/**
	 * Draws the selection outline and the handles, g being already in element coordinates.
	 * showSize also writes the size, in the unit of the preferences, under the element; a locked
	 * element (outline mode 2) gets no handles.
	 */
	@Override
	public void paintHandles(Graphics2D g, PageView view, int dx, int dy, boolean showSize)
	{
		// Moved back at the end; the translation must stay balanced, because g is the caller's.
		g.translate(-dx, -dy);
		g.setPaint(withAlpha(Color.BLUE, 160));
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f, 3f }, 0f));
		g.draw(new Rectangle2D.Double(0, 0, extraScaleX, extraScaleY));
		g.setStroke(new BasicStroke(1f));
		// A locked element shows only the dashed outline.
		if (getOutlineMode() != 2)
		{
			getTopLeftHandle(g);
			getTopHandle(g);
			getTopRightHandle(g);
			getRightHandle(g);
			getBottomRightHandle(g);
			getBottomHandle(g);
			getBottomLeftHandle(g);
			getLeftHandle(g);
		}
		if (showSize)
		{
			g.setPaint(Color.DARK_GRAY);
			g.drawString(MathUtil.formatInCurrentUnit(getWidth()) + " x " + MathUtil.formatInCurrentUnit(getHeight()), 0,
					(int) extraScaleY + HANDLE_SIZE + 12);
		}
		g.translate(dx, dy);
	}
}
