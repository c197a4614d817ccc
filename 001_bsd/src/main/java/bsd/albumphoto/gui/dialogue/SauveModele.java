/*
 * Asks for the name and title under which the template will be saved. The name is checked, and on
 * success the file name is recorded in the album controller and the title in the settings. Both
 * fields are filled from the settings at construction. confirm only records the name; it writes no
 * file. Each failed check shows a message and leaves the dialog open with nothing changed.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumSettings;
import albumphoto.gui.Applic;
import albumphoto.gui.DocumentManager;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Enregistrement d'un modèle (Studio) : nom du fichier du modèle et titre. Le fichier prend
 * l'extension du type de modèle et se range dans le dossier courant de l'AlbumController.
 */
public class SauveModele extends javax.swing.JDialog {

	private final AlbumSettings settings;
	private final JTextField nameField = new JTextField(24);
	private final JTextField titleField = new JTextField(24);

	public SauveModele(java.awt.Frame parent, boolean modal, AlbumSettings settings) {
		super(parent, modal);
		this.settings = settings;
		setTitle("Enregistrer le modèle");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		form.add(new JLabel("Nom du modèle"));
		form.add(nameField);
		form.add(new JLabel("Titre"));
		form.add(titleField);
		nameField.setText(Formatter.safe(settings.getTypeName()));
		titleField.setText(Formatter.safe(settings.getTitle()));

		Dialogs.layoutForm(this, form, e -> confirm(), e -> dispose());
		pack();
		setLocationRelativeTo(parent);
	}

	private void confirm() {
		// The name is trimmed first, so a name made only of spaces counts as empty.
		String name = nameField.getText().trim();
		if (name.equals("")) {
			Dialogs.showError(this, Applic.getMessage("Message.erreur_saisie_nom"));
			return;
		}
		// A name containing &, :, / or \ is refused.
		if (name.contains("&") || name.contains(":") || name.contains("/") || name.contains("\\")) {
			Dialogs.showError(this, Applic.getMessage("Message.erreur_fichier_caracteres"));
			return;
		}
		// The extension comes from the current document type. If it is null, or the name already
		// ends with it, the name is used as is. With an extension ".ext", "voyage" becomes
		// "voyage.ext" and "voyage.ext" stays unchanged.
		String extension = DocumentManager.getTypeFolder(Applic.getAlbum().getDocumentType());
		String fileName = (extension == null || name.endsWith(extension)) ? name : name + extension;
		// An existing file of that name in the album's current folder is refused, so saving never
		// reuses a name already taken there.
		if (new File(Applic.getAlbum().getFolderPath(), fileName).exists()) {
			Dialogs.showError(this, Applic.getMessage("Message.erreur_fichier_existe"));
			return;
		}
		// The title and file name are written only after all three checks pass.
		settings.setTitle(titleField.getText().trim());
		Applic.getAlbum().setFileName(fileName);
		dispose();
	}
}
