/*
 * Checks the French message lookup, the extension each document type maps to, and the working
 * folders created under the albumphoto.home folder.
 */
package albumphoto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A key with no message gives the key itself back.
	 */
	@Test
	public void messagesAreFrenchAndMissingKeyGivesKey() {
		assertEquals("Préférences", Applic.getMessage("Preferences.title"));
		assertEquals("Nombre maximum de pages atteint :", Applic.getMessage("PageCollectionView.erreur_maxpage"));
		assertEquals("cle.absente", Applic.getMessage("cle.absente"));
	}

	@Test
	public void documentTypesMapToTheirExtensions() {
		// the Studio's document types, and the album outside the Studio
		assertEquals(Applic.documentExtension, DocumentManager.getTypeFolder(Applic.TYPE_DOCUMENT));
		assertEquals(Applic.coverExtension, DocumentManager.getTypeFolder(Applic.LAYOUT_THREE));
		assertEquals(Applic.pageExtension, DocumentManager.getTypeFolder(Applic.TYPE_PHOTO));
		assertEquals(Applic.albumExtension, DocumentManager.getTypeFolder(Applic.TYPE_ALBUM));
	}

	/**
	 * albumphoto.home points to the temporary folder for this test only. It is put back
	 * afterwards, or cleared when it was unset, so other tests in the same run see the earlier
	 * value.
	 */
	@Test
	public void startUpCreatesTheWorkingFolders() {
		String old = System.getProperty("albumphoto.home");
		System.setProperty("albumphoto.home", tmp.getRoot().getPath() + "/app");
		try {
			Applic.createDirectories();
			assertTrue(Applic.getHiddenAppDirectory().isDirectory());
			assertTrue(new File(Applic.getDocumentsPath()).isDirectory());
			assertTrue(new File(Applic.getPagesPath()).isDirectory());
			assertTrue(new File(Applic.getTyposPath()).isDirectory());
			// Documents go under modeles/documents of the home folder.
			assertEquals(new File(tmp.getRoot(), "app/modeles/documents"), new File(Applic.getDocumentsPath()));
		} finally {
			if (old == null) System.clearProperty("albumphoto.home");
			else System.setProperty("albumphoto.home", old);
		}
	}
}
