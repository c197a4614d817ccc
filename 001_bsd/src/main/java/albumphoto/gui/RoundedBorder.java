/*
 * Draws a rounded rectangle border whose arc, inset margin and colour defaults depend on
 * AppConstants.currentStyle. The simple style uses arc 8 and margin 1 with a plain line; the other
 * style uses arc 25 and margin 2 with an antialiased stroke of configurable width. Each
 * constructor applies the style defaults first and then overrides them with its arguments.
 */
package albumphoto.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

public class RoundedBorder extends AbstractBorder {

	private int margin = 2;

	private Color borderColor = Color.DARK_GRAY;

	/**
	 * Used only in the non-simple style; the simple style ignores it.
	 */
	private float strokeWidth = 2.0F;

	private int arcSize = 25;

	public RoundedBorder() {
		resetDefaults();
	}

	public RoundedBorder(int arcSize) {
		resetDefaults();
		this.arcSize = arcSize;
	}

	public RoundedBorder(Color borderColor) {
		resetDefaults();
		this.borderColor = borderColor;
	}

	public RoundedBorder(Color borderColor, float strokeWidth) {
		resetDefaults();
		this.borderColor = borderColor;
		this.strokeWidth = strokeWidth;
	}

	public RoundedBorder(Color borderColor, float strokeWidth, int arcSize) {
		resetDefaults();
		this.borderColor = borderColor;
		this.strokeWidth = strokeWidth;
		this.arcSize = arcSize;
	}

	public RoundedBorder(Color borderColor, float strokeWidth, int arcSize,
			int margin) {
		resetDefaults();
		this.borderColor = borderColor;
		this.strokeWidth = strokeWidth;
		this.arcSize = arcSize;
		this.margin = margin;
	}

	/**
	 * Style is read once at construction for the arc and margin, while paintBorder reads it again,
	 * so a later style change alters the drawing method but not the stored sizes.
	 */
	private void resetDefaults() {
		if (AppConstants.currentStyle == AppConstants.styleSimple) {
			this.arcSize = 8 ;
			this.margin = 1;
			this.borderColor = Color.DARK_GRAY;
		} else {
			this.arcSize = 25;
			this.margin = 2;
			this.borderColor = Color.DARK_GRAY; 
		}
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		g.setColor(getBorderColor());
		
		if (AppConstants.currentStyle == AppConstants.styleSimple) {
			// width - 1 and height - 1 keep the outline inside the component bounds.
			g.drawRoundRect(x, y, width - 1, height - 1, getArcSize(), getArcSize());
		} else {
			
			// Relies on the Graphics being a Graphics2D, as Swing supplies when painting.
			Graphics2D g2 = (Graphics2D) g;
	
			// The previous stroke and hints are saved and put back, so later painting with the
			// same Graphics is not affected.
			Stroke oldStroke = g2.getStroke();
			RenderingHints oldRenderingHints = g2.getRenderingHints();
	
			g2.setStroke(new BasicStroke(strokeWidth));
			
			RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			qualityHints.put(RenderingHints.KEY_RENDERING,	RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHints(qualityHints);
			
			g2.drawRoundRect(x, y, width - 1, height - 1, getArcSize(),	getArcSize());
			
			g2.setStroke(oldStroke);
			g2.setRenderingHints(oldRenderingHints);
		}

	}


	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(margin, margin, margin, margin);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {

		// Fills and returns the Insets passed in instead of allocating a new one.
		i.top = i.bottom = i.right = i.left = margin;
		return i;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	public int getArcSize() {
		return arcSize;
	}

	public Color getBorderColor() {
		return borderColor;
	}

}
