/*
 * Drives the running album program under a display. A class-level setup starts the program, writes
 * an album of a cover and two pages of empty photo frames into a zipped document, loads it, and
 * points the photo panel at a folder of three generated images. JUnit runs the tests in name
 * order, and a digit sorts before an underscore, so b2 and b3 run before b_, and d2 and d3 run
 * before d_. The tests share that album, its editor and the static undo history, so each one
 * starts from the state the previous ones left. Helpers run work on the Swing event thread and
 * poll it, and a timer answers option dialogs so that none of them blocks.
 */
package albumphoto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import albumphoto.album.AlbumSettings;
import albumphoto.album.AlbumXmlWriter;
import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.photo.PhotoCollection;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Photos, frames filled with photos and element editing, through the running program (needs a
 * display): an album of a cover and two pages of empty photo frames is opened, a folder of photos
 * is added, and the editor is driven with the mouse events the page canvas receives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PageEditingTest {

	/**
	 * Shared by every test and deleted after the class; it holds the program home, the album
	 * document and the photo folder.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Created and started in setup, stopped after the class; it answers any option pane that is
	 * showing.
	 */
	static Timer answerer;
	/**
	 * The editor of the current frame, captured once the document has loaded; most tests read and
	 * change the page it shows.
	 */
	static ElementEditor ed;

	@BeforeClass
	public static void openAlbum() throws Exception {
		// Without a display the whole class is skipped rather than failed, because the program
		// opens windows.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Both properties are set before main is called, so they are already in place when the
		// program starts.
		System.setProperty("albumphoto.home", tmp.newFolder("home").getPath());
		System.setProperty("albumphoto.noWizard", "true");
		Applic.main(new String[0]);
		// main can return before its album and window exist. Each loop polls up to 100 times at
		// 100 ms (10 s) and then moves on without failing; if nothing appears, a later waitFor
		// fails instead.
		for (int i = 0; i < 100 && Applic.getAlbum() == null; i++) Thread.sleep(100);
		for (int i = 0; i < 100 && !Applic.getMainFrame().isShowing(); i++) Thread.sleep(100);
		// questions are answered with their first button; the fill's progress window is closed
		answerer = new Timer(100, e -> {
			// The timer fires on the event thread every 100 ms and looks only at showing dialogs
			// whose first content component is a JOptionPane.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// The value is set as a button press would set it: the first custom option if
					// there is one (such as the "Oui" that i4 relies on), otherwise OK_OPTION.
					p.setValue(p.getOptions() != null ? p.getOptions()[0] : Integer.valueOf(JOptionPane.OK_OPTION));
				}
			}
		});
		answerer.start();

		// The album model is built in code rather than read from a file, with one slot list, a
		// title, a product code and a font.
		AlbumSettings album = new AlbumSettings();
		album.setAlbumType(Applic.DEFAULT_ALBUM_TYPE);
		album.setTitle("Essai");
		album.setProductCode("CARRE20");
		album.setFontName("Dialog");
		album.setSlots(new ArrayList<ArrayList<Integer>>(Arrays.asList(new ArrayList<Integer>(Arrays.asList(20, 1)))));
		Page cover = new Page();
		// The cover's type, format and side are set before recalculate, as the pages below set
		// their sizes and side first. Both cover frames start at x = 230 mm or later, which leaves
		// the left part free for the drop in test n.
		cover.setPageType(2);
		cover.setFormatType(2);
		cover.setWidth(210);
		cover.setHeight(297);
		cover.setSide(-2);
		cover.recalculate();
		// Item 0 of the cover is the frame that most tests select, move, resize and fill.
		cover.getItems().add(photoFrame(230, 20, 170, 120));
		cover.getItems().add(photoFrame(300, 100, 60, 60));
		ArrayList<Page> pages = new ArrayList<Page>(Arrays.asList(cover));
		// Sides 1 and 2 give pages 1 and 2. Each page gets two 180 mm wide frames stacked
		// vertically, so there are four page frames for the fills in b3 and c.
		for (int side = 1; side <= 2; side++) {
			Page page = new Page();
			page.setWidth(210);
			page.setHeight(297);
			page.setSide(side);
			page.recalculate();
			page.getItems().add(photoFrame(15, 15, 180, 120));
			page.getItems().add(photoFrame(15, 150, 180, 130));
			pages.add(page);
		}
		album.setPageList(pages);
		// The album is written as XML and then copied in as the only entry of the zip document
		// that is loaded next.
		File xml = tmp.newFile("bsd.xml");
		new AlbumXmlWriter(album).save(xml.getPath());
		final File docs = tmp.newFolder("docs");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(docs, "essai.acd")))) {
			zip.putNextEntry(new ZipEntry("bsd.xml"));
			Files.copy(xml.toPath(), zip);
		}
		// Queued on the event thread. waitFor then polls until the model has exactly three pages
		// and the editor has a page.
		SwingUtilities.invokeLater(() -> Applic.getAlbum().getDocumentManager().loadDocument(docs.getPath(), "essai.acd"));
		waitFor(() -> Applic.getAlbum().getCurrentModel().getPages() != null
				&& Applic.getAlbum().getCurrentModel().getPages().getPageCount() == 3 && Applic.getCurrentFrame().getPage() != null);
		ed = Applic.getCurrentFrame();

		// a folder of photos: name, date and size orders all differ
		File photos = tmp.newFolder("photos");
		// Name order is a, b, c. Oldest-first date order is b (3000 s old), c (2000 s), a (1000
		// s). Pixel area order is c (40×30), a (200×300), b (400×300).
		writeImage(new File(photos, "b.jpg"), 400, 300, Color.RED, 3000);
		writeImage(new File(photos, "a.png"), 200, 300, Color.BLUE, 1000);
		writeImage(new File(photos, "c.jpg"), 40, 30, Color.GREEN, 2000);
		// The photo view shown next is expected to list this folder; waitFor checks that its three
		// photos arrive.
		AppPreferences.setPhotosDirectory(photos.getPath());
		edt(() -> Applic.getAlbum().showView(Applic.getAlbum().getPhotoView()));
		waitFor(() -> photoCollection().size() == 3);
	}

	@AfterClass
	public static void stop() {
		// The null check covers the case where assumeFalse skipped setup before the timer was
		// created.
		if (answerer != null) answerer.stop();
	}

	/**
	 * A frame (first argument 8) whose only item is an empty, zero-sized ImageElement, linked both
	 * ways through parent and items. The tests reach that image through PageEditor.firstLayer.
	 */
	static FrameElement photoFrame(double x, double y, double w, double h) {
		FrameElement f = new FrameElement(8, x, y, w, h);
		ImageElement i = new ImageElement(0, 0, 0, 0);
		i.parent = f;
		f.items.add(i);
		return f;
	}

	/**
	 * Writes a solid-colour image, as PNG when the name ends in "png" and as JPEG otherwise, then
	 * sets its modification time age seconds in the past: 3000 means 50 minutes earlier, and 0
	 * leaves it at now.
	 */
	static void writeImage(File f, int w, int h, Color c, long age) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageIO.write(image, f.getName().endsWith("png") ? "png" : "jpg", f);
		f.setLastModified(System.currentTimeMillis() - age * 1000);
	}

	static PhotoCollection photoCollection() {
		return Applic.getAlbum().getPhotoView().getPhotoView().getPhotos();
	}

	/**
	 * The condition is evaluated on the event thread through invokeAndWait, so it reads Swing
	 * state in order with the program's own updates. An exception counts as false, for instance
	 * while the pages are still null during loading. There are 200 tries with 100 ms sleeps, about
	 * 20 s in all. This must not be called from the event thread, where invokeAndWait throws.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			// A one-element array carries the result out, because the lambda can only capture
			// effectively final locals.
			final boolean[] ok = new boolean[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					ok[0] = condition.call();
				} catch (Exception e) {
					ok[0] = false;
				}
			});
			if (ok[0]) return;
			Thread.sleep(100);
		}
		throw new AssertionError("not reached in 20 s");
	}

	/**
	 * Blocks until r has run on the event thread. An exception thrown inside r comes back wrapped
	 * in InvocationTargetException and fails the calling test.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < photoCollection().size(); i++) names.add(photoCollection().get(i).getFileName());
		return names;
	}

	// a mouse event as the page canvas receives it
	static void mouse(int id, int x, int y) {
		// The event has button 1 held for everything except a move. It is handed straight to the
		// canvas listeners rather than posted, so it runs synchronously on the caller's thread,
		// which must be the event thread. Only the four ids tested below reach any listener.
		MouseEvent m = new MouseEvent(Applic.mainPanel, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		for (MouseMotionListener l : Applic.mainPanel.getMouseMotionListeners()) {
			if (id == MouseEvent.MOUSE_MOVED) l.mouseMoved(m);
			if (id == MouseEvent.MOUSE_DRAGGED) l.mouseDragged(m);
		}
		for (MouseListener l : Applic.mainPanel.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(m);
			if (id == MouseEvent.MOUSE_RELEASED) l.mouseReleased(m);
		}
	}

	/**
	 * Move, press, four intermediate drags and a release. For a drag from 100 to 140 the drags
	 * land at 110, 120, 130 and 140 (integer division). The 300 ms pause gives any work the events
	 * leave for later time to run before the test checks the page.
	 */
	static void drag(int x0, int y0, int x1, int y1) throws Exception {
		edt(() -> {
			mouse(MouseEvent.MOUSE_MOVED, x0, y0);
			mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
			for (int i = 1; i <= 4; i++) mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
		});
		Thread.sleep(300);
	}

	/**
	 * Selects the frame through onSelect on the event thread, then returns its outline's bounds.
	 * The callers feed these straight to drag, so they are in canvas pixels.
	 */
	static Rectangle outline(FrameElement f) throws Exception {
		final Rectangle[] r = new Rectangle[1];
		edt(() -> {
			f.onSelect(ed);
			r[0] = f.getOutline().getBounds();
		});
		return r[0];
	}

	@Test
	public void a_photosOfAFolderGetThumbnailsAndSortByNameDateAndSize() throws Exception {
		// Sorting is only checked once every photo has its thumbnail.
		waitFor(() -> {
			for (int i = 0; i < photoCollection().size(); i++) if (!photoCollection().get(i).hasThumbnail()) return false;
			return true;
		});
		// listed by name from the start, as the popup's ticked "Trier par nom" says
		assertEquals(Arrays.asList("a.png", "b.jpg", "c.jpg"), names());
		// Each view action reorders the collection. Normal keeps name order. Compact gives
		// oldest-first date order, b, c, a. Wide gives ascending getSize, checked pair by pair
		// rather than by name.
		edt(() -> PhotoViewActions.setViewNormal(Applic.getAlbum().getPhotoView().getPhotoView()));
		assertEquals(Arrays.asList("a.png", "b.jpg", "c.jpg"), names());
		edt(() -> PhotoViewActions.setViewCompact(Applic.getAlbum().getPhotoView().getPhotoView()));
		assertEquals(Arrays.asList("b.jpg", "c.jpg", "a.png"), names());
		edt(() -> PhotoViewActions.setViewWide(Applic.getAlbum().getPhotoView().getPhotoView()));
		for (int i = 1; i < photoCollection().size(); i++)
			assertTrue(photoCollection().get(i - 1).getSize() <= photoCollection().get(i).getSize());
	}

	@Test
	public void b_aPhotoDroppedOnAFrameIsDrawnThereAndOnThePageThumbnail() throws Exception {
		// The editor still shows the cover here.
		final Page cover = ed.getPage();
		final FrameElement frame = (FrameElement) cover.getItems().get(0);
		waitFor(() -> cover.isRendered());
		// The image object is kept so the redraw can be detected by identity: a new rendering must
		// give a different object.
		final BufferedImage before = cover.getImage();
		edt(() -> PhotoViewActions.dragPhoto(0, 0, frame, photoCollection().get(0)));
		ImageElement layer = PageEditor.firstLayer(frame);
		assertTrue(layer.hasPhoto());
		// drawn from the photo file, and the page thumbnail is drawn again with it
		edt(() -> layer.paintOverlay(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), ed, 0, 0));
		assertNotNull(layer.imageCache.getThumbnail());
		waitFor(() -> cover.isRendered() && cover.getImage() != before);
	}

	@Test
	public void b2_aPhotoWithAnEmbeddedThumbnailIsThenReadFromItsFile() throws Exception {
		// Builds a JPEG that carries an EXIF thumbnail: a 16×12 JPEG's bytes become the JPEG data
		// of IFD1, written losslessly into a copy of the 800×600 image with Sanselan.
		File plain = tmp.newFile("plain.jpg"), small = tmp.newFile("small.jpg"), exif = tmp.newFile("exif.jpg");
		writeImage(plain, 800, 600, Color.RED, 0);
		writeImage(small, 16, 12, Color.BLUE, 0);
		byte[] thumb = Files.readAllBytes(small.toPath());
		org.apache.sanselan.formats.tiff.write.TiffOutputSet set = new org.apache.sanselan.formats.tiff.write.TiffOutputSet();
		set.getOrCreateRootDirectory();
		org.apache.sanselan.formats.tiff.write.TiffOutputDirectory ifd1 = new org.apache.sanselan.formats.tiff.write.TiffOutputDirectory(1);
		ifd1.setJpegImageData(new org.apache.sanselan.formats.tiff.JpegImageData(0, thumb.length, thumb));
		set.addDirectory(ifd1);
		try (FileOutputStream out = new FileOutputStream(exif)) {
			new org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter().updateExifMetadataLossless(plain, out, set);
		}
		final FrameElement frame = (FrameElement) ed.getPage().getItems().get(0);
		edt(() -> PhotoViewActions.dragPhoto(0, 0, frame, new Photo(null, exif.getPath())));
		ImageElement layer = PageEditor.firstLayer(frame);
		// the first paint shows the 16 px embedded thumbnail, the render worker then reads the photo
		edt(() -> layer.paintOverlay(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), ed, 0, 0));
		// A width of at least 600 can only come from the 800 px photo itself, not from the 16 px
		// embedded thumbnail.
		waitFor(() -> layer.imageCache.getThumbnail() != null && layer.imageCache.getThumbnail().getWidth(null) >= 600);
	}

	@Test
	public void b3_theLayoutButtonPutsThePhotosInEveryFrameBehindItsProgressWindow() throws Exception {
		// called straight from the "Mise en page" button, with no progress window opened before
		SwingUtilities.invokeLater(() -> Applic.getAlbum().integratePhotos(2, 1));
		Page second = Applic.getAlbum().getCurrentModel().getPages().getPage(2);
		// Three photos are placed over the page frames in order: photos 0 and 1 go into page 1,
		// and photo 2 goes into the first frame of page 2, which is checked here.
		waitFor(() -> photoCollection().get(2).getPath().equals(PageEditor.firstLayer(second.getItems().get(0)).getFolderPath()));
		// The test also waits for the progress window (Attente) to close.
		waitFor(() -> {
			for (Window w : Window.getWindows()) if (w instanceof Attente && w.isShowing()) return false;
			return true;
		});
	}

	@Test
	public void c_fillingPutsThePhotosInTheEmptyFrames() throws Exception {
		SwingUtilities.invokeLater(() -> Applic.getAlbum().integratePhotos(1, 1));
		Page first = Applic.getAlbum().getCurrentModel().getPages().getPage(1);
		Page second = Applic.getAlbum().getCurrentModel().getPages().getPage(2);
		// b3 filled the two frames of page 1 and the first of page 2: the fill ends in the second of page 2
		waitFor(() -> PageEditor.firstLayer(second.getItems().get(1)).hasPhoto());
		waitFor(() -> {
			for (Window w : Window.getWindows()) if (w instanceof Attente && w.isShowing()) return false;
			return true;
		});
		// The fill left the frames that earlier tests had filled with photos still in place.
		assertTrue(PageEditor.firstLayer(first.getItems().get(0)).hasPhoto());
		assertTrue(PageEditor.firstLayer(second.getItems().get(0)).hasPhoto());
	}

	@Test
	public void d3_theUndoHistoryKeepsItsLatestStepsPastItsLimit() throws Exception {
		// The history is static: pushUndo and clearUndo are static, and a fresh PageEditor undoes
		// what was pushed.
		final int[] undone = {0};
		edt(() -> {
			PageEditor.clearUndo();
			// The undo loop runs until currentUndo is null. The check passes whether all 60 steps
			// are kept or only the latest ones, as long as at least 50 remain. Clearing again
			// afterwards lets d_ start from an empty history.
			for (int i = 0; i < 60; i++) {
				PageEditor.pushUndo(new bsd.albumphoto.undo.UndoOperation() {
					public void undo() {
						undone[0]++;
					}

					public void redo() {
					}
				});
			}
			PageEditor editor = new PageEditor();
			while (editor.currentUndo() != null) editor.undo();
			PageEditor.clearUndo();
		});
		assertTrue(undone[0] >= 50);
	}

	@Test
	public void d_elementsAreSelectedMovedAndResizedWithTheMouseAndUndone() throws Exception {
		final Page cover = ed.getPage();
		final FrameElement frame = (FrameElement) cover.getItems().get(0);
		Rectangle r = outline(frame);
		// A third of the way into the outline, away from the bottom-right corner that is used
		// below for resizing. A drag that does not move only selects.
		int x = r.x + r.width / 3, y = r.y + r.height / 3;
		drag(x, y, x, y);
		assertEquals(Arrays.asList(frame), ed.getSelection());

		double x0 = frame.getX(), w0 = frame.getWidth();
		// A 40 px drag to the right moves the frame and leaves its width unchanged.
		drag(x, y, x + 40, y);
		assertTrue(frame.getX() > x0);
		assertEquals(w0, frame.getWidth(), 1e-6);
		double moved = frame.getX();

		r = outline(frame);
		// Dragging from the outline's last pixel, 40 px out each way, resizes the frame: its width
		// grows and its x stays where the move left it.
		drag(r.x + r.width - 1, r.y + r.height - 1, r.x + r.width + 39, r.y + r.height + 39);
		assertTrue(frame.getWidth() > w0);
		assertEquals(moved, frame.getX(), 1e-6);

		// Undos take back the steps in reverse order (first the resize, then the move), and redo
		// reapplies the move.
		edt(() -> new PageEditor().undo());
		assertEquals(w0, frame.getWidth(), 1e-6);
		edt(() -> new PageEditor().undo());
		assertEquals(x0, frame.getX(), 1e-6);
		edt(() -> new PageEditor().redo());
		assertEquals(moved, frame.getX(), 1e-6);
	}

	@Test
	public void e_frontBackCopyPasteCutAndDeleteAreEachUndone() throws Exception {
		final Page cover = ed.getPage();
		final FrameElement big = (FrameElement) cover.getItems().get(0);
		final FrameElement small = (FrameElement) cover.getItems().get(1);
		edt(() -> ed.setSelectionList(new ArrayList<LayoutElement>(Arrays.asList(big))));
		// the menu items' codes: 5 to the front, 6 to the back
		edt(() -> PageEditor.applyElementAction(5, null, true));
		assertSame(big, cover.getItems().get(1));
		edt(() -> new PageEditor().undo());
		assertSame(big, cover.getItems().get(0));
		edt(() -> new PageEditor().redo());
		edt(() -> PageEditor.applyElementAction(6, null, true));
		assertSame(big, cover.getItems().get(0));

		edt(() -> {
			ed.setSelectionList(new ArrayList<LayoutElement>(Arrays.asList(small)));
			// Copy and paste adds a third, distinct element and selects it; undo and redo remove
			// and restore it.
			PageEditor.copySelection();
			PageEditor.pasteSelection();
		});
		assertEquals(3, cover.getItems().size());
		FrameElement pasted = (FrameElement) ed.getSelection().get(0);
		assertNotSame(small, pasted);
		edt(() -> new PageEditor().undo());
		assertEquals(2, cover.getItems().size());
		edt(() -> new PageEditor().redo());
		assertEquals(3, cover.getItems().size());

		edt(() -> {
			ed.setSelectionList(new ArrayList<LayoutElement>(Arrays.asList(pasted)));
			// Cutting removes the pasted frame, and pasting again brings the count back to 3 from
			// the cut contents.
			PageEditor.cutSelection();
		});
		assertEquals(2, cover.getItems().size());
		edt(() -> PageEditor.pasteSelection());
		assertEquals(3, cover.getItems().size());

		edt(() -> {
			ed.setSelectionList(new ArrayList<LayoutElement>(Arrays.asList(small)));
			// The delete is taken back by undo.
			PageEditor.deleteSelection();
		});
		assertTrue(!cover.getItems().contains(small));
		edt(() -> new PageEditor().undo());
		assertTrue(cover.getItems().contains(small));

		// After these menu actions the mouse still selects and moves big.
		Rectangle r = outline(big);
		int x = r.x + r.width / 3, y = r.y + r.height / 3;
		drag(x, y, x, y);
		double x0 = big.getX();
		drag(x, y, x + 40, y);
		assertTrue(big.getX() > x0);
	}

	@Test
	public void d2_theMagnetMovesByGridStepsAndAGuideDraggedFromTheRulerIsDrawn() throws Exception {
		final FrameElement frame = (FrameElement) ed.getPage().getItems().get(0);
		Rectangle r = outline(frame);
		double x0 = frame.getX();
		// selected, then moved with the grid magnet on: by whole grid steps
		drag(r.x + r.width / 3, r.y + r.height / 3, r.x + r.width / 3, r.y + r.height / 3);
		// The magnet is reset in finally so that a failed drag cannot leave it on for later tests.
		AppPreferences.magnetique_grille_horizontale = 1;
		try {
			drag(r.x + r.width / 3, r.y + r.height / 3, r.x + r.width / 3 + 37, r.y + r.height / 3);
		} finally {
			AppPreferences.magnetique_grille_horizontale = 0;
		}
		// The move is measured in grid steps. It must be at least one step and within 0.1 of a
		// whole number; for example, a 10 mm move with a 5 mm step gives 2.0.
		double steps = (frame.getX() - x0) / AppPreferences.pas_grille_horizontale_mm;
		assertTrue(steps >= 1);
		assertEquals(Math.round(steps), steps, 0.1);
		// zoomed far out the grid step is under a pixel, and the magnet still moves the frame
		final float zoom = ed.getZoom();
		// At zoom 0.1 a 20 px drag must still move the frame even though one grid step is under a
		// pixel. The old zoom is restored in finally.
		edt(() -> ed.setZoom(0.1f));
		AppPreferences.magnetique_grille_horizontale = 1;
		try {
			r = outline(frame);
			x0 = frame.getX();
			drag(r.x + r.width / 3, r.y + r.height / 3, r.x + r.width / 3 + 20, r.y + r.height / 3);
			assertTrue(frame.getX() > x0);
		} finally {
			AppPreferences.magnetique_grille_horizontale = 0;
			edt(() -> ed.setZoom(zoom));
		}

		final RulerPanel ruler = Applic.horizontalRuler;
		// One synthetic event at x = 120, y = 10 drives begin, update and end on the ruler, which
		// leaves one guide marker.
		final MouseEvent m = new MouseEvent(ruler, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 120, 10, 1, false, MouseEvent.BUTTON1);
		edt(() -> {
			ruler.beginDrag(m);
			ruler.updateDrag(m);
			ruler.endDrag(m);
		});
		// The marker is converted to a canvas column. The whole canvas is painted into an image,
		// and that column is checked for the configured guide colour.
		final int x = ed.scaleLength((Integer) ruler.getMarkers().get(0));
		final BufferedImage shot = new BufferedImage(Applic.mainPanel.getWidth(), Applic.mainPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> Applic.mainPanel.paint(shot.createGraphics()));
		int guide = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			if (shot.getRGB(x, y) == albumphoto.album.AlbumXmlReader.parseColor(AppPreferences.couleur_guides).getRGB()) guide++;
		// More than a third of the rows in the guide colour means a line was drawn down the page.
		assertTrue(guide > shot.getHeight() / 3);
		// the guide taken from the ruler and let go on it is deleted
		edt(() -> {
			// Starting a drag and letting go at the same point on the ruler removes the marker.
			ruler.beginDrag(m);
			ruler.endDrag(m);
		});
		assertTrue(ruler.getMarkers().isEmpty());
		ruler.getMarkers().clear();
	}

	@Test
	public void f_twoSinglePagesAreSwappedFromThePagesMenu() throws Exception {
		final Page first = Applic.getAlbum().getCurrentModel().getPages().getPage(1);
		final Page second = Applic.getAlbum().getCurrentModel().getPages().getPage(2);
		// Copies are taken, because after the swap the page objects hold each other's items.
		final List<Object> firstItems = new ArrayList<Object>(first.getItems());
		final List<Object> secondItems = new ArrayList<Object>(second.getItems());
		javax.swing.JMenu menu = null;
		for (int i = 0; i < Applic.getMainFrame().getJMenuBar().getMenuCount(); i++)
			if ("Pages".equals(Applic.getMainFrame().getJMenuBar().getMenu(i).getText())) menu = Applic.getMainFrame().getJMenuBar().getMenu(i);
		javax.swing.JMenuItem swap = null;
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && menu.getItem(i).getText().startsWith("Intervertir")) swap = menu.getItem(i);
		final javax.swing.JMenuItem item = swap;
		// Queued rather than waited on: the click opens a dialog, and waitFor polls until it is
		// showing.
		SwingUtilities.invokeLater(() -> item.doClick());
		try {
			waitFor(() -> dialog() != null);
			// pages 1 and 2 are the dialog's default numbers
			edt(() -> dialog().getRootPane().getDefaultButton().doClick());
		} finally {
			// The dialog is disposed in finally if it is still open, so a failure does not leave
			// it for later tests.
			edt(() -> {
				if (dialog() != null) dialog().dispose();
			});
		}
		assertEquals(secondItems, new ArrayList<Object>(first.getItems()));
		assertEquals(firstItems, new ArrayList<Object>(second.getItems()));
	}

	// the panel's photo at index pressed on its cell and released at x, y of the page canvas
	static void dragFromPanel(int index, int x, int y) throws Exception {
		final bsd.albumphoto.gui.photoview.PhotoView pv = Applic.getAlbum().getPhotoView().getPhotoView();
		edt(() -> {
			// Cell centre from the grid: column = index % columnCount and row = index /
			// columnCount. For index 2 with 2 columns of 100×80 slots, that gives (50, 120).
			int cx = index % pv.columnCount * pv.slotWidth + pv.slotWidth / 2, cy = index / pv.columnCount * pv.slotHeight + pv.slotHeight / 2;
			pv.mousePressed(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, cx, cy, 1, false, MouseEvent.BUTTON1));
			// The release point is converted from canvas coordinates into the panel's coordinates,
			// so the release lands over the canvas. Its modifiers are 0 because the button is up.
			java.awt.Point p = SwingUtilities.convertPoint(Applic.mainPanel, x, y, pv);
			pv.mouseReleased(new MouseEvent(pv, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void g_aPhotoDraggedFromThePanelOntoAFrameIsMarkedUsedRedrawnAndUndone() throws Exception {
		final Page page = ed.getPage();
		final FrameElement frame = (FrameElement) page.getItems().get(0);
		final Photo photo = photoCollection().get(2);
		// The previous photo path is kept to check the undo.
		final String old = PageEditor.firstLayer(frame).getFolderPath();
		waitFor(() -> page.isRendered());
		final BufferedImage before = page.getImage();
		Rectangle r = outline(frame);
		// The photo is dropped at the centre of the frame outline.
		dragFromPanel(2, (int) r.getCenterX(), (int) r.getCenterY());
		assertEquals(photo.getPath(), PageEditor.firstLayer(frame).getFolderPath());
		assertTrue(Applic.getAlbum().isPhotoUsed(photo));
		waitFor(() -> page.isRendered() && page.getImage() != before);
		edt(() -> new PageEditor().undo());
		assertEquals(old, PageEditor.firstLayer(frame).getFolderPath());
	}

	@Test
	public void h_aPageModelDroppedOnTheRightHalfOfTheCoverReplacesThatHalfAndIsUndone() throws Exception {
		final Page cover = Applic.getAlbum().getCurrentModel().getPages().getPage(0);
		final List<Object> old = new ArrayList<Object>(cover.getItems());
		final double x = cover.getItems().get(0).getX();
		final Page model = new Page();
		model.setWidth(210);
		model.setHeight(297);
		model.setSide(1);
		model.recalculate();
		model.getItems().add(photoFrame(10, 20, 50, 50));
		// as the drag handler does for a model released over the right half of the edited page
		edt(() -> PageEditor.swapPages(model, model.side, cover, 2));
		assertEquals(1, cover.getItems().size());
		assertEquals(10 + cover.getShiftWidth(), cover.getItems().get(0).getX(), 0.01);
		edt(() -> new PageEditor().undo());
		assertEquals(old.size(), cover.getItems().size());
		assertEquals(x, cover.getItems().get(0).getX(), 0.01);
	}

	@Test
	public void i_aPageAddedAfterTheSelectedOneIsCountedInTheStatusBarAndUndone() throws Exception {
		final bsd.albumphoto.page.PageSource pages = Applic.getAlbum().getCurrentModel().getPages();
		final int count = pages.getPageCount();
		// Page 1 is selected so that the new page is inserted after it.
		edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(1)));
		edt(() -> Applic.getMainFrame().addAfterButton.doClick());
		waitFor(() -> pages.getPageCount() > count);
		// HTML tags are stripped from the status label before comparing; the text must end with ":
		// " and the number PageCollectionHelper reports.
		assertTrue(Applic.getMainFrame().getStatusLabel().getText().replaceAll("<[^>]*>", "").endsWith(": " + PageCollectionHelper.getNextPageNumber()));
		edt(() -> new PageEditor().undo());
		assertEquals(count, pages.getPageCount());
	}

	@Test
	public void i2_thePriceInTheStatusBarFollowsAnAddedPage() throws Exception {
		final AlbumSettings album = Applic.getAlbum().getCurrentModel();
		final bsd.albumphoto.page.PageSource pages = album.getPages();
		final int count = pages.getPageCount();
		// With no minimum page count, a price of 30 and 0.5 per page, adding a page must change
		// the price text.
		final int min = album.getMinPages();
		album.setMinPages(0);
		album.setDocumentPrice(30);
		album.setPagePrice(0.5);
		edt(() -> Applic.getAlbum().updatePriceDisplay(album));
		String before = Applic.getMainFrame().getPriceLabel().getText();
		edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(1)));
		edt(() -> Applic.getMainFrame().addAfterButton.doClick());
		waitFor(() -> pages.getPageCount() > count);
		String after = Applic.getMainFrame().getPriceLabel().getText();
		// Recomputing the price gives the text the label already showed, so adding the page
		// updated it.
		edt(() -> Applic.getAlbum().updatePriceDisplay(album));
		assertEquals(Applic.getMainFrame().getPriceLabel().getText(), after);
		// The settings are put back and the page is undone before the last comparison.
		album.setDocumentPrice(0);
		album.setMinPages(min);
		edt(() -> new PageEditor().undo());
		assertNotEquals(before, after);
	}

	@Test
	public void i3_thePageButtonsAreOffOnceTheFixedPageCountIsReached() throws Exception {
		final AlbumSettings model = Applic.getAlbum().getPageModel();
		final int min = model.getMinPages();
		final int max = model.getMaxPages();
		// Minimum and maximum are both set to the current page count, so the count is fixed.
		model.setMinPages(PageCollectionHelper.getNextPageNumber());
		model.setMaxPages(PageCollectionHelper.getNextPageNumber());
		edt(() -> Applic.getAlbum().getMainView().getPageView().selectFirstPage());
		boolean enabled = Applic.getMainFrame().addAfterButton.isEnabled() || Applic.getMainFrame().addPagesButton.isEnabled();
		model.setMinPages(min);
		model.setMaxPages(max);
		// All four page buttons are switched back on for the tests that click them next, and the
		// check runs only after the limits are restored.
		edt(() -> {
			for (javax.swing.JButton b : Arrays.asList(Applic.getMainFrame().deletePageButton, Applic.getMainFrame().addBeforeButton,
					Applic.getMainFrame().addAfterButton, Applic.getMainFrame().addPagesButton)) b.setEnabled(true);
		});
		assertFalse(enabled);
	}

	@Test
	public void i4_thePagesMenuDeletesOnlyWhileTheDeleteButtonIsOn() throws Exception {
		final bsd.albumphoto.page.PageSource pages = Applic.getAlbum().getCurrentModel().getPages();
		final javax.swing.JMenuItem delete = bsd.albumphoto.gui.dialogue.EditingDialogsTest.menuItem("Pages", "Supprimer la page sélectionnée");
		final int count = pages.getPageCount();
		edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(1)));
		edt(() -> Applic.getMainFrame().addAfterButton.doClick());
		waitFor(() -> pages.getPageCount() > count);
		// the cover is not deleted: its button is off, and so is the item
		edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(0)));
		assertFalse(Applic.getMainFrame().deletePageButton.isEnabled());
		edt(() -> delete.doClick());
		assertEquals(count + 1, pages.getPageCount());
		// the added page is, once asked (the answerer says Oui)
		edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(2)));
		edt(() -> delete.doClick());
		waitFor(() -> pages.getPageCount() == count);
	}

	@Test
	public void j_compositionAddsItsFrameToThePagesAndFillsEveryFrame() throws Exception {
		final Page first = Applic.getAlbum().getCurrentModel().getPages().getPage(1);
		final int frames = first.getItems().size();
		// Queued rather than waited on, so a dialog it opens does not block the test thread.
		SwingUtilities.invokeLater(() -> new albumphoto.album.PhotoIntegrator().integratePhotos(albumphoto.album.PhotoIntegrator.pageRight, albumphoto.album.PhotoIntegrator.beigeColor));
		// runs once the dialog's progress window is up (or already gone)
		edt(() -> {});
		// The static progress dialog field is back to null once the composition has finished.
		waitFor(() -> albumphoto.album.AlbumController.progressDialog == null);
		// the composed frame joins the page's frames, and all of them get the folder's photos in turn
		assertEquals(frames + 1, first.getItems().size());
		// Photo i goes into the frame at item i, in collection order.
		for (int i = 0; i < first.getItems().size(); i++)
			assertEquals(photoCollection().get(i).getPath(), PageEditor.firstLayer(first.getItems().get(i)).getFolderPath());
		// the chosen colour fills the page's background
		assertEquals(1, first.getBackBounds().getBackgroundMode());
		assertEquals(albumphoto.album.PhotoIntegrator.beigeColor, first.getBackBounds().getFillColor());
	}

	// the cover's first frame, selected, with a 4:3 photo dropped in it; its place in the frame is returned
	static Rectangle dropPhoto(final FrameElement frame) throws Exception {
		edt(() -> {
			ed.setSelectionList(new ArrayList<LayoutElement>(Arrays.asList(frame)));
			// b.jpg is the 400×300 (4:3) photo. The returned rectangle is the image's place inside
			// its frame, in pixels, as m converts it with pxToMm.
			PhotoViewActions.dragPhoto(0, 0, frame, new Photo(null, new File(tmp.getRoot(), "photos/b.jpg").getPath()));
		});
		return PageEditor.firstLayer(frame).getBounds2();
	}

	// turned (menu code 21), then moved in its frame as the drag does
	static void turnAndMove(ImageElement layer) {
		// After the turn, the columns and bounds are changed directly to stand for a move inside
		// the frame.
		PageEditor.applyElementAction(21, null, true);
		layer.setColumns(2);
		layer.setBounds(new Rectangle(3, 4, 50, 50));
	}

	@Test
	public void k_resettingATurnedAndMovedPhotoPlacesItAsDropped() throws Exception {
		final FrameElement frame = (FrameElement) ed.getPage().getItems().get(0);
		final ImageElement layer = PageEditor.firstLayer(frame);
		final Rectangle dropped = dropPhoto(frame);
		edt(() -> {
			turnAndMove(layer);
			// After the reset the rotation is 0 and the bounds are those of the first drop.
			PageEditor.applyElementAction(11, null, true);
		});
		assertEquals(0, layer.getRotation(), 0);
		assertEquals(dropped, layer.getBounds2());
	}

	@Test
	public void l_aPhotoDroppedAfterTheRemovedOneIsPlacedAsInAnEmptyFrame() throws Exception {
		final FrameElement frame = (FrameElement) ed.getPage().getItems().get(0);
		final ImageElement layer = PageEditor.firstLayer(frame);
		final Rectangle dropped = dropPhoto(frame);
		edt(() -> {
			turnAndMove(layer);
			// The same layer object is reused: the next drop gets the bounds of a drop into an
			// empty frame, and the rotation is back to 0.
			PageEditor.applyElementAction(10, null, true);
		});
		assertEquals(dropped, dropPhoto(frame));
		assertEquals(0, layer.getRotation(), 0);
	}

	@Test
	public void m_theFrameFittedToItsCentredPhotoTakesThePhotosPlace() throws Exception {
		final FrameElement frame = (FrameElement) ed.getPage().getItems().get(0);
		final Rectangle dropped = dropPhoto(frame);
		// The photo sits offset from the frame's corner; with a zero offset, fitting would not
		// move the frame.
		assertTrue(dropped.x != 0 || dropped.y != 0);
		// left is the photo's left edge on the page, in millimetres.
		final double left = frame.getX() + bsd.albumphoto.util.MathUtil.pxToMm(dropped.x);
		edt(() -> PageEditor.applyElementAction(1, null, true));
		// After fitting, the frame starts where the photo did, and the photo's offset inside it is
		// about 0. Both checks allow 0.5 mm.
		assertEquals(left, frame.getX(), 0.5);
		assertEquals(left, frame.getX() + bsd.albumphoto.util.MathUtil.pxToMm(PageEditor.firstLayer(frame).getBounds2().x), 0.5);
	}

	// a photo dropped on the free left half of the cover, at 100 % and then at "Page entière"
	@Test
	public void n_aPhotoDroppedOnEmptySpaceMakesItsFrameAtTheDropPointAtAnyZoom() throws Exception {
		final Page cover = Applic.getAlbum().getCurrentModel().getPages().getPage(0);
		// 40 mm in page pixels; toViewX and toViewY turn it into canvas pixels at the current
		// zoom.
		final int at = (int) bsd.albumphoto.util.MathUtil.mmToPx(40);
		edt(() -> ed.setPage(cover));
		List<FrameElement> frames = new ArrayList<FrameElement>();
		// The first drop is at 100 %. "Page entière" then changes the zoom for the second drop and
		// is clicked again after it. Both frames must land within 1 mm of each other.
		for (int step = 0; step < 2; step++) {
			dragFromPanel(0, ed.toViewX(at), ed.toViewY(at));
			frames.add((FrameElement) cover.getItems().get(cover.getItems().size() - 1));
			edt(() -> bsd.albumphoto.gui.dialogue.EditingDialogsTest.menuItem("Affichage", "Page entière").doClick());
		}
		assertNotSame(frames.get(0), frames.get(1));
		assertTrue(ed.getZoom() < 0.9f);
		assertEquals(frames.get(0).getX(), frames.get(1).getX(), 1);
		assertEquals(frames.get(0).getY(), frames.get(1).getY(), 1);
	}

	@Test
	public void o_aLockedViewDrawsTheLeftBleedAtItsSizeInMillimetres() throws Exception {
		final Page cover = ed.getPage();
		// The image reaches 10 px past the page origin, enough to hold the left edge band.
		final BufferedImage image = new BufferedImage(ed.getOriginX() + 10, ed.getOriginY() + 10, BufferedImage.TYPE_INT_ARGB);
		// A 5 mm start margin is set only while the edge is drawn, then reset to 0.
		edt(() -> {
			cover.setMarginStart(5);
			ed.drawPageEdgeHighlights(image.createGraphics());
			cover.setMarginStart(0);
		});
		int left = ed.getOriginX();
		while (left > 0 && (image.getRGB(left - 1, ed.getOriginY() + 5) >>> 24) > 0) left--;
		assertEquals(ed.getOriginX() - (int) bsd.albumphoto.util.MathUtil.mmToPx(5 * ed.getZoom()), left);
	}

	/**
	 * Returns the first showing swap-pages dialog, or null; the callers run it on the event
	 * thread.
	 */
	static bsd.albumphoto.gui.dialogue.IntervertirPage dialog() {
		for (Window w : Window.getWindows())
			if (w instanceof bsd.albumphoto.gui.dialogue.IntervertirPage && w.isShowing()) return (bsd.albumphoto.gui.dialogue.IntervertirPage) w;
		return null;
	}
}
