/*
 * Draws an editor selection rectangle: a filled frame, a two-tone orange outline and eight grips
 * at the corners and edge midpoints. The four-argument constructor picks an orientation from the
 * size, binds to the current editor and publishes itself in the static current field. The
 * five-argument constructor does none of that, so paintFrame draws nothing for a frame built only
 * through it. Painting works relative to the Graphics2D's current origin. Positions are converted
 * to view coordinates only in getViewBounds.
 */
package bsd.albumphoto.structure;

import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageView;
import bsd.albumphoto.util.Dialogs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

public class SelectionFrame extends HandledElement
{
	public static SelectionFrame current = null;
	public String orientation;
	ElementEditor view;
	int gripOffsetX, gripOffsetY;
	private static ImageIcon gripIcon2 = new ImageIcon(Dialogs.class.getResource("/bsd/albumphoto/icons/grip.png"));


	public SelectionFrame(double px, double py, double w, double h)
	{
		// The orientation passed here is replaced a few lines below.
		this(px, py, w, h, "whatever");

		// TopDown when pixel width times height is zero or positive, BottomUp otherwise.
		int aire = getPixelWidth() * getPixelHeight();
		if (aire >= 0)
			setOrientation("TopDown");
		else
			setOrientation("BottomUp");

		// Only this constructor sets view and current, so the most recently built frame becomes
		// the shared current one.
		view = Applic.getCurrentFrame();
		current = this;
	}

	public SelectionFrame(double px, double py, double w, double h, String orientation)
	{
		// Negative sizes are stored as their absolute values, so dragging in any direction still
		// gives a positive width and height.
		super(px, py, Math.abs(w), Math.abs(h));
		this.orientation = orientation;
	}

	public Rectangle getViewBounds()
	{
		// The location goes through the stored editor, while the lengths are scaled by whichever
		// frame is current at call time.
		int viewX = view.toViewX(getLocation().x);
		int viewY = view.toViewY(getLocation().y);
		int pixelViewWidth = Applic.getCurrentFrame().scaleLength(getPixelWidth());
		int pixelViewHeight = Applic.getCurrentFrame().scaleLength(getPixelHeight());
		return new Rectangle(viewX, viewY, pixelViewWidth, pixelViewHeight);
	}

	public void paintFrame(Graphics2D g2D)
	{
		if (view == null) return;

		// One less than the pixel size, but never below 0, so the diagonal point falls on the last
		// pixel rather than past it.
		int w2 = 0;
		if (this.getPixelWidth() > 1) w2 = this.getPixelWidth() - 1;
		int h2 = 0;
		if (this.getPixelHeight() > 1) h2 = this.getPixelHeight() - 1;

		Point basePt = new Point(view.toViewX(getLocation().x) - gripOffsetX, view.toViewY(getLocation().y) - gripOffsetY);
		Point diagPt = new Point(view.toViewX(getLocation().x) + view.scaleLength(w2) - gripOffsetX, view.toViewY(getLocation().y) + view.scaleLength(h2) - gripOffsetY);
		// For any orientation other than TopDown, the two y values swap so the base point sits at
		// the bottom edge.
		if (!orientation.equalsIgnoreCase("TopDown")) {
			diagPt.y = view.toViewY(getLocation().y) - gripOffsetY;
			basePt.y = view.toViewY(getLocation().y) + view.scaleLength(this.getPixelHeight()) - gripOffsetY;
		}

		// Drawn at the graphics' current origin rather than at the frame's location.
		Rectangle rect = new Rectangle(0, 0, this.getPixelWidth(), this.getPixelHeight());

		// Outline and fill both use whatever paint the graphics already holds.
		g2D.drawRect(rect.x, rect.y, rect.width, rect.height);
		g2D.fillRect(rect.x, rect.y, rect.width, rect.height);
		paintHandles(g2D, view, 0, 0, true);
	}

	/**
	 * The copy goes through the four-argument constructor, so the copy becomes current and binds
	 * to the current editor.
	 */
	public LayoutElement copy()
	{
		SelectionFrame dupli = new SelectionFrame(getLocation().x,getLocation().y,getPixelWidth(),getPixelHeight());
		copyFrom(dupli, this);
		return dupli;
	}

	public String getOrientation()
	{
		return orientation;
	}

	public void setOrientation(String o)
	{
		orientation = o;
	}

	public void copyStateFrom(LayoutElement dest, LayoutElement src)
	{
		super.copyFrom(dest, src);
		if (dest instanceof SelectionFrame && src instanceof SelectionFrame)
			((SelectionFrame)dest).setOrientation(new String (((SelectionFrame)src).getOrientation()));
	}

	protected void drawGrip(Graphics2D g2, int px, int py)
	{
		// The icon is drawn 3 px up and left of the point, then a 5×5 square in the current paint
		// is drawn at the point.
		g2.drawImage(gripIcon2.getImage(), px - 3, py - 3, gripIcon2.getImageObserver());
		g2.fillRect(px, py, 5, 5);
	}

	@Override
	public void paintHandles(Graphics2D g2D, PageView view, int decalX, int decalY, boolean showSize)
	{
		int px = 0;
		int py = 0;
		int w = this.getPixelWidth();
		int h = this.getPixelHeight();
		// The box reaches 3 px beyond each side. For w=100, h=50 and no offset it is
		// (-3,-3,106,56). The two rectangles are the same size, 2 px apart, so their XOR leaves 2
		// px bands along the top and left of the first and the bottom and right of the second.
		Rectangle rect = new Rectangle(px - 3 - decalX, py - 3 - decalY, w + 6, h + 6);
		Rectangle2D.Double r1st = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth() - 1, rect.getHeight() - 1);
		Rectangle2D.Double r2nd = new Rectangle2D.Double(rect.getX() + 2, rect.getY() + 2, rect.getWidth() - 1, rect.getHeight() - 1);
		Area a = new Area(r1st);
		a.exclusiveOr(new Area(r2nd));
		g2D.setPaint(new Color(255, 175, 0, 200));
		g2D.fill(a);
		// The grip squares are blue when showSize is true and grey otherwise.
		g2D.setPaint(withAlpha(Color.BLUE, 80));
		if(!showSize)
		{
			g2D.setPaint(withAlpha(Color.GRAY, 80));
		}

		// Draw the grip handles.
		drawGrip(g2D, px - 5 - decalX, py - 5 - decalY);

		// Corners in the order top-left, top-right, bottom-right, bottom-left. Grips before the
		// left or top edge start 5 px outside it. Grips on the right or bottom start exactly at
		// the edge.
		drawGrip(g2D, px - 5 - decalX, py - 5 - decalY);
		drawGrip(g2D, px + w - decalX, py - 5 - decalY);
		drawGrip(g2D, px + w - decalX, py + h - decalY);
		drawGrip(g2D, px - 5 - decalX, py + h - decalY);
		// Edge midpoints. Subtracting 2 centres the 5 px square, e.g. w=100 covers x 48 to 52.
		drawGrip(g2D, px + w / 2 - 2 - decalX, py - 5 - decalY);
		drawGrip(g2D, px + w / 2 - 2 - decalX, py + h - decalY);
		drawGrip(g2D, px - 5 - decalX, py + h / 2 - 2 - decalY);
		drawGrip(g2D, px + w - decalX, py + h / 2 - 2 - decalY);
	}




}
