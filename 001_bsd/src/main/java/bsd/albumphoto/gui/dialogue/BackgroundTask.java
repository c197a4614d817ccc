/*
 * Opens a file with the desktop's default application on its own thread, so that launching the
 * viewer does not hold up the caller; start() runs run(). A path that is not a regular file, a
 * platform without Desktop support, or a failure while opening is only logged, and nothing is
 * thrown to the caller.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Opens a pdf file with the program of the system, outside the event thread.
 */
public class BackgroundTask extends Thread {

    private final String fileName;

    public BackgroundTask(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File f = new File(fileName);
        if (!f.isFile() || !Desktop.isDesktopSupported()) {
            Applic.getLogger().info("ouverture impossible du fichier " + fileName);
            return;
        }
        try {
            Desktop.getDesktop().open(f);
        } catch (IOException | UnsupportedOperationException e) {
            Applic.getLogger().info("erreur lors de l'ouverture du fichier " + fileName + " : " + e.getMessage());
        }
    }
}
