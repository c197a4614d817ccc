/*
 * Checks FrameElement editing through the structure API: an ElementTransform snapshot taken before
 * and after a batch of edits must restore the frame's position, rotation, fill colour and child
 * image on undo and reapply them on redo. Resizing must keep the opposite edge or corner fixed,
 * also when the frame is turned.
 */
package bsd.albumphoto.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import bsd.albumphoto.undo.ElementTransform;
import bsd.albumphoto.util.MathUtil;

import java.awt.Point;

import org.junit.Test;

public class FrameElementTest {

	@Test
	public void transformUndoRestoresFrameStyleAndLayers() {
		// the editor creates frames from page pixels; the model keeps mm
		FrameElement frame = (FrameElement) ElementFactory.createElement(null, 8, 10, 20, 100, 50, 1);
		// The frame was placed at pixel (10, 20), while getX and getY answer in millimetres, hence
		// the conversion of the expected start.
		double x0 = MathUtil.pxToMm(10), y0 = MathUtil.pxToMm(20);
		// Created with the frame as parent, the image is then reached by the test as
		// frame.items.get(0).
		ImageElement image = (ImageElement) ElementFactory.createElement(frame, 8, 0, 0, 0, 0, 1);
		image.setFileFullPath("/photos/a.jpg");
		frame.getFrame().setFillColor("#112233");

		ElementTransform t = new ElementTransform();
		// captureBefore must run before the first edit and captureAfter after the last; undo and
		// redo switch between these two snapshots.
		t.captureBefore(frame);
		frame.dragResizeFull(new Point(0, 0), new Point(15, 5), InteractionMode.MOVE, false, false);
		// 370 degrees: the redo check expects it back as 10.
		frame.setRotation(370);
		frame.getFrame().setFillColor("#FFFFFF");
		frame.items.get(0).setFileFullPath("/photos/b.jpg");
		t.captureAfter(frame);

		t.undo();
		assertEquals(x0, frame.getX(), 1e-9);
		assertEquals(y0, frame.getY(), 1e-9);
		assertEquals(0.0, frame.getRotation(), 0);
		assertEquals("#112233", frame.getFrame().getFillColor());
		assertEquals("a.jpg", frame.items.get(0).getFilePath());
		assertSame(frame, frame.items.get(0).getBaseElement());
		// Undo puts back an image rebuilt from the snapshot, not the original object, yet its base
		// element points at the frame again.
		assertNotSame(image, frame.items.get(0));

		t.redo();
		assertEquals(x0 + MathUtil.pxToMm(15), frame.getX(), 1e-9);
		assertEquals(10.0, frame.getRotation(), 0);
		assertEquals("/photos/b.jpg", frame.items.get(0).getFolderPath());
	}

	@Test
	public void resizeKeepsTheOppositeEdgeOfATurnedFrame() {
		FrameElement frame = new FrameElement(8, 0, 0, 100, 50);
		frame.setRotation(180);
		// dragging the right handle of a frame turned upside down: its own left edge, on the
		// right of the page at x = 100 mm, stays put
		double d = MathUtil.pxToMm(10);
		// Turned 180 degrees, the frame's right handle lies on the page's left, so growing by d =
		// pxToMm(10) moves x to -d while x + width stays at 100.
		frame.dragResizeFull(new Point(0, 0), new Point(10, 0), InteractionMode.RESIZE_RIGHT, false, false);
		assertEquals(100 + d, frame.getWidth(), 1e-9);
		assertEquals(-d, frame.getX(), 1e-9);

		frame.setRotation(0);
		double w1 = frame.getWidth();
		// Width goes from w1 = 100 + d to w1 + 2d and height from 50 to 50 × (w1 + 2d) / w1; the
		// 10 px vertical move does not count.
		frame.dragResizeFull(new Point(0, 0), new Point(-20, 10), InteractionMode.RESIZE_TOP_LEFT, false, true);
		// proportional: the width decides, the bottom-right corner stays at (100, 50)
		assertEquals(w1 + 2 * d, frame.getWidth(), 1e-9);
		assertEquals(frame.getWidth() * 50 / w1, frame.getHeight(), 1e-9);
		assertEquals(100.0, frame.getX() + frame.getWidth(), 1e-9);
		assertEquals(50.0, frame.getY() + frame.getHeight(), 1e-9);
	}
}
