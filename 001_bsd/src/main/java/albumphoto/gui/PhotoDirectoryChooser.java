/*
 * Lets the user pick the photo folder through an AWT FileDialog that opens at the remembered
 * photos folder, then saves the choice and reloads the album's photo view from it. The two
 * branches differ: the first sizes the dialog to 80% of the screen and counts only null as cancel,
 * while the second also counts "." and "" as cancel and normalises the path. Only a choice that is
 * not cancelled is stored and loaded, with the main frame marked busy during the load.
 */
package albumphoto.gui;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Toolkit;

import bsd.albumphoto.util.Formatter;

public class PhotoDirectoryChooser {

	public static void chooseDirectory() {
		String directoryName;
		boolean cancelled;
		if (Applic.getAlbum().getDocumentManager().useSwingChooser) {
			final FileDialog dialog = new FileDialog(Applic.getMainFrame(), Applic.getMessage("titre.dossier_photos"), FileDialog.LOAD);
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Example: a 1920x1080 screen gives a preferred size of 1536x864.
			final int displayWidth = Math.round((float) screenSize.getWidth() * 0.8f);
			final int displayHeight = Math.round((float) screenSize.getHeight() * 0.8f);
			dialog.setPreferredSize(new Dimension(displayWidth, displayHeight));
			dialog.setDirectory(AppPreferences.getPhotosDirectory());
			// setVisible blocks until the dialog is closed, so getDirectory below reads the user's
			// final choice.
			dialog.setVisible(true);
			// Only the directory of the picked file is kept; the file name itself is ignored.
			directoryName = dialog.getDirectory();
			Applic.getLogger().warning("répertoire sélectionné :" + directoryName);
			cancelled = directoryName == null;
		} else {
			final FileDialog dialog = new FileDialog(Applic.getMainFrame());
			dialog.setTitle(Applic.getMessage("titre.dossier_photos"));
			dialog.setDirectory(AppPreferences.getPhotosDirectory());
			dialog.setMode(FileDialog.LOAD);
			dialog.setVisible(true);
			directoryName = dialog.getDirectory();
			Applic.getLogger().warning("répertoire sélectionné :" + directoryName);
			cancelled = directoryName == null || directoryName.equals(".") || directoryName.equals("");
			if (!cancelled) {
				// Example: "C:\Photos\Trip\" becomes "C:/Photos/Trip/" here and "C:/Photos/Trip"
				// after the next line.
				directoryName = directoryName.replaceAll("[\\\\]", "/");
				// Only one trailing slash is removed.
				if (directoryName.endsWith("/")) directoryName = directoryName.substring(0, directoryName.length() - 1);
			}
		}
		if (!cancelled) {
			System.out.println("GesPhotoChoix setDirectoryPhotos :" + directoryName);
			// The folder is saved before loading; clearBusy is not reached if loadPhotoFolder
			// throws, since there is no finally block.
			AppPreferences.setPhotosDirectory(directoryName);
			Formatter.setBusy(Applic.getMainFrame());
			Applic.getAlbum().loadPhotoFolder(Applic.getAlbum().getPhotoView());
			Formatter.clearBusy(Applic.getMainFrame());
		}
	}

}
