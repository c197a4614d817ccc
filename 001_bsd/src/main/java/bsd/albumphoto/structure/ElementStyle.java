package bsd.albumphoto.structure;

import java.awt.Image;

/**
 * Paint properties of a frame or of a page side: background (none, colour, gradient, texture),
 * border (colour, width, cap, join, dash, position) and shadow. Each property is stored under the
 * getter the album file writer reads it with; colours are "#rrggbb" strings.
 */
public class ElementStyle
{
	// mode_fond: 0 none (white), 1 colour, 2 gradient, 3 texture
	private int marginTop = 0;
	// mode_bordure: 1 = border drawn
	private int marginLeft = 0;
	// mode_ombre: 1 = shadow drawn
	private int marginRight = 0;
	private String fillColor = "#ffffff";
	private String lineColor = "#000000";
	private double lineWidth = 1;
	// bordure_extremite (cap) and bordure_intersection (join): 1, 2, 3
	private int fontStyle = 1;
	private int lineCap = 1;
	// bordure_dash1..5
	private int borderDash1, shadowBlur, shadowOffsetX, shadowOffsetY, opacity;
	// bordure_position
	private int zIndex = 1;
	// degrade_couleur_depart / fin / sens
	private String shadowColor = "#ffffff";
	private String highlightColor = "#000000";
	private int cornerStyle = 1;
	// ombre_couleur, distance (mm), opacite (%), orientation, position, flou
	private String textColor = "#000000";
	private double offsetX = 2;
	private double offsetY = 50;
	private double scaleX = 0;
	private double scaleY = 100;
	private double rotation = 0;
	// texture
	private Image background = null;

	public ElementStyle()
	{
	}

	public ElementStyle copy()
	{
		ElementStyle s = new ElementStyle();
		s.marginTop = marginTop;
		s.marginLeft = marginLeft;
		s.marginRight = marginRight;
		s.fillColor = fillColor;
		s.lineColor = lineColor;
		s.lineWidth = lineWidth;
		s.fontStyle = fontStyle;
		s.lineCap = lineCap;
		s.borderDash1 = borderDash1;
		s.shadowBlur = shadowBlur;
		s.shadowOffsetX = shadowOffsetX;
		s.shadowOffsetY = shadowOffsetY;
		s.opacity = opacity;
		s.zIndex = zIndex;
		s.shadowColor = shadowColor;
		s.highlightColor = highlightColor;
		s.cornerStyle = cornerStyle;
		s.textColor = textColor;
		s.offsetX = offsetX;
		s.offsetY = offsetY;
		s.scaleX = scaleX;
		s.scaleY = scaleY;
		s.rotation = rotation;
		s.background = background;
		return s;
	}

	public int getMarginTop() { return marginTop; }
	public void setMarginTop(int v) { marginTop = v; }
	public int getMarginLeft() { return marginLeft; }
	public void setMarginLeft(int v) { marginLeft = v; }
	public int getMarginRight() { return marginRight; }
	public void setMarginRight(int v) { marginRight = v; }
	public String getFillColor() { return fillColor; }
	public void setFillColor(String v) { fillColor = v; }
	public String getLineColor() { return lineColor; }
	public void setLineColor(String v) { lineColor = v; }
	public double getLineWidth() { return lineWidth; }
	public void setLineWidth(double v) { lineWidth = v; }
	public int getFontStyle() { return fontStyle; }
	public void setFontStyle(int v) { fontStyle = v; }
	public int getLineCap() { return lineCap; }
	public void setLineCap(int v) { lineCap = v; }
	public int getBorderDash1() { return borderDash1; }
	public void setBorderDash1(int v) { borderDash1 = v; }
	public int getShadowBlur() { return shadowBlur; }
	public void setShadowBlur(int v) { shadowBlur = v; }
	public int getShadowOffsetX() { return shadowOffsetX; }
	public void setShadowOffsetX(int v) { shadowOffsetX = v; }
	public int getShadowOffsetY() { return shadowOffsetY; }
	public void setShadowOffsetY(int v) { shadowOffsetY = v; }
	public int getOpacity() { return opacity; }
	public void setOpacity(int v) { opacity = v; }
	public int getZIndex() { return zIndex; }
	public void setZIndex(int v) { zIndex = v; }
	public String getShadowColor() { return shadowColor; }
	public void setShadowColor(String v) { shadowColor = v; }
	public String getHighlightColor() { return highlightColor; }
	public void setHighlightColor(String v) { highlightColor = v; }
	public int getCornerStyle() { return cornerStyle; }
	public void setCornerStyle(int v) { cornerStyle = v; }
	public String getTextColor() { return textColor; }
	public void setTextColor(String v) { textColor = v; }
	public double getOffsetX() { return offsetX; }
	public void setOffsetX(double v) { offsetX = v; }
	public double getOffsetY() { return offsetY; }
	public void setOffsetY(double v) { offsetY = v; }
	public double getScaleX() { return scaleX; }
	public void setScaleX(double v) { scaleX = v; }
	public double getScaleY() { return scaleY; }
	public void setScaleY(double v) { scaleY = v; }
	public double getRotation() { return rotation; }
	public void setRotation(double v) { rotation = v; }
	public Image getBackground() { return background; }
	public void setBackground(Image v) { background = v; }

	/**
	 * Background colour given by the automatic composition: the fill colour.
	 */
	public void removeNamePrefix(String colour)
	{
		setFillColor(colour);
	}

	/**
	 * Background mode given by the automatic composition: the fill mode (mode_fond).
	 */
	public void setPageNumber(int mode)
	{
		setMarginTop(mode);
	}
}
