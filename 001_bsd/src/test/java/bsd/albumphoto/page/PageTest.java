package bsd.albumphoto.page;

import static org.junit.Assert.assertEquals;

import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.util.MathUtil;

import org.junit.Test;

public class PageTest {

	@Test
	public void aFrameAsLargeAsThePageIsDrawnAsLargeAsThePage() {
		// sizes are kept in mm; the page and its elements are drawn in the same screen pixels
		Page page = new Page();
		page.setWidth(210);
		page.setHeight(297);
		FrameElement frame = new FrameElement(1, 0, 0, 210, 297);
		assertEquals(Math.round(MathUtil.mmToPx(210)), page.getWidthPx());
		assertEquals(page.getWidthPx(), frame.getPixelWidth());
		assertEquals(page.getHeightPx(), frame.getPixelHeight());
	}
}
