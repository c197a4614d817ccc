package bsd.albumphoto.util;

import albumphoto.gui.Applic;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import javax.imageio.ImageIO;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Message boxes and small helpers for the dialogs.
 */
public class Dialogs {

	/**
	 * Lays a form out above an OK / Annuler button bar, OK being the default button.
	 */
	public static void layoutForm(JDialog dialog, JComponent form, ActionListener ok, ActionListener cancel) {
		JButton okButton = new JButton("OK");
		// The buttons do not close the dialog; the ok and cancel listeners have to.
		okButton.addActionListener(ok);
		JButton cancelButton = new JButton(Applic.getMessage("Message.annuler"));
		cancelButton.addActionListener(cancel);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		// Pressing Enter in the form triggers OK.
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(form, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private static String title() {
		String t = Applic.appName;
		// A null application name gives an empty title.
		return (t == null) ? "" : t;
	}

	public static void showMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, title(), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showWarning(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, title(), JOptionPane.WARNING_MESSAGE);
	}

	public static void showError(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, title(), JOptionPane.ERROR_MESSAGE);
	}

	/** yes/no question; true when the user answers yes */
	public static boolean confirm(Component parent, String message) {
		return confirm(parent, message, title());
	}

	public static boolean confirm(Component parent, String message, String dialogTitle) {
		return JOptionPane.showConfirmDialog(parent, message, dialogTitle, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/** ok/cancel with a warning sign; true on ok */
	public static boolean confirmWarning(Component parent, String message) {
		return JOptionPane.showConfirmDialog(parent, message, title(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/** a file path shortened for a menu: the start and the end are kept around "..." */
	public static String formatPath(String path) {
		int max = 60;
		if (path == null || path.length() <= max) return path;
		String name = new File(path).getName();
		// Example: an 80-character path with a 20-character name gives head = max(3, 60 - 20 - 4)
		// = 36. The result is 36 + 3 + 1 + 20 = 60 characters.
		int head = Math.max(3, max - name.length() - 4);
		// A name of 56 characters or more keeps only "...", the separator and the name, so the
		// result can exceed 60.
		if (name.length() + 4 >= max) return "..." + File.separator + name;
		return path.substring(0, head) + "..." + File.separator + name;
	}

	/** image of the class path (path without a leading "/"); null when it is not there */
	public static BufferedImage loadImage(Component owner, String resource) {
		// Lookup goes through the class loader, which is why a leading "/" does not belong in the
		// path.
		URL url = Dialogs.class.getClassLoader().getResource(resource);
		if (url == null) return null;
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			return null;
		}
	}

	/** opens the address in the browser of the system */
	public static void openUrl(String url, boolean external, String target, String features, String name) {
		// Does nothing when the desktop cannot browse. Failures are logged, never thrown.
		if (url == null || !Desktop.isDesktopSupported()) return;
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
			Applic.getLogger().warning("cannot open " + url + " : " + e);
		}
	}

	/** text with every occurrence of target replaced by replacement */
	public static String replaceText(String replacement, String target, String text) {
		// Null text is returned as null. A null or empty target returns the text unchanged. Once
		// target is non-empty, replacement must not be null, as String.replace would throw.
		if (text == null || target == null || target.isEmpty()) return text;
		return text.replace(target, replacement);
	}

	/** enables or disables the component and everything inside it */
	public static void setPanelEnabled(Component c, boolean enabled) {
		c.setEnabled(enabled);
		// Every Swing component is a Container, so the walk reaches every level below c.
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setPanelEnabled(child, enabled);
			}
		}
	}
}
