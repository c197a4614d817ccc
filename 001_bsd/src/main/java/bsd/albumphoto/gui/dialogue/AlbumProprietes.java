/*
 * Lets the user edit a template's settings in a form and, on OK, writes them back into the
 * AlbumSettings and has the album controller build the pages. The constructor builds the form,
 * fills it from the settings, then packs and centres the dialog. confirm validates the input,
 * copies every field into the settings and calls applyProperties. It then gives the width, height
 * and the four margins to the two model pages, closes the dialog, and only then calls buildPages.
 * The static flag newDocument chooses between the new and add page modes, and autoUpdate is set
 * after each accepted confirm. firstPage and secondPage may be set by the caller beforehand; if
 * they are still null, empty pages are created.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumSettings;
import albumphoto.gui.Applic;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Propriétés d'un modèle (Studio) : nom, format des pages en mm, marges, nombre de pages,
 * disposition, numérotation et prix. Sur OK les réglages sont appliqués au modèle puis les pages
 * sont construites par l'AlbumController.
 */
public class AlbumProprietes extends javax.swing.JDialog {

	/** vrai pour un nouveau modèle (pages créées), faux pour un ajout au modèle ouvert */
	public static boolean newDocument = false;
	/** levé quand des propriétés viennent d'être appliquées, remis à faux au rechargement du modèle */
	public static boolean autoUpdate = false;

	/** page de couverture servant de modèle aux pages construites */
	public Page firstPage;
	/** page intérieure servant de modèle aux pages construites */
	public Page secondPage;

	/**
	 * The settings object is edited in place. loadValues reads it at construction and only confirm
	 * writes to it, after validation, so cancelling leaves it untouched. It must not be null,
	 * because the constructor reads it at once.
	 */
	private final AlbumSettings settings;

	/**
	 * The fields hold the values as text. They are parsed with Formatter only in confirm and
	 * applyFormat, so what the user typed is read when OK is pressed.
	 */
	private final JTextField nameField = new JTextField(20);
	private final JTextField codeField = new JTextField(20);
	private final JTextField titleField = new JTextField(20);
	private final JTextField widthField = new JTextField(8);
	private final JTextField heightField = new JTextField(8);
	private final JTextField marginInnerField = new JTextField(8);
	private final JTextField marginOuterField = new JTextField(8);
	private final JTextField marginStartField = new JTextField(8);
	private final JTextField marginEndField = new JTextField(8);
	private final JTextField minPagesField = new JTextField(8);
	private final JTextField defaultPagesField = new JTextField(8);
	private final JTextField maxPagesField = new JTextField(8);
	private final JTextField documentPriceField = new JTextField(8);
	private final JTextField pagePriceField = new JTextField(8);
	private final JCheckBox doubleSpreadCheck = new JCheckBox("Double page");
	private final JCheckBox autoLayoutCheck = new JCheckBox("Disposition automatique");
	private final JCheckBox numberedCheck = new JCheckBox("Pages numérotées");
	private final JCheckBox startAtCoverCheck = new JCheckBox("Commence à la couverture");

