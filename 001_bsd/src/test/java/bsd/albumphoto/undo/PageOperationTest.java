/*
 * Checks that a PageOperation restores a whole page snapshot, meaning page width, the item list
 * and each item's position, going back on undo and forward again on redo.
 */
package bsd.albumphoto.undo;

import static org.junit.Assert.assertEquals;

import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.FrameElement;

import org.junit.Test;

public class PageOperationTest {

	@Test
	public void undoAndRedoOfAPageChangeRestoreItsSnapshots() {
		Page page = new Page();
		page.setWidth(210);
		page.setHeight(297);
		FrameElement frame = new FrameElement(1, 10, 20, 50, 40);
		page.getItems().add(frame);

		// captureBefore and captureAfter bracket the edits; the undo checks show the snapshot
		// holds the item list and item positions, not only the page size.
		PageOperation op = new PageOperation(null, page, PageOperation.KIND_MOVE);
		op.captureBefore(page);
		page.setWidth(148);
		frame.setPosX(99);
		page.getItems().add(new FrameElement(1, 0, 0, 10, 10));
		op.captureAfter(page);

		op.undo();
		// The width set with setWidth is read back through getBaseWidth.
		assertEquals(210.0, page.getBaseWidth(), 0);
		assertEquals(1, page.getItems().size());
		assertEquals(10.0, page.getItems().get(0).getX(), 0);

		op.redo();
		assertEquals(148.0, page.getBaseWidth(), 0);
		assertEquals(2, page.getItems().size());
		assertEquals(99.0, page.getItems().get(0).getX(), 0);
	}
}
