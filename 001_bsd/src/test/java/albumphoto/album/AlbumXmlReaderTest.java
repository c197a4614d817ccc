/*
 * Checks that an album saved by AlbumXmlWriter comes back through AlbumXmlReader. A save, read and
 * save round trip must give the same text, and a read with false fills only the album-level
 * settings. A copied empty text frame, a photo name with markup characters and a transparent
 * background must all survive. Each test builds its album with album(), writes it into a file of
 * the per-test temporary folder and reads it into a fresh AlbumSettings.
 */
package albumphoto.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import albumphoto.gui.Applic;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ElementFactory;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlbumXmlReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds two pages: a cover holding one frame turned 90 degrees with one image inside, and a
	 * page with no items. The album and the cover get values of several kinds (text, date,
	 * decimal, colour, boolean, nested lists) for the writer to write and the reader to bring
	 * back.
	 */
	private AlbumSettings album() {
		// the album's text settings make Swing text panes, which need a display
		assumeFalse(GraphicsEnvironment.isHeadless());
		AlbumSettings album = new AlbumSettings();
		album.setAlbumType(Applic.DEFAULT_ALBUM_TYPE);
		album.setTitle("Vacances 2024");
		album.setProductCode("A4P");
		album.setCreationDate(new Date(1700000000000L));
		album.setDocumentPrice(12.5);
		album.setColor(Color.RED);
		album.setFolioAllowed(Boolean.TRUE);
		album.setSlots(new ArrayList<ArrayList<Integer>>(Arrays.asList(new ArrayList<Integer>(Arrays.asList(20, 1)))));

		Page cover = new Page();
		cover.setPageType(2);
		cover.setFormatType(2);
		cover.setWidth(210);
		cover.setHeight(297);
		cover.setSide(-2);
		cover.setThicknessMode(2);
		// The raw lists mix Integer and Double; the Double 2.5 must come back as a Double, which
		// the cast in the round-trip test checks.
		ArrayList<ArrayList> table = new ArrayList<ArrayList>();
		table.add(new ArrayList(Arrays.asList(1, 40, 2.5)));
		cover.setThicknessTable(table);
		cover.recalculate();
		cover.getBackBounds().setFillColor("#336699");

		FrameElement frame = new FrameElement(1, 12.5, 20, 80, 60);
		frame.setRotation(90);
		frame.getFrame().setLineWidth(1.5);
		ImageElement image = new ImageElement(0, 0, 0, 0);
		image.setFilePath("photo1.jpg");
		image.setFolderPath("/photos");
		// The image is linked both ways: its parent points to the frame, and the frame lists the
		// image.
		image.parent = frame;
		frame.items.add(image);
		cover.getItems().add(frame);

		Page page = new Page();
		page.setWidth(210);
		page.setHeight(297);
		page.setSide(1);
		page.recalculate();
		album.setPageList(new ArrayList<Page>(Arrays.asList(cover, page)));
		return album;
	}

	private static String text(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void anAlbumReadBackIsWrittenTheSame() throws IOException {
		File first = tmp.newFile("first.xml");
		File second = tmp.newFile("second.xml");
		new AlbumXmlWriter(album()).save(first.getPath());

		AlbumSettings read = new AlbumSettings();
		// With true the pages are read as well, so the second save writes the same pages and the
		// text comparison covers them too.
		new AlbumXmlReader(read).read(first, true);
		new AlbumXmlWriter(read).save(second.getPath());

		assertEquals(text(first), text(second));
		assertEquals(2, read.getPages().getPageCount());
		assertEquals(2.5, (Double) read.getPages().getPage(0).getThicknessTable().get(0).get(2), 0);
	}

	@Test
	public void withoutActualiserOnlyTheAlbumSettingsAreRead() throws IOException {
		File file = tmp.newFile("album.xml");
		new AlbumXmlWriter(album()).save(file.getPath());

		AlbumSettings header = new AlbumSettings();
		// With false the pages are left unread, so getPages stays null while the header fields are
		// filled.
		new AlbumXmlReader(header).read(file, false);

		assertEquals("A4P", header.getProductCode());
		assertEquals(Color.RED, header.getColor());
		assertNull(header.getPages());
	}

	@Test
	public void anEmptyTextFrameReadBackCanBeCopied() throws IOException {
		// page models carry empty text frames; copying a page (undo, model drop) copies them
		AlbumSettings album = album();
		Page page = album.getPages().getPage(1);
		FrameElement frame = new FrameElement(1, 10, 10, 100, 30);
		// Puts a text element into the frame, giving a text frame in which nothing was typed.
		ElementFactory.createElement(frame, ElementFactory.TYPE_TEXT, 0, 0, 0, 0, 0, page);
		page.getItems().add(frame);
		File file = tmp.newFile("model.xml");
		new AlbumXmlWriter(album).save(file.getPath());

		AlbumSettings read = new AlbumSettings();
		new AlbumXmlReader(read).read(file, true);
		// Page 1 had no items before this frame, so one item after copy() means the copy kept the
		// text frame without failing.
		assertEquals(1, read.getPages().getPage(1).copy().getItems().size());
	}

	@Test
	public void aPhotoNameWithMarkupCharactersAndATranslucentTextureAreReadBack() throws IOException {
		AlbumSettings album = album();
		FrameElement frame = (FrameElement) album.getPages().getPage(0).getItems().get(0);
		((ImageElement) frame.items.get(0)).setFilePath("Plage & \"mer\" <1>.jpg");
		// A new 4 by 4 ARGB image has every pixel zero, so it is fully transparent; only its
		// presence after reading is checked.
		frame.getFrame().setBackground(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
		File file = tmp.newFile("album.xml");
		new AlbumXmlWriter(album).save(file.getPath());

		AlbumSettings read = new AlbumSettings();
		new AlbumXmlReader(read).read(file, true);
		FrameElement back = (FrameElement) read.getPages().getPage(0).getItems().get(0);
		// The ampersand, the quotes and the angle brackets must be escaped on writing and restored
		// on reading to give back the exact name.
		assertEquals("Plage & \"mer\" <1>.jpg", ((ImageElement) back.items.get(0)).getFilePath());
		assertNotNull(back.getFrame().getBackground());
	}

	@Test
	public void colorsThatCannotBeReadGiveNull() {
		// The hex form "#RRGGBB" gives red 0x33, green 0x66 and blue 0x99; a word such as "rouge",
		// or null, gives null rather than an exception.
		assertEquals(new Color(0x33, 0x66, 0x99), AlbumXmlReader.parseColor("#336699"));
		assertNull(AlbumXmlReader.parseColor("rouge"));
		assertNull(AlbumXmlReader.parseColor(null));
	}
}
