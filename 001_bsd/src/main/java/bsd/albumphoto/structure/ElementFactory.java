package bsd.albumphoto.structure;

import bsd.albumphoto.page.Page;

/**
 * Creates page elements: a frame when no container is given, else a layer of the given type put
 * into the container (1 text, any other type an image: 8, or the lasso's polygon).
 */
public class ElementFactory
{
	public static final int TYPE_TEXT = 1;
	/** Tool code of the lasso, which draws a polygon frame. */
	public static final int TYPE_LASSO = -3;

	/**
	 * Shape type of the frame created around a new layer: a polygon for the lasso, else a
	 * rectangle of the layer's type.
	 */
	public static int getShapeStyle(int type)
	{
		// Both the lasso tool code and the polygon shape type give a polygon. Any other type is
		// passed through unchanged as the rectangle's type.
		if (type == TYPE_LASSO || type == FrameElement.SHAPE_POLYGON) return FrameElement.SHAPE_POLYGON;
		return type;
	}

	public static LayoutElement createElement(FrameElement container, int type, double x, double y, double w, double h, int style)
	{
		return createElement(container, type, x, y, w, h, style, null);
	}

	/**
	 * Without container: a new frame at (x, y, w, h), in page pixels, with the frame style. With
	 * one: a layer filling it, at its position 0 and size 0, appended to its text or image
	 * layers.
	 */
	public static LayoutElement createElement(FrameElement container, int type, double x, double y, double w, double h, int style, Page page)
	{
		if (container == null)
		{
			// The arguments are page pixels, but the frame constructor takes mm.
			FrameElement frame = new FrameElement(type, LayoutElement.toMm(x), LayoutElement.toMm(y),
					LayoutElement.toMm(w), LayoutElement.toMm(h));
			frame.setFrameStyle(style);
			return frame;
		}
		if (type == TYPE_TEXT)
		{
			TextElement text = new TextElement(type, 0, 0, 0, 0, page);
			// The text starts as empty content, not null.
			text.content = new byte[0];
			text.parent = container;
			container.links.add(text);
			return text;
		}
		// Every type other than text gives an image layer. It takes the container's album settings
		// and goes into items, while text goes into links.
		ImageElement image = new ImageElement(0, 0, 0, 0);
		image.parent = container;
		image.albumSettings = container.albumSettings;
		container.items.add(image);
		return image;
	}
}
