/*
 * Tests drive the running album program through its menus, buttons and mouse drags to check text
 * styling in frames, text drawing at a zoom, and the page-number frames whose labels start with
 * "folio". They share the album and editor that PageEditingTest opens: the static tmp folder,
 * PageEditingTest.ed and the current model. Tests run in name order, and each one relies on the
 * state the earlier ones leave: frames drawn on the cover, the folio size, and page numbers that d
 * switches off and e switches on again. Helpers draw frames, style a selection, and read a frame's
 * stored RTF back into a fresh document for checks.
 */
package albumphoto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static bsd.albumphoto.gui.dialogue.EditingDialogsTest.menuItem;

import albumphoto.album.AlbumSettings;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;
import bsd.albumphoto.texte.style.TextStyleUtil;
import bsd.albumphoto.util.MathUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Text frames and page numbers through the running program (needs a display), on the album of
 * PageEditingTest: its cover's left half is free for new text frames.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TextStylingTest {

	// the set-up of PageEditingTest keeps its album and photos there
	@ClassRule
	public static TemporaryFolder tmp = PageEditingTest.tmp;

	@BeforeClass
	public static void openAlbum() throws Exception {
		PageEditingTest.openAlbum();
		// The cover, page 0, is put in the editor so that every frame drawn later lands on it.
		PageEditingTest.edt(() -> PageEditingTest.ed.setPage(Applic.getAlbum().getCurrentModel().getPages().getPage(0)));
	}

	@AfterClass
	public static void stop() {
		PageEditingTest.stop();
	}

	// a text frame drawn with "Cadre texte" on the cover's left half (mm), the words typed into it
	static TextElement newTextFrame(int y, String words) throws Exception {
		ElementEditor ed = PageEditingTest.ed;
		PageEditingTest.edt(() -> Applic.getMainFrame().creationTextToggle.doClick());
		// The frame spans 20 to 180 mm across and 40 mm down from y; millimetres go to page pixels
		// with mmToPx, then to view coordinates with toViewX and toViewY.
		PageEditingTest.drag(ed.toViewX((int) MathUtil.mmToPx(20)), ed.toViewY((int) MathUtil.mmToPx(y)),
				ed.toViewX((int) MathUtil.mmToPx(180)), ed.toViewY((int) MathUtil.mmToPx(y + 40)));
		// Drawing opens the frame's text editor, so the test polls until it holds an element
		// before typing into its pane.
		PageEditingTest.waitFor(() -> ElementTextEditor.getElement() != null);
		TextElement text = ElementTextEditor.getElement();
		PageEditingTest.edt(() -> ElementTextEditor.getTextPane().replaceSelection(words));
		return text;
	}

	static void style(int start, int end, String item) throws Exception {
		// The selection runs from start up to, but not including, end, as the pane counts it; the
		// Texte menu item then styles that range.
		PageEditingTest.edt(() -> ElementTextEditor.getTextPane().select(start, end));
		PageEditingTest.edt(() -> menuItem("Texte", item).doClick());
	}

	static StyledDocument saved(TextElement text) throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		// The checks read what the frame stored: text.content is parsed as RTF into a new document
		// at offset 0, not taken from the live pane.
		new RichTextPane().getRtfKit().read(new ByteArrayInputStream(text.content), doc, 0);
		return doc;
	}

	@Test
	public void a_aStyleAppliesToTheSelectedWordsOnlyAndANewFrameStartsPlain() throws Exception {
		// Offsets: "Bonjour " is 0–8, "le " 8–11, "monde. " 11–18 and "Voici" 18–23, so characters
		// 1, 9, 13 and 19 fall in the italic, underlined, unstyled and bold words.
		TextElement text = newTextFrame(20, "Bonjour le monde. Voici");
		style(0, 8, "Italique");
		style(8, 11, "Souligné");
		style(18, 23, "Gras");
		// The second frame is checked to show that no style from the first frame carries over into
		// a new one.
		TextElement second = newTextFrame(80, "Encore");
		PageEditingTest.edt(() -> ElementTextEditor.endEditing());
		StyledDocument doc = saved(text);
		assertTrue(StyleConstants.isItalic(doc.getCharacterElement(1).getAttributes()));
		assertFalse(StyleConstants.isItalic(doc.getCharacterElement(9).getAttributes()));
		assertTrue(StyleConstants.isUnderline(doc.getCharacterElement(9).getAttributes()));
		assertFalse(StyleConstants.isUnderline(doc.getCharacterElement(13).getAttributes()));
		assertFalse(StyleConstants.isBold(doc.getCharacterElement(13).getAttributes()));
		assertTrue(StyleConstants.isBold(doc.getCharacterElement(19).getAttributes()));
		StyledDocument next = saved(second);
		assertFalse(StyleConstants.isItalic(next.getCharacterElement(1).getAttributes()));
		assertFalse(StyleConstants.isBold(next.getCharacterElement(1).getAttributes()));
	}

	@Test
	public void a2_boldOnASelectionLeavesTheRestOfAnUnstyledTextPlain() throws Exception {
		PageEditingTest.edt(() -> {
			RichTextPane pane = new RichTextPane();
			pane.replaceSelection("Bonjour le monde");
			pane.select(0, 7);
			// The pane is a fresh one with no styles; the asserts expect bold on "Bonjour" (0–7)
			// and plain text at 12, inside "monde".
			TextStyleUtil.applyStyle(pane, 1, "", 0, 0, null);
			assertTrue(StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(1).getAttributes()));
			assertFalse(StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(12).getAttributes()));
		});
	}

	// width in pixels of the text as the page draws it at the zoom
	static int inkWidth(TextElement text, float zoom) throws Exception {
		// A 3000 by 3000 transparent canvas leaves room for the frame drawn at zoom 2.
		BufferedImage image = new BufferedImage(3000, 3000, BufferedImage.TYPE_INT_ARGB);
		PageEditingTest.edt(() -> {
			PageEditingTest.ed.setZoom(zoom);
			text.paintOverlay(image.createGraphics(), PageEditingTest.ed, 0, 0);
			// The zoom is set back to 1 so that later drags and view coordinates work at 100%.
			PageEditingTest.ed.setZoom(1f);
		});
		// Any pixel with alpha above 128 counts as ink. left starts at the full width so min can
		// lower it; if nothing is drawn, the result is 0 − 3000 = −3000.
		int left = image.getWidth(), right = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) >>> 24) > 128) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		return right - left;
	}

	@Test
	public void b_textIsDrawnAtThePageZoomWithTheLineBreaksOf100Percent() throws Exception {
		TextElement text = newTextFrame(140, "Au bord de la mer, un long texte qui passe sur une seconde ligne du cadre");
		PageEditingTest.edt(() -> ElementTextEditor.endEditing());
		int plain = inkWidth(text, 1f);
		// If the lines break as at 100%, the width scales with the zoom: ink 300 px wide at 1
		// should be about 600 at 2 (±0.15 in the ratio) and about 195 at 0.65 (±0.1).
		assertEquals(2.0, inkWidth(text, 2f) / (double) plain, 0.15);
		assertEquals(0.65, inkWidth(text, 0.65f) / (double) plain, 0.1);
	}

	static List<TextElement> folios() {
		List<TextElement> folios = new ArrayList<TextElement>();
		PageSource pages = Applic.getAlbum().getCurrentModel().getPages();
		for (int i = 0; i < pages.getPageCount(); i++)
			for (Object e : pages.getPage(i).getItems())
				if (((FrameElement) e).getLabel().startsWith("folio")) folios.add(((FrameElement) e).links.get(0));
		return folios;
	}

	@Test
	public void c_theFolioSizeMenuRedrawsThePageNumbersAtOnce() throws Exception {
		PageEditingTest.edt(() -> Applic.getAlbum().getCurrentModel().layoutPages(true, true));
		JMenu sizes = (JMenu) menuItem("Texte", "Taille des folios");
		for (int i = 0; i < sizes.getItemCount(); i++)
			if ("20".equals(sizes.getItem(i).getText())) PageEditingTest.edt(sizes.getItem(i)::doClick);
		assertFalse(folios().isEmpty());
		// The size is read from the first character of each folio's stored RTF.
		for (TextElement folio : folios()) assertEquals(20, StyleConstants.getFontSize(saved(folio).getCharacterElement(0).getAttributes()));
		// The pages are laid out again with the first flag false before d, which expects its click
		// on the page-number item to add folios.
		PageEditingTest.edt(() -> Applic.getAlbum().getCurrentModel().layoutPages(false, true));
	}

	@Test
	public void d_theViewMenuPutsThePageNumbersOnAndOffAlsoAfterSaveAndReopen() throws Exception {
		JMenuItem pageNumbers = menuItem("Affichage", "Numéros de page");
		// a book, as the item is offered for
		Applic.getAlbum().getCurrentModel().setTypeName("Livre");
		// The modified flag is cleared first, so the check below shows that the click alone marks
		// the album as changed.
		PageEditingTest.edt(() -> Applic.getAlbum().getDocumentManager().setModified(false));
		PageEditingTest.edt(pageNumbers::doClick);
		int shown = folios().size();
		assertTrue(shown > 0);
		assertTrue(Applic.getAlbum().getDocumentManager().isModified());
		// saved and opened again: ticked, the same page numbers, taken off by the item
		final AlbumSettings saved = Applic.getAlbum().getCurrentModel();
		final File file = new File(Applic.getAlbum().getFolderPath(), Applic.getAlbum().getFileName());
		PageEditingTest.edt(() -> Applic.getAlbum().getDocumentManager().saveBackup());
		// invokeLater returns at once, and the test then polls with waitFor until the load is
		// done.
		SwingUtilities.invokeLater(() -> Applic.getAlbum().getDocumentManager().loadDocument(file.getParent(), file.getName()));
		PageEditingTest.waitFor(() -> Applic.getAlbum().getCurrentModel() != saved && !folios().isEmpty());
		assertTrue(pageNumbers.isSelected());
		assertEquals(shown, folios().size());
		PageEditingTest.edt(pageNumbers::doClick);
		assertTrue(folios().isEmpty());
	}

	// the page numbers of each page, by label, as they are and as the item lays them out again
	static void assertNumbersAsLaidOutAgain() throws Exception {
		assertFalse(folios().isEmpty());
		List<List<String>> shown = folioLabels();
		// Clicking the item twice takes the numbers off and lays them out again; the per-page
		// labels must match those taken before.
		PageEditingTest.edt(menuItem("Affichage", "Numéros de page")::doClick);
		PageEditingTest.edt(menuItem("Affichage", "Numéros de page")::doClick);
		assertEquals(folioLabels(), shown);
	}

	/**
	 * Every page gets a list, even an empty one, so a number that moves to another page changes
	 * the comparison.
	 */
	static List<List<String>> folioLabels() {
		List<List<String>> labels = new ArrayList<List<String>>();
		PageSource pages = Applic.getAlbum().getCurrentModel().getPages();
		for (int i = 0; i < pages.getPageCount(); i++) {
			List<String> page = new ArrayList<String>();
			for (Object e : pages.getPage(i).getItems())
				if (((FrameElement) e).getLabel().startsWith("folio")) page.add(((FrameElement) e).getLabel());
			labels.add(page);
		}
		return labels;
	}

	@Test
	public void e_thePageNumbersFollowAnAddedAndADeletedPage() throws Exception {
		final PageSource pages = Applic.getAlbum().getCurrentModel().getPages();
		final int count = pages.getPageCount();
		// d ended with no folios, so this click puts the page numbers back on.
		PageEditingTest.edt(menuItem("Affichage", "Numéros de page")::doClick);
		PageEditingTest.edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(1)));
		PageEditingTest.edt(() -> Applic.getMainFrame().addAfterButton.doClick());
		// The page is added after page 1; the test waits until the page count grows before it
		// checks the numbers.
		PageEditingTest.waitFor(() -> pages.getPageCount() > count);
		assertNumbersAsLaidOutAgain();
		// the first page deleted (the answerer says Oui): the others move down
		PageEditingTest.edt(() -> Applic.getAlbum().getMainView().getPageView().selectPage(pages.getPage(1)));
		PageEditingTest.edt(() -> Applic.getMainFrame().deletePageButton.doClick());
		// The test waits until the page count is back to the starting value, after the
		// confirmation, before checking the numbers again.
		PageEditingTest.waitFor(() -> pages.getPageCount() == count);
		assertNumbersAsLaidOutAgain();
	}
}
