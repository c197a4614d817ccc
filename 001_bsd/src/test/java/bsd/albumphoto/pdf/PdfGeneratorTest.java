/*
 * Starts the real application once, skipped without a display, writes an 80 x 60 blue JPEG into
 * the album's temporary folder, and installs two red 200 x 150 mm pages, the first holding a photo
 * frame and a frame of large text. Each test exports through PdfGenerator on the event thread,
 * loads the file with PDFBox, renders pages at a known scale and checks pixel colours at places
 * given in mm. AlbumController.cancelRequested is static and shared, so each export test clears it
 * first and the cancel test resets it in a finally. One test swaps in other pages and compares the
 * PDF with the preview dialog, restoring the previous model afterwards.
 */
package bsd.albumphoto.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import albumphoto.album.AlbumController;
import albumphoto.album.AlbumSettings;
import albumphoto.album.AlbumStorage;
import albumphoto.gui.Applic;
import bsd.albumphoto.gui.dialogue.Apercu;
import bsd.albumphoto.gui.dialogue.EditingDialogsTest;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ElementFactory;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.TextElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export of the album's pages to PDF, through the running program (needs a display). */
public class PdfGeneratorTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startProgramWithTwoRedPagesAPhotoAndAText() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("albumphoto.home", tmp.newFolder("home").getPath());
		System.setProperty("albumphoto.noWizard", "true");
		Applic.main(new String[0]);
		// Waits up to 100 x 100 ms, 10 seconds, for the album to exist.
		for (int i = 0; i < 100 && Applic.getAlbum() == null; i++) Thread.sleep(100);
		// the album's photos are kept in its temporary folder
		BufferedImage blue = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = blue.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 80, 60);
		g.dispose();
		// The image is referenced by file name only, so it has to sit in this folder.
		File folder = new File(AlbumStorage.getTempDirA(false));
		folder.mkdirs();
		ImageIO.write(blue, "jpg", new File(folder, "bleu.jpg"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ArrayList<Page> pages = new ArrayList<Page>();
				for (int i = 1; i <= 2; i++) {
					Page page = new Page();
					page.setWidth(200);
					page.setHeight(150);
					page.setSide(i);
					// Background mode 1 with a fill colour paints each page red.
					page.getBackBounds().setBackgroundMode(1);
					page.getBackBounds().setFillColor("#FF0000");
					pages.add(page);
				}
				pages.get(0).getItems().add(bluePhotoFrame());
				FrameElement textFrame = new FrameElement(1, 20, 110, 160, 25);
				// \fs96 is a 48 point font in RTF, so the dark "MMMM" fills part of the frame at
				// 20..180 x 110..135 mm.
				TextElement text = (TextElement) ElementFactory.createElement(textFrame, 1, 0, 0, 0, 0, 1, pages.get(0));
				try {
					// ISO-8859-1 is a charset every Java platform supports, so the catch is there
					// only for the checked exception.
					text.setContent("{\\rtf1\\ansi\\fs96 MMMM\\par}".getBytes("ISO-8859-1"));
				} catch (UnsupportedEncodingException e) {
					throw new AssertionError(e);
				}
				pages.get(0).getItems().add(textFrame);
				AlbumSettings model = new AlbumSettings();
				model.setPageList(pages);
				Applic.getAlbum().setCurrentModel(model);
			}
		});
	}

	@AfterClass
	public static void clearSettings() {
		// Clears the two properties; the running program is not stopped.
		System.clearProperty("albumphoto.home");
		System.clearProperty("albumphoto.noWizard");
	}

	// the blue photo in a frame at 20..120 x 20..95 mm
	static FrameElement bluePhotoFrame() {
		// The image has no size of its own; it is linked to the frame by parent and by the frame's
		// items.
		FrameElement frame = new FrameElement(8, 20, 20, 100, 75);
		ImageElement image = new ImageElement(0, 0, 0, 0);
		image.setFilePath("bleu.jpg");
		image.parent = frame;
		frame.items.add(image);
		return frame;
	}

	/**
	 * Export runs on the event thread and the call blocks until it ends.
	 */
	private static void generate(final File pdf) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new PdfGenerator(Applic.getAlbum()).generate(pdf.getPath());
			}
		});
	}

	@Test
	public void eachPageBecomesAPdfPageOfItsSizeInMm() throws Exception {
		AlbumController.cancelRequested = false;
		File pdf = new File(tmp.getRoot(), "album.pdf");
		generate(pdf);
		// savedPdfPath records the path of the last export.
		assertEquals(pdf.getPath(), PdfGenerator.savedPdfPath);
		PDDocument document = PDDocument.load(pdf);
		try {
			assertEquals(2, document.getNumberOfPages());
			// 200 x 150 mm in points
			assertEquals(566.9, document.getPage(1).getMediaBox().getWidth(), 0.1);
			assertEquals(425.2, document.getPage(1).getMediaBox().getHeight(), 0.1);
			// at a quarter of 72 dpi, 1 mm is 0.71 px: red page, blue photo at 20..120 x 20..95 mm, text below
			BufferedImage page = new PDFRenderer(document).renderImage(0, 0.25f);
			// At 0.25 scale, 1 mm is 18 / 25.4 = 0.709 px: pixel (5, 5) is about 7 mm in, outside
			// the photo, so red; pixel (50, 40) is about 70 x 56 mm, inside the photo, so blue.
			int rgb = page.getRGB(5, 5);
			assertEquals(0xF0, (rgb >> 16 & 0xFF) & 0xF0);
			assertEquals(0, rgb >> 8 & 0xF0);
			assertEquals(0xF0, page.getRGB(50, 40) & 0xF0);
			assertEquals(0, page.getRGB(50, 40) >> 16 & 0xF0);
			int dark = 0;
			// x 14..127 and y 78..95 px are about 20..180 x 110..135 mm, the text frame; more than
			// ten dark pixels show the text was drawn.
			for (int x = 14; x < 128; x++)
				for (int y = 78; y < 96; y++)
					if ((page.getRGB(x, y) >> 16 & 0xFF) < 0x80) dark++;
			assertTrue(dark > 10);
		} finally {
			document.close();
		}
	}

	@Test
	public void thePdfShowsNoCrossOfEmptyFramesNorOutlineOfTextFrames() throws Exception {
		AlbumController.cancelRequested = false;
		// An empty frame on the second page; the check below expects it to leave no mark in the
		// PDF.
		Applic.getAlbum().getCurrentModel().getPages().getPage(1).getItems().add(new FrameElement(8, 20, 20, 100, 75));
		File pdf = new File(tmp.getRoot(), "marks.pdf");
		generate(pdf);
		PDDocument document = PDDocument.load(pdf);
		try {
			// the screen marks are grey on the red pages: nothing there has green in it
			for (int p = 0; p < 2; p++) {
				// At 0.5 scale every pixel of both pages is checked; red pages and a blue photo
				// have no green, so any green above 0x5F means a mark was drawn.
				BufferedImage page = new PDFRenderer(document).renderImage(p, 0.5f);
				for (int x = 0; x < page.getWidth(); x++)
					for (int y = 0; y < page.getHeight(); y++)
						assertTrue(p + ": " + x + "," + y, (page.getRGB(x, y) >> 8 & 0xFF) < 0x60);
			}
		} finally {
			document.close();
		}
	}

	@Test
	public void eachPageHoldsItsContentAtItsPlaceWhateverPageTheEditorShows() throws Exception {
		AlbumController.cancelRequested = false;
		final AlbumSettings before = Applic.getAlbum().getCurrentModel();
		final ArrayList<Page> pages = new ArrayList<Page>();
		// a spread of two 200 mm halves, then a single page: red, the photo 20 mm from the left edge of each
		SwingUtilities.invokeAndWait(() -> {
			// Format 2 then 1 gives sides 2 and 4; back and front bounds are both filled red.
			for (int format = 2; format >= 1; format--) {
				Page page = new Page();
				page.setFormatType(format);
				page.setWidth(200);
				page.setHeight(150);
				page.setSide(6 - 2 * format);
				page.getBackBounds().setBackgroundMode(1);
				page.getBackBounds().setFillColor("#FF0000");
				page.getFrontBounds().setBackgroundMode(1);
				page.getFrontBounds().setFillColor("#FF0000");
				page.getItems().add(bluePhotoFrame());
				pages.add(page);
			}
			AlbumSettings model = new AlbumSettings();
			model.setPageList(pages);
			Applic.getAlbum().setCurrentModel(model);
		});
		try {
			// Each page in turn is shown in the editor before export; the export must leave the
			// shown page unchanged and place the photo the same way on both PDF pages.
			for (final Page shown : pages) {
				// "Page entière": the editor centres each page it shows by the page's own width
				SwingUtilities.invokeAndWait(() -> {
					Applic.getCurrentFrame().setFitPage(true);
					Applic.getCurrentFrame().setPage(shown);
				});
				File pdf = new File(tmp.getRoot(), "shown" + shown.getSide() + ".pdf");
				generate(pdf);
				assertSame(shown, Applic.getCurrentFrame().getPage());
				PDDocument document = PDDocument.load(pdf);
				try {
					for (int p = 0; p < 2; p++) {
						String where = "page " + p + " shown " + shown.getSide();
						// at a quarter of 72 dpi
						assertPhotoAt(where, new PDFRenderer(document).renderImage(p, 0.25f), 18 / 25.4);
						// and as "Aperçu" shows the page
						final int index = p;
						final Object[] preview = new Object[1];
						SwingUtilities.invokeAndWait(() -> {
							Apercu d = new Apercu(Applic.getMainFrame(), true);
							d.showPage(index);
							try {
								preview[0] = EditingDialogsTest.field(d, "previewImage");
							} catch (Exception e) {
								throw new AssertionError(e);
							} finally {
								d.dispose();
							}
						});
						// The preview's scale is taken from its height, the page being 150 mm
						// high.
						assertPhotoAt("preview of " + where, (BufferedImage) preview[0], ((BufferedImage) preview[0]).getHeight() / 150.0);
					}
				} finally {
					document.close();
				}
			}
		} finally {
			// Restores fit mode and the previous model even when an assertion failed.
			SwingUtilities.invokeAndWait(() -> {
				Applic.getCurrentFrame().setFitPage(false);
				Applic.getAlbum().setCurrentModel(before);
			});
		}
	}

	// a red page holding the photo from 20 to 120 mm: blue at 25 and 115 mm, red at 5 and 130 mm, 56 mm down
	static void assertPhotoAt(String where, BufferedImage page, double pixelsPerMm) {
		// At 0.25 scale, 0.709 px per mm: y = 39, blue at x 17 and 81, red at x 3 and 92.
		int y = (int) (56 * pixelsPerMm);
		for (int mm : new int[] {25, 115}) assertEquals(where, 0xF0, page.getRGB((int) (mm * pixelsPerMm), y) & 0xF0);
		for (int mm : new int[] {5, 130}) assertEquals(where, 0xF0, page.getRGB((int) (mm * pixelsPerMm), y) >> 16 & 0xF0);
	}

	@Test
	public void aCancelledExportWritesNoFile() throws Exception {
		// Set before the export and reset in finally so later tests export normally even if this
		// one fails.
		AlbumController.cancelRequested = true;
		File pdf = new File(tmp.getRoot(), "cancelled.pdf");
		try {
			generate(pdf);
		} finally {
			AlbumController.cancelRequested = false;
		}
		assertFalse(pdf.exists());
	}
}
