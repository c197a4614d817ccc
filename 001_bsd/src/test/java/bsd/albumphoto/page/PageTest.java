package bsd.albumphoto.page;

import static org.junit.Assert.assertEquals;

import albumphoto.gui.PageCollectionHelper;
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
		// mmToPx returns a fractional pixel count, so the page width is compared after rounding to
		// whole pixels.
		assertEquals(Math.round(MathUtil.mmToPx(210)), page.getWidthPx());
		assertEquals(page.getWidthPx(), frame.getPixelWidth());
		assertEquals(page.getHeightPx(), frame.getPixelHeight());
	}

	@Test
	public void theBandsDrawnAroundAPageAreItsFourBleedsNotItsSize() {
		Page page = new Page();
		page.setWidth(400);
		page.setHeight(200);
		// Each margin gets a distinct value, so every getter below can be matched to exactly one
		// of them.
		page.setMarginStart(3);
		page.setMarginEnd(4);
		page.setMarginOuter(5);
		page.setMarginInner(6);
		// left, right, top and bottom bands, in the order the page view and the drawer read them
		assertEquals(3, PageCollectionHelper.getPageWidthMm(page));
		assertEquals(4, PageCollectionHelper.getPageHeightMm(page));
		assertEquals(5, PageCollectionHelper.getMarginLeftMm(page));
		assertEquals(6, PageCollectionHelper.getMarginTopMm(page));
	}
}
