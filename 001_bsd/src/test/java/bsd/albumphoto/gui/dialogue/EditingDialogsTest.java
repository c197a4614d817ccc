/*
 * Runs the real application once per class, skipped without a display, with its home and user.home
 * under a temporary folder, then installs an album of three 210 x 297 pages whose first page holds
 * one frame. Each test does its Swing work on the event thread through onEdt and reaches widgets
 * the way a user would: key bindings through press, menus by label through menuItem, buttons by
 * label through button, and private fields by reflection through field. A timer started once
 * closes message boxes so modal calls return; a test that opens a modal chooser starts its own
 * timer to answer it. The album, its first frame, the current page and the typing style are shared
 * by all tests, so tests that change them put them back.
 */
package bsd.albumphoto.gui.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import albumphoto.album.AlbumController;
import albumphoto.album.AlbumSettings;
import albumphoto.album.PersonnelModelStore;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ElementFactory;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;
import bsd.albumphoto.texte.TextStyle;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.transformer.TransformHandle;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window is started once, with an album of three pages; each test works through the
 * dialogs, menus and keys a user would use.
 */
public class EditingDialogsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set as the program's current model; every test that edits it sees earlier tests' changes.
	 */
	static AlbumSettings album;
	/**
	 * The frame on the first page that the property tests edit in place.
	 */
	static FrameElement frame;
	/**
	 * The process-wide user.home before the test changed it, restored once the class ends.
	 */
	static String userHome;
	/**
	 * The timer that closes message boxes; stopped in restoreHome.
	 */
	static javax.swing.Timer answer;

	/**
	 * Runnable cannot throw checked exceptions; this interface lets a job do so.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * invokeAndWait blocks until the job ends; checked exceptions are captured and rethrown on the
	 * test thread. An AssertionError is not caught here and reaches the caller wrapped by
	 * invokeAndWait, so it still fails the test.
	 */
	static void onEdt(final Job job) throws Exception {
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					job.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) throw failure[0];
	}

	@BeforeClass
	public static void startTheProgram() throws Exception {
		// A headless run skips the whole class instead of failing in Applic.main.
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("java.util.prefs.userRoot", tmp.getRoot() + "/prefs");
		// user.home is a process-wide property, so its value is kept to restore it after the
		// class.
		userHome = System.getProperty("user.home");
		// the personal models are kept in the user's documents
		System.setProperty("user.home", tmp.getRoot().getPath());
		// a font this system has: a missing one is reported in a message box when a model loads
		ElementTextEditor.setFontName("Dialog");
		// Both properties are set before Applic.main so they are in place when the program starts.
		System.setProperty("albumphoto.home", tmp.getRoot() + "/home");
		System.setProperty("albumphoto.noWizard", "true");
		Applic.main(new String[0]);
		// Waits up to 300 x 100 ms, 30 seconds, for the main window and the album, then goes on.
		for (int i = 0; i < 300 && (Applic.getMainFrame() == null || Applic.getAlbum() == null); i++) Thread.sleep(100);
		// Started before any test so no message box can block a call made on the event thread.
		answer = answerMessages();
		onEdt(new Job() {
			public void run() {
				album = new AlbumSettings();
				album.setAlbumType(Applic.DEFAULT_ALBUM_TYPE);
				album.setTitle("Essai");
				album.setCreationDate(new Date());
				album.setSlots(new ArrayList<ArrayList<Integer>>(Arrays.asList(new ArrayList<Integer>(Arrays.asList(20, 1)))));
				ArrayList<Page> pages = new ArrayList<Page>();
				// Three A4 pages, sides 0, 1 and 2; recalculate runs after the size is set.
				for (int i = 0; i < 3; i++) {
					Page page = new Page();
					page.setWidth(210);
					page.setHeight(297);
					page.setSide(i);
					page.recalculate();
					pages.add(page);
				}
				// A frame at x 20, y 30 mm, 120 wide and 80 high, on the first page.
				frame = new FrameElement(8, 20, 30, 120, 80);
				pages.get(0).getItems().add(frame);
				album.setPageList(pages);
				Applic.getAlbum().setCurrentModel(album);
			}
		});
	}

	@AfterClass
	public static void restoreHome() {
		// Both may still be null when the assumption stopped startTheProgram early.
		if (answer != null) answer.stop();
		if (userHome != null) System.setProperty("user.home", userHome);
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
	 * is not found and NoSuchFieldException is thrown.
	 */
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** the action the dialog's root pane binds to the key */
	static void press(JDialog d, int key, int modifiers) {
		// The window-level map is checked first, then the ancestor map; the action is called with
		// a null event, so no real key event is sent, and a missing binding fails the test.
		KeyStroke k = KeyStroke.getKeyStroke(key, modifiers);
		Object name = d.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(k);
		if (name == null) name = d.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(k);
		Action a = d.getRootPane().getActionMap().get(name);
		assertNotNull("no action for " + k, a);
		a.actionPerformed(null);
	}

	/**
	 * Menus and items are matched by exact label; each menu bar component is cast to JMenu.
	 * Submenus are found too, since JMenu is a JMenuItem. No match throws an AssertionError naming
	 * the item.
	 */
	public static JMenuItem menuItem(String menu, String item) {
		for (Component m : Applic.getMainFrame().getJMenuBar().getComponents())
			if (((JMenu) m).getText().equals(menu))
				for (Component i : ((JMenu) m).getMenuComponents())
					if (i instanceof JMenuItem && ((JMenuItem) i).getText().equals(item)) return (JMenuItem) i;
		throw new AssertionError(item);
	}

	/**
	 * Depth-first search returning the first button whose label equals text, or null; text.equals
	 * also copes with a button with no label.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	public void elementPropertiesAreAppliedWithEnterAndSeenOnTheFrame() throws Exception {
		onEdt(new Job() {
			public void run() {
				ElementProprietes d = new ElementProprietes(Applic.getMainFrame(), true, frame, 1);
				d.widthField.setText("100 mm");
				d.transparencyCheckBox.setSelected(true);
				d.opacityCombo.setSelectedItem("50");
				d.borderTabs.setSelectedComponent(d.simpleBorderPanel);
				d.borderWidthCombo.setSelectedItem("8");
				// Enter applies the dialog: the test expects width 100, mode 1 from the
				// transparency box, the opacity 50 in the thickness, border width 8, and the
				// document marked modified.
				press(d, KeyEvent.VK_ENTER, 0);
				assertEquals(100.0, frame.getWidth(), 1e-9);
				assertEquals(1, frame.getMode());
				assertEquals(50.0, frame.getThickness(), 0);
				assertEquals(8.0, frame.getFrame().getLineWidth(), 0);
				assertTrue(Applic.getAlbum().getDocumentManager().isModified());
			}
		});
	}

	@Test
	public void thePropertiesOfAFrameWithAFreelySizedPhotoOpen() throws Exception {
		onEdt(new Job() {
			public void run() {
				FrameElement photoFrame = new FrameElement(8, 20, 30, 120, 80);
				// the fill's automatic turning and the composition size their photos freely (mode 2)
				PageEditor.addPhoto(photoFrame, 8, 0, 0, 0, 0, 1).setColorMode(2);
				// Passes as long as building and disposing the dialog throws nothing.
				new ElementProprietes(Applic.getMainFrame(), true, photoFrame, 1).dispose();
			}
		});
	}

	@Test
	public void onTheRightHalfOfADoublePageTheFrameIsPlacedFromThatHalf() throws Exception {
		onEdt(new Job() {
			public void run() {
				ElementEditor ed = Applic.getCurrentFrame();
				Page old = ed.getPage();
				Page spread = new Page();
				// Format type 2 makes a spread of two 200 mm halves; the frame at x 220 lies on
				// the right half, so the dialog shows 220 - 200 = 20, and Enter with no change
				// writes 220 back.
				spread.setFormatType(2);
				spread.setWidth(200);
				spread.setHeight(200);
				FrameElement right = new FrameElement(8, 220, 20, 160, 120);
				spread.getItems().add(right);
				ed.setPage(spread);
				// The editor's page is shared by later tests, so it is restored even when an
				// assertion fails.
				try {
					ElementProprietes d = new ElementProprietes(Applic.getMainFrame(), true, right, 1);
					assertEquals(20.0, bsd.albumphoto.util.MathUtil.parseInCurrentUnit(d.xField.getText()), 1e-6);
					press(d, KeyEvent.VK_ENTER, 0);
					assertEquals(220.0, right.getX(), 1e-6);
				} finally {
					ed.setPage(old);
				}
			}
		});
	}

	@Test
	public void aTextureOfTheTexturesFolderIsOfferedAndFillsTheFrame() throws Exception {
		// An 8 x 8 image in the textures folder; ListTextures is cleared before the dialog is
		// built, and the test expects exactly one entry.
		File textures = new File(Applic.getTexturesPath());
		textures.mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(textures, "damier.png"));
		bsd.albumphoto.util.ListTextures.clear();
		onEdt(new Job() {
			public void run() {
				ElementProprietes d = new ElementProprietes(Applic.getMainFrame(), true, frame, 1);
				javax.swing.JList list = (javax.swing.JList) d.texturesScrollPane.getViewport().getView();
				assertEquals(1, list.getModel().getSize());
				d.fillTabs.setSelectedComponent(d.patternFillPanel);
				list.setSelectedIndex(0);
				press(d, KeyEvent.VK_ENTER, 0);
				// Choosing the pattern tab and the texture, then Enter, should give background
				// mode 3 with a background set.
				assertEquals(3, frame.getFrame().getBackgroundMode());
				assertNotNull(frame.getFrame().getBackground());
			}
		});
	}

	@Test
	public void preferencesHoldAfterARestartAndEscapeKeepsThem() throws Exception {
		// Unit, grid and look are saved first and written back at the end, since preferences are
		// shared with later tests and runs.
		final int unit = AppPreferences.getUnitType();
		final int grid = AppPreferences.afficher_grille_horizontale;
		final String look = AppPreferences.look;
		onEdt(new Job() {
			public void run() throws Exception {
				Preferences d = new Preferences(Applic.getMainFrame(), true);
				// the look in use stays
				((JComboBox) field(d, "lookAndFeelCombo")).setSelectedItem(javax.swing.UIManager.getLookAndFeel().getName());
				((JComboBox) field(d, "unitCombo")).setSelectedIndex(1);
				((AbstractButton) field(d, "showHGridCheckBox")).setSelected(true);
				// Index 1 of the unit combo gives unit type 3; the in-memory values are then
				// overwritten with 4 and 0, so reading 3 and 1 after load shows they came from
				// storage.
				press(d, KeyEvent.VK_ENTER, 0);
				AppPreferences.setUnitType(4);
				AppPreferences.afficher_grille_horizontale = 0;
				AppPreferences.load();
				assertEquals(3, AppPreferences.getUnitType());
				assertEquals(1, AppPreferences.afficher_grille_horizontale);

				d = new Preferences(Applic.getMainFrame(), true);
				((JComboBox) field(d, "unitCombo")).setSelectedIndex(0);
				// Escape discards the change of index 0, so the unit type stays 3.
				press(d, KeyEvent.VK_ESCAPE, 0);
				assertEquals(3, AppPreferences.getUnitType());

				AppPreferences.setUnitType(unit);
				AppPreferences.afficher_grille_horizontale = grid;
				AppPreferences.look = look;
				// Restores the saved values and stores them again.
				AppPreferences.save();
			}
		});
	}

	@Test
	public void previewPagesThroughTheAlbumWithTheArrowKeys() throws Exception {
		onEdt(new Job() {
			public void run() throws Exception {
				Apercu d = new Apercu(Applic.getMainFrame(), true);
				JComboBox pages = (JComboBox) field(d, "pageCombo");
				// Ctrl+Right goes to the last page, Left back one to count - 2, Ctrl+Left to the
				// first.
				press(d, KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK);
				assertEquals(pages.getItemCount() - 1, pages.getSelectedIndex());
				press(d, KeyEvent.VK_LEFT, 0);
				assertEquals(pages.getItemCount() - 2, pages.getSelectedIndex());
				press(d, KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK);
				assertEquals(0, pages.getSelectedIndex());
				d.dispose();
			}
		});
	}

	/**
	 * Adds a frame at x on the current page and opens it for typing, expecting placeTextFrame to
	 * return 1. It calls onEdt itself, so it must be called from the test thread: invokeAndWait
	 * cannot be called from the event thread.
	 */
	static TextElement textFrame(final double x) throws Exception {
		final TextElement[] t = new TextElement[1];
		onEdt(new Job() {
			public void run() {
				FrameElement f = (FrameElement) ElementFactory.createElement(null, 1, (int) x, 400, 300, 100, 1);
				Applic.getCurrentFrame().getPage().getItems().add(f);
				assertEquals(1, ElementTextEditor.placeTextFrame(Applic.getCurrentFrame(), f, 0, false));
				t[0] = ElementTextEditor.getElement();
			}
		});
		return t[0];
	}

	@Test
	public void textIsTypedStyledFromTheMenusAndGetsSpecialCharacters() throws Exception {
		textFrame(100);
		onEdt(new Job() {
			public void run() throws Exception {
				RichTextPane pane = ElementTextEditor.getTextPane();
				pane.replaceSelection("Bonjour le monde");
				// Selects "Bonjour", characters 0 to 6; character 2 lies inside it when the
				// attributes are checked.
				pane.select(0, 7);
				menuItem("Texte", "Gras").doClick();
				menuItem("Texte", "Italique").doClick();
				menuItem("Texte", "Souligné").doClick();
				Applic.getMainFrame().comboPrimaryAux.setSelectedItem("24");
				Applic.getMainFrame().comboPrimary.setSelectedItem("Monospaced");
				AttributeSet a = pane.getStyledDocument().getCharacterElement(2).getAttributes();
				assertTrue(StyleConstants.isBold(a));
				assertTrue(StyleConstants.isItalic(a));
				assertTrue(StyleConstants.isUnderline(a));
				assertEquals(24, StyleConstants.getFontSize(a));
				assertEquals("Monospaced", StyleConstants.getFontFamily(a));

				// Selects the space at 7; the palette's euro button replaces it, leaving the 16
				// characters "Bonjour€le monde".
				pane.select(7, 8);
				GesTexteCarspec palette = new GesTexteCarspec(Applic.getMainFrame(), false);
				button(palette.getContentPane(), "€").doClick();
				assertEquals("Bonjour€le monde", pane.getDocument().getText(0, 16));
				press(palette, KeyEvent.VK_ESCAPE, 0);
				assertTrue(!palette.isDisplayable());
				// Editing is closed so the next test starts with no text frame open.
				ElementTextEditor.endEditing();
			}
		});
	}

	@Test
	public void thePageNumberFontIsChosenFromTheTextMenu() throws Exception {
		onEdt(new Job() {
			public void run() {
				final int size = album.getFontSize();
				// The menu item opens a modal chooser, and doClick returns only once it closes.
				// This timer fires on the event thread during the modal loop, finds the chooser,
				// stops itself so it acts once, picks Monospaced, clicks the bigger button once
				// and presses OK; the test expects size + 2.
				javax.swing.Timer choose = new javax.swing.Timer(100, new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						for (java.awt.Window w : java.awt.Window.getWindows()) {
							if (w.isShowing() && w instanceof FenChoixPoliceFoliotage) {
								((javax.swing.Timer) e.getSource()).stop();
								try {
									((JComboBox) field(w, "fontChooser")).setSelectedItem("Monospaced");
									((AbstractButton) field(w, "biggerButton")).doClick();
								} catch (Exception ex) {
									throw new AssertionError(ex);
								}
								button((Container) w, "OK").doClick();
							}
						}
					}
				});
				choose.start();
				menuItem("Texte", "Police des folios...").doClick();
				assertEquals("Monospaced", album.getFontName());
				assertEquals(size + 2, album.getFontSize());
			}
		});
	}

	@Test
	public void aClickInTheTextBeingTypedKeepsItInEditing() throws Exception {
		onEdt(new Job() {
			public void run() {
				// Switches the editor to text mode before the frame is created; the pointer mode
				// is restored at the end.
				Applic.getCurrentFrame().activateModifyText();
			}
		});
		final TextElement t = textFrame(100);
		onEdt(new Job() {
			public void run() {
				ElementEditor ed = Applic.getCurrentFrame();
				Component handle = null;
				for (Component c : ed.getCanvas().getComponents()) if (c instanceof TransformHandle) handle = c;
				// The point 3 pixels inside the element's outer corner, mm scaled to canvas pixels
				// plus the origin, then converted from canvas to handle coordinates; the last
				// TransformHandle found receives the press.
				Point p = SwingUtilities.convertPoint(ed.getCanvas(), ed.getOriginX() + ed.scaleLength(t.getBaseElement().getOuterLocation().getX()) + 3,
						ed.getOriginY() + ed.scaleLength(t.getBaseElement().getOuterLocation().getY()) + 3, handle);
				handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				assertSame(t, ElementTextEditor.getElement());
				ElementTextEditor.endEditing();
				Applic.getCurrentFrame().activatePointer();
			}
		});
	}

	@Test
	public void theBoldKeyOfTheTextMenuReachesTheTextBeingTyped() throws Exception {
		textFrame(100);
		onEdt(new Job() {
			public void run() {
				RichTextPane pane = ElementTextEditor.getTextPane();
				pane.replaceSelection("Gras");
				pane.select(0, 4);
				// The menu's accelerator is sent as a KEY_PRESSED event straight to the pane, not
				// through the menu item.
				KeyStroke k = menuItem("Texte", "Gras").getAccelerator();
				pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, k.getModifiers(), k.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
				assertTrue(StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(1).getAttributes()));
				ElementTextEditor.endEditing();
				// the style typed next is kept from frame to frame: the other tests start without bold
				StyleConstants.setBold(pane.getRtfKit().getInputAttributes(), false);
			}
		});
	}

	@Test
	public void theFolioSizeMenuSizesThePageNumbersAtTheFootOfThePages() throws Exception {
		onEdt(new Job() {
			public void run() {
				// Clicks the "20" item of the submenu, and flushChanges runs before the album's
				// size is read.
				for (Component i : ((JMenu) menuItem("Texte", "Taille des folios")).getMenuComponents())
					if ("20".equals(((JMenuItem) i).getText())) ((JMenuItem) i).doClick();
				TextStyle.flushChanges();
				assertEquals(20, album.getFontSize());
				FrameElement folio = null;
				for (Object o : album.getPages().getPage(1).getItems())
					if (String.valueOf(((FrameElement) o).getLabel()).startsWith("folio")) folio = (FrameElement) o;
				// The test expects the folio's y at 297 - album height x 0.009 - 5, within half a
				// millimetre.
				assertEquals(297 - album.getHeight() * 0.009 - 5, folio.getY(), 0.5);
				// the page numbers are taken off again, they are not the other tests' frames
				album.layoutPages(false, false);
			}
		});
	}

	/** closes the message boxes the program shows (chaining done, missing font ...) */
	static javax.swing.Timer answerMessages() {
		// Every 100 ms, disposes each showing dialog whose first content component is a
		// JOptionPane; disposing a modal dialog ends its loop, so the call that opened it returns.
		javax.swing.Timer t = new javax.swing.Timer(100, new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						w.dispose();
					}
				}
			}
		});
		t.start();
		return t;
	}

	@Test
	public void aTextIsChainedIntoASecondFrameAndUnchained() throws Exception {
		final TextElement first = textFrame(50);
		final TextElement second = textFrame(400);
		onEdt(new Job() {
			public void run() throws Exception {
				ElementTextEditor.endEditing();
				// After linking, the first pane's child is the second pane and each element
				// records the other's number; unlinking clears both sides.
				ChainageTools.linkChainage(first, second);
				assertSame(second.getTextPane(), first.getTextPane().getChildPane());
				assertEquals(first.getNumber(), second.getPreviousNumber());
				assertEquals(second.getNumber(), first.getNextNumber());

				ChainageTools.unlinkChainage(first, second);
				assertNull(first.getTextPane().getChildPane());
				assertNull(second.getTextPane().getParentPane());
			}
		});
	}

	@Test
	public void theMyModelsTabShowsThePersonalModelToDragFrom() throws Exception {
		onEdt(new Job() {
			public void run() {
				// The shared photo model list; after loadModels the test expects the personal
				// model at index 1, shown when "Mes modèles" is selected, and album back on tab 0.
				// The list is cleared and the third view restored for later tests.
				ArrayList<AlbumSettings> models = AlbumController.getPhotoModels();
				AlbumSettings before = Applic.getAlbum().getThirdView().getAlbum();
				models.add(album);
				PersonnelModelStore.loadModels(album, models);
				javax.swing.JTabbedPane tabs = Applic.getMainFrame().getTabbedPane();
				tabs.setSelectedIndex(tabs.indexOfTab("Mes modèles"));
				assertSame(models.get(1), Applic.getAlbum().getThirdView().getAlbum());
				tabs.setSelectedIndex(0);
				assertSame(album, Applic.getAlbum().getThirdView().getAlbum());
				models.clear();
				if (before != null) Applic.getAlbum().getThirdView().setAlbum(before);
			}
		});
	}

	@Test
	public void aPageAddedToMyModelsIsKeptInThePersonalModel() throws Exception {
		// A fresh list, so models.get(0) is the personal model of this album alone; page index 2
		// is shown so the text frame goes on it.
		final ArrayList<AlbumSettings> models = new ArrayList<AlbumSettings>();
		onEdt(new Job() {
			public void run() {
				PersonnelModelStore.loadModels(album, models);
				Applic.getCurrentFrame().setPage(album.getPages().getPage(2));
			}
		});
		textFrame(10);
		onEdt(new Job() {
			public void run() throws Exception {
				ElementTextEditor.getTextPane().replaceSelection("Titre");
				ElementTextEditor.endEditing();
				menuItem("Pages", "Ajouter la page à mes modèles").doClick();
				assertEquals(1, models.get(0).getPages().getPageCount());
				FrameElement copy = (FrameElement) models.get(0).getPages().getPage(0).getItems().get(0);
				assertEquals("Titre", copy.links.get(0).getTextPane().getDocument().getText(0, 5));
				// The personal model is saved as a file named after the album title, Essai.
				assertTrue(new File(PersonnelModelStore.ensurePersonnelFolder(), "Essai.mcp").isFile());
			}
		});
	}

	@Test
	public void aPageOfMyModelsIsTakenOutFromThePagesMenu() throws Exception {
		onEdt(new Job() {
			public void run() {
				ArrayList<AlbumSettings> models = AlbumController.getPhotoModels();
				models.add(album);
				PersonnelModelStore.loadModels(album, models);
				// Page 1 is added first so the personal model has a last page to select and
				// remove.
				PersonnelModelStore.addPageToModel(album.getPages().getPage(1));
				javax.swing.JTabbedPane tabs = Applic.getMainFrame().getTabbedPane();
				tabs.setSelectedIndex(tabs.indexOfTab("Mes modèles"));
				AlbumSettings mine = Applic.getAlbum().getThirdView().getAlbum();
				int count = mine.getPages().getPageCount();
				Applic.getAlbum().getThirdView().getPageView().selectPage(mine.getPages().getPage(count - 1));
				menuItem("Pages", "Retirer la page de mes modèles").doClick();
				tabs.setSelectedIndex(0);
				models.clear();
				assertEquals(count - 1, mine.getPages().getPageCount());
				// and so it is saved
				PersonnelModelStore.loadModels(album, models);
				assertEquals(count - 1, models.get(0).getPages().getPageCount());
				models.clear();
			}
		});
	}
}