	public AlbumProprietes(java.awt.Frame parent, boolean modal, AlbumSettings settings) {
		super(parent, modal);
		this.settings = settings;
		buildComponents();
		loadValues();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildComponents() {
		setTitle("Propriétés du modèle");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Zero rows and two columns give as many rows as needed. Each addRow fills a label cell
		// and a field cell, and the four check boxes added below fill two more rows of two.
		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addRow(form, "Nom du modèle", nameField);
		addRow(form, "Code produit", codeField);
		addRow(form, "Titre", titleField);
		addRow(form, "Largeur (mm)", widthField);
		addRow(form, "Hauteur (mm)", heightField);
		addRow(form, "Marge intérieure (mm)", marginInnerField);
		addRow(form, "Marge extérieure (mm)", marginOuterField);
		addRow(form, "Marge haute (mm)", marginStartField);
		addRow(form, "Marge basse (mm)", marginEndField);
		addRow(form, "Pages minimum", minPagesField);
		addRow(form, "Pages par défaut", defaultPagesField);
		addRow(form, "Pages maximum", maxPagesField);
		addRow(form, "Prix du document", documentPriceField);
		addRow(form, "Prix par page", pagePriceField);
		form.add(doubleSpreadCheck);
		form.add(autoLayoutCheck);
		form.add(numberedCheck);
		form.add(startAtCoverCheck);

		// The first action runs confirm, which closes the dialog only when the input passes. The
		// second action disposes it without writing anything.
		Dialogs.layoutForm(this, form, e -> confirm(), e -> dispose());
	}

	private static void addRow(JPanel panel, String label, JComponent field) {
		panel.add(new JLabel(label));
		panel.add(field);
	}

	private void loadValues() {
		nameField.setText(Formatter.safe(settings.getTypeName()));
		codeField.setText(Formatter.safe(settings.getProductCode()));
		titleField.setText(Formatter.safe(settings.getTitle()));
		widthField.setText(Formatter.formatDecimal(settings.getWidth(), 2));
		heightField.setText(Formatter.formatDecimal(settings.getHeight(), 2));
		// The margins are shown from a stored page: index 1 when there are at least two pages,
		// index 0 when there is one, and none when the collection is null or empty, in which case
		// every margin shows 0. With 5 pages, page 1 is used; with 1 page, page 0 is used.
		Page page = settings.getPages() != null && settings.getPages().getPageCount() > 0
				? settings.getPages().getPage(settings.getPages().getPageCount() > 1 ? 1 : 0) : null;
		marginInnerField.setText(Formatter.formatDecimal(page == null ? 0 : page.getMarginInner(), 2));
		marginOuterField.setText(Formatter.formatDecimal(page == null ? 0 : page.getMarginOuter(), 2));
		marginStartField.setText(Formatter.formatDecimal(page == null ? 0 : page.getMarginStart(), 2));
		marginEndField.setText(Formatter.formatDecimal(page == null ? 0 : page.getMarginEnd(), 2));
		minPagesField.setText(Integer.toString(settings.getMinPages()));
		defaultPagesField.setText(Integer.toString(settings.getDefaultPages()));
		maxPagesField.setText(Integer.toString(settings.getMaxPages()));
		documentPriceField.setText(Formatter.formatDecimal(settings.getDocumentPrice(), 2));
		pagePriceField.setText(Formatter.formatDecimal(settings.getPagePrice(), 2));
		doubleSpreadCheck.setSelected(settings.isDoubleSpread());
		autoLayoutCheck.setSelected(settings.isAutoLayout());
		numberedCheck.setSelected(settings.isPageNumbered());
		startAtCoverCheck.setSelected(settings.isStartAtCover());
	}

	/**
	 * OK : contrôle et applique les réglages, puis construit les pages du modèle.
	 */
	private void confirm() {
		// The numbers are parsed before any check, so the validation below works on the values
		// Formatter returns for whatever text is in the fields.
		double width = Formatter.parseNumber(widthField.getText());
		double height = Formatter.parseNumber(heightField.getText());
		int minPages = Formatter.toInt(minPagesField.getText());
		int defaultPages = Formatter.toInt(defaultPagesField.getText());
		int maxPages = Formatter.toInt(maxPagesField.getText());
		if (nameField.getText().trim().equals("")) {
			Dialogs.showError(this, Applic.getMessage("Message.erreur_saisie_nom"));
			return;
		}
		// The rule is width > 0, height > 0 and 1 ≤ min ≤ default ≤ max. For example, min 10,
		// default 20, max 15 fails because max < default, while 10, 10, 10 passes. Margins and
		// prices are not checked.
		if (width <= 0 || height <= 0 || minPages < 1 || defaultPages < minPages || maxPages < defaultPages) {
			Dialogs.showError(this, "Format ou nombre de pages incorrect.");
			return;
		}
		// Writing starts only after both checks pass, so a rejected form changes nothing in the
		// settings. The text fields are trimmed before they are stored.
		settings.setTypeName(nameField.getText().trim());
		settings.setProductCode(codeField.getText().trim());
		settings.setTitle(titleField.getText().trim());
		settings.setWidth(width);
		settings.setHeight(height);
		settings.setMinPages(minPages);
		settings.setDefaultPages(defaultPages);
		settings.setMaxPages(maxPages);
		settings.setDocumentPrice(Formatter.parseNumber(documentPriceField.getText()));
		settings.setPagePrice(Formatter.parseNumber(pagePriceField.getText()));
		settings.setDoubleSpread(doubleSpreadCheck.isSelected());
		settings.setAutoLayout(autoLayoutCheck.isSelected());
		settings.setPageNumbered(numberedCheck.isSelected());
		settings.setStartAtCover(startAtCoverCheck.isSelected());

		// newDocument decides whether pages are created for a new template or added to the open
		// one. The same mode is passed to both applyProperties and buildPages.
		int mode = newDocument ? Applic.PAGE_MODE_NEW : Applic.PAGE_MODE_ADD;
		// The properties are applied to the album before the model pages receive the format and
		// before any pages are built.
		Applic.getAlbum().applyProperties(mode, settings, this);
		if (firstPage == null) firstPage = new Page();
		if (secondPage == null) secondPage = new Page();
		// Both model pages get the same format. Page.setWidth stores the single-page width and
		// recomputes the shown width, which is doubled if that page's format type is double.
		applyFormat(firstPage, width, height);
		applyFormat(secondPage, width, height);
		// autoUpdate is raised and the dialog disposed before buildPages runs, so pages are built
		// after the dialog has closed.
		autoUpdate = true;
		dispose();
		Applic.getAlbum().buildPages(mode, settings, firstPage, secondPage);
	}

	/**
	 * The margin fields are parsed again on each call, so both model pages receive identical
	 * margins taken from the current text.
	 */
	private void applyFormat(Page page, double width, double height) {
		page.setWidth(width);
		page.setHeight(height);
		page.setMarginInner(Formatter.parseNumber(marginInnerField.getText()));
		page.setMarginOuter(Formatter.parseNumber(marginOuterField.getText()));
		page.setMarginStart(Formatter.parseNumber(marginStartField.getText()));
		page.setMarginEnd(Formatter.parseNumber(marginEndField.getText()));
	}
}
