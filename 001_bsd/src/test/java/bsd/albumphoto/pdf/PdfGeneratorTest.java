package bsd.albumphoto.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import albumphoto.album.AlbumController;
import albumphoto.album.AlbumSettings;
import albumphoto.gui.Applic;
import bsd.albumphoto.page.Page;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;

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
	public static void startProgramWithTwoRedPages() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("albumphoto.home", tmp.newFolder("home").getPath());
		System.setProperty("albumphoto.noWizard", "true");
		Applic.main(new String[0]);
		for (int i = 0; i < 100 && Applic.getAlbum() == null; i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ArrayList<Page> pages = new ArrayList<Page>();
				for (int i = 1; i <= 2; i++) {
					Page page = new Page();
					page.setWidth(200);
					page.setHeight(150);
					page.setSide(i);
					page.getBackBounds().setMarginTop(1);
					page.getBackBounds().setFillColor("#FF0000");
					pages.add(page);
				}
				AlbumSettings model = new AlbumSettings();
				model.setPageList(pages);
				Applic.getAlbum().setCurrentModel(model);
			}
		});
	}

	@AfterClass
	public static void closeProgram() {
		if (Applic.getMainFrame() != null) Applic.getMainFrame().dispose();
		System.clearProperty("albumphoto.home");
		System.clearProperty("albumphoto.noWizard");
	}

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
		assertEquals(pdf.getPath(), PdfGenerator.savedPdfPath);
		PDDocument document = PDDocument.load(pdf);
		try {
			assertEquals(2, document.getNumberOfPages());
			// 200 x 150 mm in points
			assertEquals(566.9, document.getPage(1).getMediaBox().getWidth(), 0.1);
			assertEquals(425.2, document.getPage(1).getMediaBox().getHeight(), 0.1);
			int rgb = new PDFRenderer(document).renderImage(0, 0.25f).getRGB(20, 20);
			assertEquals(0xF0, (rgb >> 16 & 0xFF) & 0xF0);
			assertEquals(0, rgb >> 8 & 0xF0);
		} finally {
			document.close();
		}
	}

	@Test
	public void aCancelledExportWritesNoFile() throws Exception {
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
