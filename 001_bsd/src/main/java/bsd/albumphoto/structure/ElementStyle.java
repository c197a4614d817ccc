/*
 * Holds one frame's or page side's paint settings as plain fields with getters and setters; the
 * defaults give no fill, no border and no shadow. FrameElement reads them in its paint passes:
 * backgroundMode picks the paint of the fill pass, borderMode 1 turns on the border pass and
 * widens hit-test outlines by half of lineWidth, and shadowMode 1 turns on the shadow in the clip
 * pass. copy gives an undo or clipboard snapshot its own instance, so a setter called on one style
 * leaves the other unchanged.
 */
package bsd.albumphoto.structure;

import java.awt.Image;

/**
 * Paint properties of a frame or of a page side: background (none, colour, gradient, texture),
 * border (colour, width, cap, join, dash, position) and shadow, as the album file writes them;
 * colours are "#rrggbb" strings.
 */
public class ElementStyle
{
	// mode_fond: 0 none (white), 1 colour, 2 gradient, 3 texture
	private int backgroundMode = 0;
	// mode_bordure: 1 = border drawn
	private int borderMode = 0;
	// mode_ombre: 1 = shadow drawn
	private int shadowMode = 0;
	/**
	 * Used only when backgroundMode is 1; in modes 2 and 3 the fill pass paints with the gradient
	 * colours or with the texture instead.
	 */
	private String fillColor = "#ffffff";
	private String lineColor = "#000000";
	/**
	 * The border pass scales this width to the view and draws it at least 1 pixel wide, so a width
	 * of 0 still gives a thin line.
	 */
	private double lineWidth = 1;
	// bordure_extremite (cap) and bordure_intersection (join): 1, 2, 3
	private int lineCap = 1;
	private int lineJoin = 1;
	// bordure_dash1..5
	private int borderDash1, borderDash2, borderDash3, borderDash4, borderDash5;
	// bordure_position
	private int borderPosition = 1;
	// degrade_couleur_depart / fin / sens
	private String gradientStartColor = "#ffffff";
	/**
	 * In mode 2 the start colour, end colour and direction go unchanged to
	 * PageDrawer.setGradientPaint, spread over the bounds of the frame's shape.
	 */
	private String gradientEndColor = "#000000";
	private int gradientDirection = 1;
	// ombre_couleur, distance (mm), opacite (%), orientation, position, flou
	private String shadowColor = "#000000";
	private double shadowDistance = 2;
	private double shadowOpacity = 50;
	private double shadowOrientation = 0;
	private double shadowPosition = 100;
	private double shadowBlur = 0;
	// texture
	private Image background = null;

	public ElementStyle()
	{
	}

	/**
	 * Copies field by field. Numbers and immutable Strings need no further copying, but the
	 * texture Image is the same object as the source's.
	 */
	public ElementStyle copy()
	{
		ElementStyle s = new ElementStyle();
		s.backgroundMode = backgroundMode;
		s.borderMode = borderMode;
		s.shadowMode = shadowMode;
		s.fillColor = fillColor;
		s.lineColor = lineColor;
		s.lineWidth = lineWidth;
		s.lineCap = lineCap;
		s.lineJoin = lineJoin;
		s.borderDash1 = borderDash1;
		s.borderDash2 = borderDash2;
		s.borderDash3 = borderDash3;
		s.borderDash4 = borderDash4;
		s.borderDash5 = borderDash5;
		s.borderPosition = borderPosition;
		s.gradientStartColor = gradientStartColor;
		s.gradientEndColor = gradientEndColor;
		s.gradientDirection = gradientDirection;
		s.shadowColor = shadowColor;
		s.shadowDistance = shadowDistance;
		s.shadowOpacity = shadowOpacity;
		s.shadowOrientation = shadowOrientation;
		s.shadowPosition = shadowPosition;
		s.shadowBlur = shadowBlur;
		// Only the reference is shared, so pixels drawn into that image would show in both styles.
		s.background = background;
		return s;
	}

	public int getBackgroundMode() { return backgroundMode; }
	public void setBackgroundMode(int v) { backgroundMode = v; }
	/**
	 * No range check is made. The border pass and the shadow compare the mode with exactly 1, so
	 * any other value, such as 2, leaves that feature undrawn.
	 */
	public int getBorderMode() { return borderMode; }
	public void setBorderMode(int v) { borderMode = v; }
	public int getShadowMode() { return shadowMode; }
	public void setShadowMode(int v) { shadowMode = v; }
	public String getFillColor() { return fillColor; }
	public void setFillColor(String v) { fillColor = v; }
	public String getLineColor() { return lineColor; }
	public void setLineColor(String v) { lineColor = v; }
	public double getLineWidth() { return lineWidth; }
	public void setLineWidth(double v) { lineWidth = v; }
	public int getLineCap() { return lineCap; }
	public void setLineCap(int v) { lineCap = v; }
	public int getLineJoin() { return lineJoin; }
	public void setLineJoin(int v) { lineJoin = v; }
	public int getBorderDash1() { return borderDash1; }
	public void setBorderDash1(int v) { borderDash1 = v; }
	public int getBorderDash2() { return borderDash2; }
	public void setBorderDash2(int v) { borderDash2 = v; }
	public int getBorderDash3() { return borderDash3; }
	public void setBorderDash3(int v) { borderDash3 = v; }
	public int getBorderDash4() { return borderDash4; }
	public void setBorderDash4(int v) { borderDash4 = v; }
	public int getBorderDash5() { return borderDash5; }
	public void setBorderDash5(int v) { borderDash5 = v; }
	public int getBorderPosition() { return borderPosition; }
	public void setBorderPosition(int v) { borderPosition = v; }
	public String getGradientStartColor() { return gradientStartColor; }
	public void setGradientStartColor(String v) { gradientStartColor = v; }
	public String getGradientEndColor() { return gradientEndColor; }
	public void setGradientEndColor(String v) { gradientEndColor = v; }
	public int getGradientDirection() { return gradientDirection; }
	public void setGradientDirection(int v) { gradientDirection = v; }
	public String getShadowColor() { return shadowColor; }
	public void setShadowColor(String v) { shadowColor = v; }
	public double getShadowDistance() { return shadowDistance; }
	public void setShadowDistance(double v) { shadowDistance = v; }
	public double getShadowOpacity() { return shadowOpacity; }
	public void setShadowOpacity(double v) { shadowOpacity = v; }
	public double getShadowOrientation() { return shadowOrientation; }
	public void setShadowOrientation(double v) { shadowOrientation = v; }
	public double getShadowPosition() { return shadowPosition; }
	public void setShadowPosition(double v) { shadowPosition = v; }
	public double getShadowBlur() { return shadowBlur; }
	public void setShadowBlur(double v) { shadowBlur = v; }
	/**
	 * Texture for background mode 3. The fill pass converts it to a BufferedImage and tiles it at
	 * its own pixel size; when the conversion gives null, nothing is filled.
	 */
	public Image getBackground() { return background; }
	public void setBackground(Image v) { background = v; }
}
