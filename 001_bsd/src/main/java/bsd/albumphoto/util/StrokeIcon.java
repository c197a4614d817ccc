/*
 * Draws a sample of a given stroke as a fixed 80 by 12 icon. The sample is a horizontal line
 * through the vertical middle, running from 6 pixels in to the right edge. The line is black while
 * the host component is enabled and gray otherwise.
 */
package bsd.albumphoto.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.Icon;

public class StrokeIcon implements Icon
{
	private Stroke stroke;

	public StrokeIcon(Stroke stroke)
	{
		this.stroke = stroke;
	}

	public int getIconHeight()
	{
		return 12;
	}

	public int getIconWidth()
	{
		return 80;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g;

		g2.setStroke(stroke);
		g2.setColor(c.isEnabled() ? Color.black : Color.GRAY);
		g2.drawLine(x + 6, y + (getIconHeight() / 2), x + getIconWidth(), y + (getIconHeight() / 2));
	}
}
