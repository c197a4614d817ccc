/*
 * Asks for two page numbers with spinners and, on OK, swaps those pages through
 * PageCollectionHelper before closing. Cancel only closes. If both numbers are equal, the dialog
 * closes without a swap. Escape is bound through KeyBindings, which is given this dialog.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import albumphoto.gui.PageCollectionHelper;
import bsd.albumphoto.util.Dialogs;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Echange le contenu de deux pages données par leurs numéros.
 */
public class IntervertirPage extends javax.swing.JDialog {

	/**
	 * Each spinner accepts whole numbers from 0 to 9999. They start at 1 and 2, so the default
	 * pair is two different pages.
	 */
	private final JSpinner firstSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 9999, 1));
	private final JSpinner secondSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 9999, 1));

	public IntervertirPage(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Intervertir deux pages");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		form.add(new JLabel(Applic.getMessage("Message.page") + " 1"));
		form.add(firstSpinner);
		form.add(new JLabel(Applic.getMessage("Message.page") + " 2"));
		form.add(secondSpinner);

		Dialogs.layoutForm(this, form, e -> swap(), e -> close());
		new KeyBindings(this).bindKeys(getRootPane());
		pack();
		setLocationRelativeTo(parent);
	}

	private void swap() {
		// The spinner value is read through Number rather than cast to a specific wrapper type.
		int first = ((Number) firstSpinner.getValue()).intValue();
		int second = ((Number) secondSpinner.getValue()).intValue();
		if (first != second) {
			new PageCollectionHelper().swapPages(first, second);
		}
		// The dialog closes whether or not a swap took place.
		close();
	}

	public void close() {
		dispose();
	}
}
