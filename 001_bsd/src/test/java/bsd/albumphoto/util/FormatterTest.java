/*
 * Checks the helpers that turn numbers, booleans and version strings into text and back, convert
 * millimetres to screen pixels and to the unit chosen in AppPreferences, and copy or delete files
 * on disk.
 */
package bsd.albumphoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import albumphoto.gui.AppPreferences;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormatterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void numbersWrittenInFilesAreReadBackAndTypedTextIsTolerated() {
		assertEquals("12.5", Formatter.formatDecimal(12.5));
		assertEquals("0.33", Formatter.formatDecimal(1.0 / 3, 2));
		assertEquals("90", Formatter.formatDecimal(90.0, 0));
		// Formatting and parsing round-trip: 12.5 is written with a dot and read back exactly.
		assertEquals(12.5, Formatter.parseNumber(Formatter.formatDecimal(12.5)), 0);
		// parseNumber takes a comma as decimal separator, ignores surrounding spaces and a
		// trailing unit, and yields 0 for text with no number instead of throwing.
		assertEquals(12.5, Formatter.parseNumber("12,5"), 0);
		assertEquals(10.0, Formatter.parseNumber(" 10 mm"), 0);
		assertEquals(0.0, Formatter.parseNumber("abc"), 0);
		assertEquals(1, Formatter.toInt("1 "));
		// toInt also takes a trailing space and a decimal form, "24.0" giving 24.
		assertEquals(24, Formatter.toInt("24.0"));
		assertEquals("false", Formatter.formatBoolean(null));
		// versions compare as whole numbers, whatever the separator
		assertEquals(272, Formatter.parseVersion("2.7.2"));
		assertEquals(272, Formatter.parseVersion("2_7_2"));
		assertTrue(Formatter.parseVersion("1.01") >= 101);
	}

	@Test
	public void lengthsFollowThePreferenceUnitAndScreenResolution() {
		// Unit and screen resolution are shared static state in AppPreferences; both are saved
		// here and put back in finally so later tests see the values they had.
		int unit = AppPreferences.getUnitType();
		String dpi = AppPreferences.resolution_ecran;
		try {
			AppPreferences.resolution_ecran = "72";
			// 25.4 mm is one inch, so the pixel count equals the dpi: 72 at 72, 96 at 96.
			assertEquals(72.0, MathUtil.mmToPx(25.4), 1e-6);
			assertEquals(25.4, MathUtil.pxToMm(72), 1e-6);
			AppPreferences.resolution_ecran = "96";
			assertEquals(96.0, MathUtil.mmToPx(25.4), 1e-6);
			AppPreferences.setUnitType(MathUtil.cmCode);
			// With centimetres as unit, typed "2,5" is 25 mm in the model, and 25 mm is shown back
			// as "2.5 cm".
			assertEquals(25.0, MathUtil.parseInCurrentUnit("2,5"), 1e-9);
			assertEquals("2.5 cm", MathUtil.formatInCurrentUnit(25.0));
		} finally {
			AppPreferences.setUnitType(unit);
			AppPreferences.resolution_ecran = dpi;
		}
	}

	@Test
	public void filesAreCopiedIntoNewFoldersAndFoldersDeletedWithTheirContent() throws Exception {
		File src = tmp.newFile("a.jpg");
		Files.write(src.toPath(), new byte[] { 1, 2, 3 });
		File dir = new File(tmp.getRoot(), "temp/x");
		File dst = new File(dir, "b.jpg");

		// copyFile returns 0 on success and creates the missing folders temp/x; a missing source
		// gives -1.
		assertEquals(0, Formatter.copyFile(src.getPath(), dst.getPath()));
		assertEquals(3, dst.length());
		assertEquals(-1, Formatter.copyFile(new File(tmp.getRoot(), "missing.jpg").getPath(), dst.getPath()));

		// The folder still holds the copied file, so deletion must go through its content.
		Formatter.deleteRecursively(new File(tmp.getRoot(), "temp"));
		assertFalse(new File(tmp.getRoot(), "temp").exists());
	}
}
