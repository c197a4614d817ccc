package bsd.albumphoto.gui.dialogue;

/**
 * Dialogue générique fermé par la touche Echap (KeyBindings) ou par close().
 */
public class ActionDialog extends javax.swing.JDialog {

	public ActionDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Escape closes the dialog through these bindings. Without them only close() or the window
		// button would close it.
		new KeyBindings(this).bindKeys(getRootPane());
	}

	/**
	 * Disposes, just as the window close button does.
	 */
	public void close() {
		dispose();
	}
}
