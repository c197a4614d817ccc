/*
 * Wait dialog with a message, a progress bar, a status line and a cancel button that starts
 * disabled. Its window close box does nothing, so it ends through cancel or through the code that
 * opened it. Its public widgets, together with the static progress bar and the ctrlPressed flag,
 * let other code update progress and read the Ctrl state while the work runs.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;

/**
 * Dialog d'attente générique
 *
 */
public class Attente extends javax.swing.JDialog {

	/**
	 * Disabled when built; callers must enable it before the user can cancel.
	 */
	public javax.swing.JButton cancelButton;
	public javax.swing.JLabel messageLabel;
	public javax.swing.JLabel statusLabel;
	/** true while the Ctrl key is held down in the dialog (the transfer then shows byte counts) */
	public static boolean ctrlPressed = false;
	/**
	 * Static, so each new Attente replaces it, and callers reach the bar of the most recently
	 * built dialog.
	 */
	public static javax.swing.JProgressBar progressBar;

	/** Creates new form */
	public Attente(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		buildComponents();
	}

	private void buildComponents() {

		cancelButton = new javax.swing.JButton();
		messageLabel = new javax.swing.JLabel();
		statusLabel = new javax.swing.JLabel();
		progressBar = new javax.swing.JProgressBar();

		// The close box is ignored, which leaves the cancel button as the user's only way out.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
		setTitle(bundle.getString("Attente.title")); // NOI18N
		setResizable(false);
		getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		cancelButton.setText(bundle.getString("Attente.bout_annuler.text")); // NOI18N
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancelClick(evt);
			}
		});
		getContentPane().add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 70, 90, -1));

		messageLabel.setText(bundle.getString("Attente.libelle.text")); // NOI18N
		getContentPane().add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(21, 16, 370, -1));
		getContentPane().add(progressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 380, -1));
		getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(21, 74, 280, -1));
		// Each press and release stores the current Ctrl state, but only key events delivered to
		// this dialog update the flag.
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent e) {
				ctrlPressed = e.isControlDown();
			}
			public void keyReleased(java.awt.event.KeyEvent e) {
				ctrlPressed = e.isControlDown();
			}
		});

		setSize(new java.awt.Dimension(428, 143));
		setLocationRelativeTo(null);
	}

	/**
	 * Disposes the dialog and sets the album's currentTask to null.
	 */
	private void onCancelClick(java.awt.event.ActionEvent evt) {
		dispose();
		Applic.getAlbum().currentTask = null;
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone launcher that exits the JVM when the window is closed; windowClosing still
		// reaches this listener despite DO_NOTHING_ON_CLOSE.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				Attente dialog = new Attente(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
}
