/*
 * All the tests share one program, started once in startProgram with its home and user folders
 * redirected to a class-wide temporary folder. They run in name order because each builds on the
 * state left by the last: b makes Vacances.acd, then c, ca and cb save and reopen it, and d makes
 * models. A Swing Timer calls answerDialogs every 100 ms on the event thread. Because a modal
 * dialog keeps that thread dispatching events, the timer can answer dialogs opened inside edt()
 * calls. The test thread hands it input through fileToChoose and modelNames before opening a
 * dialog, then reads back the recorded messages.
 */
package albumphoto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import albumphoto.album.AlbumSettings;
import bsd.albumphoto.gui.dialogue.AlbumProprietes;
import bsd.albumphoto.gui.dialogue.Assistant;
import bsd.albumphoto.gui.dialogue.ChoixTypeDocument;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.texte.ElementTextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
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
 * The jobs of a new user, through the running program (needs a display): the models shipped with
 * the program, a new album from the wizard, save / reopen / recent files, and a model made in the
 * Studio. Message boxes are read and answered with their first button, file choosers are given
 * the file to choose.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlbumDocumentsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written on the event thread by answerDialogs and read on the test thread, hence
	 * synchronized. It is cleared only in d, so messages from earlier tests stay visible to later
	 * ones.
	 */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * One-shot: set by the test thread, then used and reset to null by the first file chooser
	 * answerDialogs sees; volatile so the event thread sees the write.
	 */
	static volatile File fileToChoose;
	/**
	 * Names for the "Enregistrer le modèle" dialog: one is taken each time that dialog is seen
	 * showing, in the order queued.
	 */
	static final java.util.Deque<String> modelNames = new java.util.concurrent.ConcurrentLinkedDeque<String>();
	/**
	 * Used as user.home, so the albums saved by the tests land here and test b can plant an
	 * already-taken name in it.
	 */
	static File user;
	static Timer answerer;

	/**
	 * assumeFalse here skips the whole class when there is no display. The system properties are
	 * set before Applic.main so that the program has them from start-up.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("albumphoto.home", tmp.newFolder("home").getPath());
		user = tmp.newFolder("user");
		// the albums and the personal models go to this user's folder (kept for the later tests)
		System.setProperty("user.home", user.getPath());
		System.setProperty("albumphoto.noWizard", "true");
		Applic.main(new String[0]);
		// Each wait polls up to 100 times at 100 ms, so about 10 seconds, and ends silently; a
		// program that is still not ready shows up as failed assertions later.
		for (int i = 0; i < 100 && Applic.getAlbum() == null; i++) Thread.sleep(100);
		for (int i = 0; i < 100 && !Applic.getMainFrame().isShowing(); i++) Thread.sleep(100);
		// Started only once the main window shows; a javax.swing.Timer fires on the event thread.
		answerer = new Timer(100, e -> answerDialogs());
		answerer.start();
	}

	@AfterClass
	public static void stop() {
		if (answerer != null) answerer.stop();
	}

	/**
	 * Answers one message box per tick: its text is recorded, its value is set to its first option
	 * (or OK_OPTION when it has no custom options), and the tick ends. File choosers and the model
	 * name dialog are handled only when no message box is showing.
	 */
	static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			List<JOptionPane> panes = all(w, JOptionPane.class);
			if (w instanceof JDialog && w.isShowing() && !panes.isEmpty()) {
				messages.add(String.valueOf(panes.get(0).getMessage()));
				Object[] options = panes.get(0).getOptions();
				panes.get(0).setValue(options != null && options.length > 0 ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
				return;
			}
		}
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) continue;
			final List<JFileChooser> choosers = all(w, JFileChooser.class);
			if (!choosers.isEmpty() && fileToChoose != null) {
				// The file is set and then cleared so that it is chosen only once; approval runs
				// as a later event, outside the tick that found the chooser.
				choosers.get(0).setSelectedFile(fileToChoose);
				fileToChoose = null;
				SwingUtilities.invokeLater(() -> choosers.get(0).approveSelection());
			} else if ("Enregistrer le modèle".equals(((JDialog) w).getTitle()) && !modelNames.isEmpty()) {
				// The dialog's first text field takes the next queued name, and its OK button is
				// clicked as a later event.
				all(w, JTextField.class).get(0).setText(modelNames.poll());
				final AbstractButton ok = button(w, "OK");
				SwingUtilities.invokeLater(() -> ok.doClick());
			}
		}
	}

	/**
	 * Searches depth-first, including c itself, so results come in component order; the tests pick
	 * fields by their position in that order.
	 */
	static <T extends Component> List<T> all(Component c, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		if (kind.isInstance(c)) found.add(kind.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) found.addAll(all(child, kind));
		}
		return found;
	}

	/**
	 * Returns the first showing button with exactly this text; throwing AssertionError when there
	 * is none makes a missing button fail the test.
	 */
	static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()) && b.isShowing()) return b;
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Returns null when no showing window has this class.
	 */
	static <T extends Window> T window(Class<T> kind) {
		for (Window w : Window.getWindows()) {
			if (kind.isInstance(w) && w.isShowing()) return kind.cast(w);
		}
		return null;
	}

	/**
	 * Blocks the test thread until r has run on the event thread, including any modal dialogs it
	 * opened and the timer answered.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Adds up the items of every page, the frames being the page items.
	 */
	static int frames(AlbumSettings album) {
		int n = 0;
		for (int i = 0; i < album.getPages().getPageCount(); i++) n += album.getPages().getPage(i).getItems().size();
		return n;
	}

	/**
	 * The models shipped with the program are expected to be installed under the home folder set
	 * in startProgram.
	 */
	@Test
	public void a_startShowsTheWindowAndInstallsTheModels() {
		assertTrue(Applic.getMainFrame().isShowing());
		assertEquals("Fichier", Applic.getMainFrame().getJMenuBar().getMenu(0).getText());
		assertTrue(new File(Applic.getDocumentsPath(), "Definition.xml").isFile());
		assertTrue(new File(Applic.getDocumentsPath(), "LivreCarre.mcd").isFile());
		assertTrue(new File(Applic.getPagesPath(), "CouvertureCarre.mcc").isFile());
		assertTrue(new File(Applic.getPagesPath(), "PageCarre.mcp").isFile());
		assertTrue(Applic.getAlbum().getOptions().listModelNames().contains("Livre"));
	}

	/**
	 * Existant.acd is written empty first so that this name is already taken. In one run on the
	 * event thread, an empty name and then "Existant" each raise a message box, which the timer
	 * answers and records. "Vacances" is then tried, the "8 pages" button is clicked and the
	 * wizard is finished again.
	 */
	@Test
	public void b_wizardRefusesAMissingOrTakenNameThenMakesTheAlbum() throws Exception {
		Files.write(new File(user, "Existant.acd").toPath(), new byte[0]);
		final Assistant[] wizard = new Assistant[1];
		final JTextField[] name = new JTextField[1];
		edt(() -> {
			wizard[0] = new Assistant(Applic.getMainFrame(), false);
			wizard[0].setVisible(true);
			wizard[0].advanceToNextStep();
			for (JTextField f : all(wizard[0], JTextField.class)) {
				if (f.isShowing() && "Mon album".equals(f.getText())) name[0] = f;
			}
			// the catalogue's category and its model are offered
			List<String> offered = new ArrayList<String>();
			for (JList<?> list : all(wizard[0], JList.class)) {
				if (list.isShowing() && list.getModel().getSize() > 0) offered.add(list.getModel().getElementAt(0).toString());
			}
			// Takes the first entry of each showing, non-empty list: the catalogue's category,
			// then its model.
			assertEquals("[Livres carrés, LivreCarre]", offered.toString());
			name[0].setText("");
			wizard[0].finishWizard();
			name[0].setText("Existant");
			wizard[0].finishWizard();
			name[0].setText("Vacances");
			wizard[0].finishWizard();
			button(wizard[0], "8 pages").doClick();
			wizard[0].finishWizard();
		});
		assertTrue(messages.contains(Applic.getMessage("Message.erreur_saisie_nom")));
		assertTrue(messages.contains(Applic.getMessage("Message.erreur_fichier_existe")));
		AlbumSettings album = Applic.getAlbum().getCurrentModel();
		assertEquals("CARRE20", album.getProductCode());
		assertEquals("Vacances.acd", Applic.getAlbum().getFileName());
		assertEquals(8, PageCollectionHelper.getNextPageNumber());
		// More frames than pages shows that the pages came already filled from the model.
		assertTrue(frames(album) > album.getPages().getPageCount());
	}

	/**
	 * Works on the Vacances album left by test b.
	 */
	@Test
	public void c_savedAlbumReopensThroughOpenAndRecentFiles() throws Exception {
		final AlbumSettings album = Applic.getAlbum().getCurrentModel();
		final File file = new File(Applic.getAlbum().getFolderPath(), Applic.getAlbum().getFileName());
		// a photo in a frame and a text in a frame
		Page page = album.getPages().getPage(1);
		FrameElement photoFrame = (FrameElement) page.getItems().get(0);
		photoFrame.items.get(0).setFilePath("photo.jpg");
		photoFrame.items.get(0).setFolderPath(new File(user, "photo.jpg").getPath());
		FrameElement textFrame = (FrameElement) page.getItems().get(2);
		// typed into the frame's text pane, kept when the editing ends
		textFrame.links.get(0).getTextPane().getStyledDocument().insertString(0, "Au bord de la mer", null);
		ElementTextEditor.saveElementText(textFrame.links.get(0));
		final int pages = album.getPages().getPageCount();
		final int frames = frames(album);
		edt(() -> {
			Applic.getAlbum().getDocumentManager().setModified(true);
			Applic.getAlbum().getDocumentManager().saveBackup();
		});
		assertTrue(file.isFile());
		// a second save keeps the first one as backup
		edt(() -> {
			Applic.getAlbum().getDocumentManager().setModified(true);
			Applic.getAlbum().getDocumentManager().saveBackup();
		});
		// After the second save, the first file is expected to be kept as Vacances_bak.bak.
		assertTrue(new File(user, "Vacances_bak.bak").isFile());

		// answerDialogs gives this file to the chooser that openDocument opens.
		fileToChoose = file;
		edt(() -> Applic.getAlbum().getDocumentManager().openDocument());
		AlbumSettings reopened = Applic.getAlbum().getCurrentModel();
		assertEquals(pages, reopened.getPages().getPageCount());
		assertEquals(frames, frames(reopened));
		Page page2 = reopened.getPages().getPage(1);
		assertEquals(new File(user, "photo.jpg").getPath(), ((FrameElement) page2.getItems().get(0)).items.get(0).getFolderPath());
		// The text frame's stored content is decoded as UTF-8 and must still hold the typed words.
		String reread = new String(((FrameElement) page2.getItems().get(2)).links.get(0).content, StandardCharsets.UTF_8);
		assertTrue(reread, reread.contains("Au bord de la mer"));

		edt(() -> Applic.actionState.refreshMenu());
		JMenuItem recent = Applic.getMainFrame().recentFilesMenu.getItem(0);
		assertTrue(recent.getText().endsWith("Vacances.acd"));
		// The name is cleared first, so the name asserted afterwards can only come from reopening
		// through the recent item.
		Applic.getAlbum().setFileName("");
		edt(() -> recent.doClick());
		assertEquals("Vacances.acd", Applic.getAlbum().getFileName());
		assertEquals(pages, Applic.getAlbum().getCurrentModel().getPages().getPageCount());
	}

	/**
	 * Runs after c because of the name order. The side copy is deleted first, so its presence
	 * afterwards shows that this save wrote it.
	 */
	@Test
	public void ca_eachSaveKeepsASideCopyOfTheAlbumXml() throws Exception {
		File copy = new File(albumphoto.album.AlbumStorage.getSavedXmlDir(), "Vacances_bsd.xml");
		copy.delete();
		edt(() -> {
			Applic.getAlbum().getDocumentManager().setModified(true);
			Applic.getAlbum().getDocumentManager().saveBackup();
		});
		assertTrue(copy.isFile());
	}

	/**
	 * "Plage" is given without an extension, and the saved file is expected as Plage.acd: an
	 * archive holding the photo under its own name. The original photo is deleted before
	 * reopening, so an image found afterwards can only come from the album.
	 */
	@Test
	public void cb_saveAsWithoutExtensionKeepsThePhotoInsideTheAlbum() throws Exception {
		File photo = new File(user, "plage.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// a photo dropped on the frame of page 2
		bsd.albumphoto.structure.ImageElement dropped = ((FrameElement) Applic.getAlbum().getCurrentModel().getPages().getPage(1).getItems().get(0)).items.get(0);
		dropped.setFileFullPath(photo.getPath());
		edt(() -> PhotoStructureCopier.applyPhotoToStructure(null, dropped));
		Applic.getAlbum().getDocumentManager().setModified(true);
		fileToChoose = new File(user, "Plage");
		edt(() -> Applic.getAlbum().getDocumentManager().saveDocument());
		File saved = new File(user, "Plage.acd");
		assertTrue(saved.isFile());
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(saved)) {
			assertTrue(zip.getEntry("plage.jpg") != null);
		}
		assertTrue(photo.delete());

		fileToChoose = saved;
		edt(() -> Applic.getAlbum().getDocumentManager().openDocument());
		assertEquals("Plage.acd", Applic.getAlbum().getFileName());
		bsd.albumphoto.structure.ImageElement image = ((FrameElement) Applic.getAlbum().getCurrentModel().getPages().getPage(1).getItems().get(0)).items.get(0);
		assertTrue(new File(albumphoto.album.AlbumStorage.getImagePath(image)).isFile());
		// the photo is read from the album, its original file being gone
		edt(() -> image.imageCache.refresh(0));
		// Any one of the three cached images is enough.
		assertTrue(image.imageCache.getFullImage() != null || image.imageCache.getThumbnail() != null || image.imageCache.getImage() != null);
	}

	/**
	 * displayMode is private and static, so it is set by reflection; the finally block puts
	 * MODE_PRIMARY back even when an assertion fails.
	 */
	@Test
	public void d_studioMakesAModelAndOpensItAgain() throws Exception {
		Field mode = Applic.class.getDeclaredField("displayMode");
		mode.setAccessible(true);
		mode.setInt(null, Applic.MODE_SECONDARY);
		try {
			edt(() -> {
				Applic.getAlbum().getDocumentManager().showNewDocumentWizard();
				ChoixTypeDocument choice = window(ChoixTypeDocument.class);
				button(choice, "Nouveau").doClick();
				all(choice, JList.class).get(0).setSelectedValue("Livre", false);
				button(choice, "OK").doClick();
				AlbumProprietes properties = window(AlbumProprietes.class);
				List<JTextField> fields = all(properties, JTextField.class);
				// The fields are picked by their position in the dialog, so reordering the
				// dialog's fields changes what these lines fill.
				fields.get(1).setText("ESSAI");
				fields.get(3).setText("150");
				fields.get(4).setText("100");
				fields.get(9).setText("4");
				fields.get(10).setText("4");
				// Queued before OK so that the timer types it when the model name dialog shows.
				modelNames.add("Essai");
				button(properties, "OK").doClick();
			});
			File model = new File(Applic.getDocumentsPath(), "Essai.mcd");
			assertTrue(model.isFile());
			assertEquals(4, Applic.getAlbum().getCurrentModel().getPages().getPageCount());

			// the same name again is refused, another one is taken
			messages.clear();
			edt(() -> {
				Applic.getAlbum().getDocumentManager().showNewDocumentWizard();
				ChoixTypeDocument choice = window(ChoixTypeDocument.class);
				button(choice, "Nouveau").doClick();
				all(choice, JList.class).get(0).setSelectedValue("Livre", false);
				button(choice, "OK").doClick();
				// "Essai" already exists and brings up the recorded message box; the test then
				// expects Essai2.mcd, made from the next queued name.
				modelNames.add("Essai");
				modelNames.add("Essai2");
				button(window(AlbumProprietes.class), "OK").doClick();
			});
			assertTrue(messages.contains(Applic.getMessage("Message.erreur_fichier_existe")));
			assertTrue(new File(Applic.getDocumentsPath(), "Essai2.mcd").isFile());

			// Without "Nouveau", OK in the choice dialog leads to a file chooser; it is answered
			// with the model saved above, which is opened again.
			fileToChoose = model;
			edt(() -> {
				Applic.getAlbum().getDocumentManager().showNewDocumentWizard();
				button(window(ChoixTypeDocument.class), "OK").doClick();
			});
			assertEquals("Essai.mcd", Applic.getAlbum().getFileName());
			assertEquals("ESSAI", Applic.getAlbum().getCurrentModel().getProductCode());
			assertEquals(4, Applic.getAlbum().getCurrentModel().getPages().getPageCount());
		} finally {
			mode.setInt(null, Applic.MODE_PRIMARY);
		}
	}
}
