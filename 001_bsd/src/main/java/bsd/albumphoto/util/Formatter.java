package bsd.albumphoto.util;

import albumphoto.gui.Applic;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Conversions between numbers and the text written in files and fields, and a few small helpers
 * (files, wait cursor, window placement).
 * Numbers are written with a dot; a comma typed by the user is read as the decimal separator.
 */
public class Formatter {

	/** decimal with at most 4 digits after the dot, no trailing zero */
	public static String formatDecimal(double d) {
		return formatDecimal(d, 4);
	}

	/** decimal rounded half-up to the given number of digits, trailing zeros removed */
	public static String formatDecimal(double d, int decimals) {
		// BigDecimal has no form for NaN or infinity and its constructor would throw, so these are
		// written as 0.
		if (Double.isNaN(d) || Double.isInfinite(d)) return "0";
		// The double's exact binary value is rounded. With 4 digits, 1.23456 gives 1.2346 and 3.10
		// gives 3.1.
		BigDecimal b = new BigDecimal(d).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
		// Any value that rounds to zero, such as -0.00001, gives a plain "0".
		if (b.signum() == 0) return "0";
		// After stripping zeros, 1000 is held as 1E+3; toPlainString writes it as "1000".
		return b.toPlainString();
	}

	public static String formatNumber(long n) {
		return Long.toString(n);
	}

	public static String formatBoolean(Boolean b) {
		return (b != null && b.booleanValue()) ? "true" : "false";
	}

	/** price with two decimals, in the user's locale */
	public static String formatPrice(double price) {
		return String.format("%.2f", price);
	}

	/** name of a document type as used in preference keys (the types count from 0) */
	public static String documentTypeName(int type) {
		return Applic.getMessage("NomTypeDocument_" + (type + 1));
	}

	/** reads a decimal number; blanks, a comma separator and trailing text are tolerated, 0 if none */
	public static double parseNumber(String s) {
		if (s == null) return 0.0;
		String t = s.trim().replace(',', '.');
		// Only the leading run of number characters is kept, so "12 cm" is read as 12.
		int end = 0;
		while (end < t.length() && ("0123456789.-+eE".indexOf(t.charAt(end)) >= 0)) end++;
		// The kept prefix may still not parse, so it is shortened one character at a time until it
		// does: "1.2.3" gives 1.2 and "1e" gives 1. Text without any digit gives 0.
		while (end > 0) {
			try {
				return Double.parseDouble(t.substring(0, end));
			} catch (NumberFormatException e) {
				end--;
			}
		}
		return 0.0;
	}

	/** reads a whole number; a decimal is truncated, 0 if the text holds no number */
	public static int toInt(String s) {
		if (s == null) return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// Integer.parseInt refuses "12.9" or "3,7". These go through parseNumber, and the cast
			// truncates toward zero: "-2.9" gives -2. Values beyond int range saturate at the int
			// bounds.
			return (int) parseNumber(s);
		}
	}

	/** "2.7.2", "2_7_2" or "272" all give 272 */
	public static int parseVersion(String version) {
		if (version == null) return 0;
		StringBuilder digits = new StringBuilder();
		// Digits are gathered across dots and underscores. Any other character ends the scan, so
		// "2.7-beta" gives 27.
		for (char c : version.trim().toCharArray()) {
			if (Character.isDigit(c)) digits.append(c);
			else if (c != '.' && c != '_') break;
		}
		if (digits.length() == 0) return 0;
		try {
			// Too many digits overflow int and give 0.
			return Integer.parseInt(digits.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String safe(String s) {
		return s == null ? "" : s;
	}

	/**
	 * copies a file, creating the target folder; returns 0, -39 when the disk is full, -1 on any
	 * other failure
	 */
	public static int copyFile(String source, String target) {
		try {
			File dst = new File(target);
			if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
			Files.copy(new File(source).toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			String m = e.getMessage();
			// The disk-full case is told apart only by a message containing "space", in any case.
			if (m != null && m.toLowerCase().contains("space")) return -39;
			return -1;
		}
	}

	/** deletes a file or a folder with everything in it */
	public static void deleteRecursively(File f) {
		if (f == null || !f.exists()) return;
		// listFiles gives null for a plain file, so files go straight to delete. Children are
		// deleted first because a folder must be empty to be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) deleteRecursively(c);
		}
		f.delete();
	}

	public static void centerWindow(Window w) {
		if (w == null) return;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Math.max keeps the top-left corner on the screen when the window is larger than the
		// screen.
		w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2), Math.max(0, (screen.height - w.getHeight()) / 2));
	}

	/** shows the wait cursor on the component */
	public static void setBusy(Component c) {
		if (c != null) c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/** restores the normal cursor */
	public static void clearBusy(Component c) {
		if (c != null) c.setCursor(Cursor.getDefaultCursor());
	}

	public static void pause(int seconds) {
		try {
			// The 1000L makes the product long, so a large count of seconds does not overflow int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** puts into path the outline of rect turned by angle degrees around its centre */
	public static void setRotatedRect(GeneralPath path, Rectangle rect, double angle) {
		// The path is reused; without reset the new outline would be added to the old one.
		path.reset();
		AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(angle), rect.getCenterX(), rect.getCenterY());
		path.append(at.createTransformedShape(rect), false);
	}
}
