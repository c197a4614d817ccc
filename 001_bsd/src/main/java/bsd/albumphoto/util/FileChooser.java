package bsd.albumphoto.util;

import java.io.File;
import javax.swing.JFileChooser;

/**
 * Save dialog of the program, opened on a folder.
 * kind 1: document (its extension is added by the caller afterwards);
 * kind 2: exported file, written at once, so replacing an existing file is confirmed first.
 */
public class FileChooser extends JFileChooser {

	private final int kind;

	public FileChooser(String directory, int kind) {
		super(directory);
		this.kind = kind;
		setDialogType(JFileChooser.SAVE_DIALOG);
	}

	@Override
	public void approveSelection() {
		File f = getSelectedFile();
		// Returning without calling super keeps the dialog open so another name can be picked.
		// Only kind 2 asks; kind 1 accepts an existing file at once.
		if (kind == 2 && f != null && f.exists()
				&& !Dialogs.confirm(this, "Le fichier " + f.getName() + " existe d\u00e9j\u00e0. Voulez-vous le remplacer ?")) {
			return;
		}
		super.approveSelection();
	}
}
