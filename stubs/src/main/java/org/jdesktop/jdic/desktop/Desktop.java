/*
 * Stand-in for org.jdesktop.jdic.desktop.Desktop of JDIC (JDesktop Integration Components), which no
 * reachable registry serves. Only open(File) and browse(URL) are kept: they hand the file or address on
 * to java.awt.Desktop and, where that cannot open it, to the system's own opener (open, explorer or
 * xdg-open).
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

public class Desktop {

    private Desktop() {
    }

    /** Opens the file or folder with the application the system associates with it. */
    public static void open(File file) throws DesktopException {
        if (file == null || !file.exists()) {
            throw new DesktopException("File does not exist: " + file);
        }
        try {
            if (java.awt.Desktop.isDesktopSupported()
                    && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
                java.awt.Desktop.getDesktop().open(file);
                return;
            }
            systemOpen(file.getAbsolutePath());
        } catch (IOException | UnsupportedOperationException | SecurityException ex) {
            throw new DesktopException("Cannot open " + file + ": " + ex.getMessage(), ex);
        }
    }

    /** Opens the address in the system's web browser. */
    public static void browse(URL url) throws DesktopException {
        try {
            if (java.awt.Desktop.isDesktopSupported()
                    && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                java.awt.Desktop.getDesktop().browse(url.toURI());
                return;
            }
            systemOpen(url.toString());
        } catch (IOException | URISyntaxException | UnsupportedOperationException | SecurityException ex) {
            throw new DesktopException("Cannot browse " + url + ": " + ex.getMessage(), ex);
        }
    }

    private static void systemOpen(String target) throws IOException {
        String os = System.getProperty("os.name", "").toLowerCase();
        String opener = os.contains("mac") ? "open" : os.contains("win") ? "explorer" : "xdg-open";
        new ProcessBuilder(opener, target).start();
    }
}
