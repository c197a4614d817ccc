/*
 * Stand-in for org.jdesktop.jdic.desktop.Desktop of JDIC (JDesktop Integration Components), which no
 * reachable registry serves. Only open(File) is kept: it hands the file on to java.awt.Desktop and,
 * where that cannot open files, to the system's own opener (open, explorer or xdg-open).
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;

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
            String os = System.getProperty("os.name", "").toLowerCase();
            String opener = os.contains("mac") ? "open" : os.contains("win") ? "explorer" : "xdg-open";
            new ProcessBuilder(opener, file.getAbsolutePath()).start();
        } catch (IOException | UnsupportedOperationException | SecurityException ex) {
            throw new DesktopException("Cannot open " + file + ": " + ex.getMessage(), ex);
        }
    }
}
