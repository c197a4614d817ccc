/*
 * Shows a dialog for automatic album composition where the user picks one of three page layouts
 * and a page background colour, then passes both to PhotoIntegrator.integratePhotos. Two fields,
 * type_bordure and couleur, hold the current choice: the layout toggles and preview panels write
 * type_bordure through applyBorderMode, and the colour radio buttons, the "Autre couleur" option
 * and the setBackgroundColor callback write couleur. Each colour change also repaints the three
 * preview panels. The dialog reads those fields only when the compose button is pressed, and
 * either button then disposes the dialog. The constructor relies on couleurs, created by a field
 * initializer, already existing when initComponents runs.
 */
package bsd.albumphoto.gui.dialogue;

import bsd.albumphoto.util.PopCouleur;

import albumphoto.album.AlbumXmlReader;
import albumphoto.album.PhotoIntegrator;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;

/**
 * Modal or modeless depending on the constructor flag. The layout of the dialog is fixed by
 * absolute coordinates inside optionsPanel and by a GroupLayout for the content pane.
 */
public class Composition extends javax.swing.JDialog {

	/**
	 * Layout code handed to integratePhotos. It starts at PhotoIntegrator.pageLeft, which is the
	 * value the constructor highlights through applyBorderMode, and changes only inside
	 * applyBorderMode.
	 */
	private int type_bordure = PhotoIntegrator.pageLeft;
	/**
	 * Colour code handed to integratePhotos and parsed by AlbumXmlReader.parseColor for the
	 * previews. It starts as whiteColor, matching the radio button preselected in initComponents.
	 */
	private String couleur = PhotoIntegrator.whiteColor;
	
	/**
	 * Created by a field initializer, so it exists before the constructor body runs
	 * initComponents, which stores this same object in colorCombo. Because that assignment
	 * compiles, PopCouleur is a JComboBox. It receives this dialog, and the public
	 * setBackgroundColor below has the signature of a callback taking a PopCouleur source.
	 */
	public PopCouleur couleurs = new PopCouleur(this);

	/**
	 * Each step after initComponents touches components that initComponents creates, so the call
	 * must come first, or these lines would hit null fields.
	 */
	public Composition(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Outlines the full-page preview in orange and bolds its label, matching the initial
		// type_bordure.
		applyBorderMode(PhotoIntegrator.pageLeft);
		// Writes a static field of PhotoIntegrator, so opening this dialog resets placement for
		// every user of that class, not only for this dialog.
		PhotoIntegrator.placement = 0;
		// Preselects red in the picker. This is the value getSelectedColorCode returns if the user
		// chooses "Autre couleur" without touching the picker.
		couleurs.selectValue(PopCouleur.colorToHex(Color.RED));
		// The picker stays disabled until "Autre couleur" is chosen, so picker changes are not
		// offered while a fixed colour is selected.
		colorCombo.setEnabled(false);
		// The handler ignores its event, so null is passed. It paints the three previews white and
		// sets couleur, keeping them in step with the preselected white radio button.
		selectWhiteBackground(null);
	}

	/**
	 * Builds every component, wires each listener to one of the handler methods below, and fixes
	 * the dialog size. Font style 0 is Font.PLAIN throughout. In the AbsoluteConstraints used
	 * here, the arguments are x, y, width and height, and -1 means the preferred size.
	 */
	private void initComponents() {
		colorGroup = new javax.swing.ButtonGroup();
		optionsPanel = new javax.swing.JPanel();
		wideBorderToggle = new javax.swing.JToggleButton();
		fullPageToggle = new javax.swing.JToggleButton();
		narrowBorderToggle = new javax.swing.JToggleButton();
		fullPagePreview = new javax.swing.JPanel();
		fullPageSpine = new javax.swing.JPanel();
		fullPageRightPage = new javax.swing.JPanel();
		fullPageLeftPage = new javax.swing.JPanel();
		wideBorderPreview = new javax.swing.JPanel();
		wideBorderSpine = new javax.swing.JPanel();
		wideBorderLeftPage = new javax.swing.JPanel();
		wideBorderRightPage = new javax.swing.JPanel();
		wideBorderInnerPreview = new javax.swing.JPanel();
		wideBorderInnerSpine = new javax.swing.JPanel();
		wideBorderInnerLeft = new javax.swing.JPanel();
		wideBorderInnerRight = new javax.swing.JPanel();
		narrowBorderPreview = new javax.swing.JPanel();
		narrowBorderSpine = new javax.swing.JPanel();
		narrowBorderLeftPage = new javax.swing.JPanel();
		narrowBorderRightPage = new javax.swing.JPanel();
		narrowBorderInnerPreview = new javax.swing.JPanel();
		narrowBorderInnerSpine = new javax.swing.JPanel();
		narrowBorderInnerLeft = new javax.swing.JPanel();
		narrowBorderInnerRight = new javax.swing.JPanel();
		composeButton = new javax.swing.JButton();
		colorLabel = new javax.swing.JLabel();
		whiteButton = new javax.swing.JRadioButton();
		blackButton = new javax.swing.JRadioButton();
		beigeButton = new javax.swing.JRadioButton();
		cancelButton = new javax.swing.JButton();
		textLabel = new javax.swing.JLabel();
		choiceLabel = new javax.swing.JLabel();
		// the colour picker itself serves as the combo box
		colorCombo = couleurs;
		otherColorButton = new javax.swing.JRadioButton();

		// Closing from the title bar disposes only this dialog. The buttons below call dispose
		// themselves.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Composition automatique");
		optionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		// The three toggles are drawn as orange underlined HTML text with no border or fill. Their
		// own selected state is never read here; applyBorderMode shows which layout is chosen by
		// adding or removing a bold tag after "<html>".
		wideBorderToggle.setFont(new java.awt.Font("Dialog", 0, 11));
		wideBorderToggle.setForeground(new java.awt.Color(255, 102, 0));
		wideBorderToggle.setText("<html><u>Photos avec bordures larges</u></html>");
		wideBorderToggle.setBorderPainted(false);
		wideBorderToggle.setContentAreaFilled(false);
		// Sends this toggle to PhotoIntegrator.pageFull through selectWideBorder.
		wideBorderToggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectWideBorder(evt);
			}
		});
		optionsPanel.add(wideBorderToggle, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 90, 210, 20));

		fullPageToggle.setFont(new java.awt.Font("Dialog", 0, 11));
		fullPageToggle.setForeground(new java.awt.Color(255, 102, 0));
		fullPageToggle.setText("<html><u>Photos dites \"pleine page\"</u></html>");
		fullPageToggle.setBorderPainted(false);
		fullPageToggle.setContentAreaFilled(false);
		// Sends this toggle to PhotoIntegrator.pageLeft through selectFullPage.
		fullPageToggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectFullPage(evt);
			}
		});
		// Height -1 lets this toggle take its preferred height, while the other two toggles are
		// fixed at 20.
		optionsPanel.add(fullPageToggle, new org.netbeans.lib.awtextra.AbsoluteConstraints(7, 90, 210,
				-1));

		narrowBorderToggle.setFont(new java.awt.Font("Dialog", 0, 11));
		narrowBorderToggle.setForeground(new java.awt.Color(255, 102, 0));
		narrowBorderToggle.setText("<html><u>Photos avec bordures &eacute;troites</u></html>");
		narrowBorderToggle.setBorderPainted(false);
		narrowBorderToggle.setContentAreaFilled(false);
		// Sends this toggle to PhotoIntegrator.pageRight through selectNarrowBorder.
		narrowBorderToggle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectNarrowBorder(evt);
			}
		});
		optionsPanel.add(narrowBorderToggle, new org.netbeans.lib.awtextra.AbsoluteConstraints(207, 90,
				210, 20));

		// This thick orange border is replaced by applyBorderMode in the constructor, so it is
		// never what the user sees.
		fullPagePreview.setBackground(new java.awt.Color(200, 255, 200));
		fullPagePreview.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255,
				102, 0), 6));
		fullPagePreview.setMinimumSize(new Dimension(100, 100));
		fullPagePreview.setPreferredSize(new Dimension(190, 78));
		// A press and a click both fire on one mouse click, so applyBorderMode runs twice with the
		// same mode. This is harmless because that method clears every highlight before setting
		// one.
		fullPagePreview.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				selectFullPageOnClick(evt);
			}

			public void mousePressed(java.awt.event.MouseEvent evt) {
				selectFullPageOnPress(evt);
			}
		});

		fullPagePreview.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		// The spine is 2 pixels wide (preferred size 2x78) at x 94. With the left page covering x
		// 1 to 94 and the right page starting at x 97, the pages leave almost no margin, and the
		// preview background shows only in a 1-pixel frame.
		fullPageSpine.setBackground(new java.awt.Color(255, 255, 255));
		fullPageSpine.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204,
				204, 204)));
		fullPageSpine.setPreferredSize(new Dimension(2, 78));
		fullPageSpine.setRequestFocusEnabled(false);
		fullPageSpine.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout fullPageSpineLayout = new org.jdesktop.layout.GroupLayout(
				fullPageSpine);
		fullPageSpine.setLayout(fullPageSpineLayout);
		// In this GroupLayout, 32767 is the largest size, so the panel may stretch. The minimums 0
		// and 76 keep it at least 76 pixels tall.
		fullPageSpineLayout.setHorizontalGroup(fullPageSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
		fullPageSpineLayout.setVerticalGroup(fullPageSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		fullPagePreview.add(fullPageSpine, new org.netbeans.lib.awtextra.AbsoluteConstraints(94, 1, -1,
				-1));

		fullPageRightPage.setBackground(new java.awt.Color(200, 255, 200));
		fullPageRightPage.setRequestFocusEnabled(false);
		fullPageRightPage.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout fullPageRightPageLayout = new org.jdesktop.layout.GroupLayout(
				fullPageRightPage);
		fullPageRightPage.setLayout(fullPageRightPageLayout);
		fullPageRightPageLayout.setHorizontalGroup(fullPageRightPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 90, 32767));
		fullPageRightPageLayout.setVerticalGroup(fullPageRightPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		fullPagePreview.add(fullPageRightPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(97, 1,
				90, 76));

		fullPageLeftPage.setBackground(new java.awt.Color(200, 255, 200));
		fullPageLeftPage.setRequestFocusEnabled(false);
		fullPageLeftPage.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout fullPageLeftPageLayout = new org.jdesktop.layout.GroupLayout(
				fullPageLeftPage);
		fullPageLeftPage.setLayout(fullPageLeftPageLayout);
		fullPageLeftPageLayout.setHorizontalGroup(fullPageLeftPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 94, 32767));
		fullPageLeftPageLayout.setVerticalGroup(fullPageLeftPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		fullPagePreview.add(fullPageLeftPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(1, 1, 94,
				76));

		optionsPanel.add(fullPagePreview, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 188,
				79));

		// Starts white and black-bordered. The colour handlers repaint this background, which
		// shows around the inner pages as the page margin.
		wideBorderPreview.setBackground(new java.awt.Color(255, 255, 255));
		wideBorderPreview.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0,
				0)));
		wideBorderPreview.setMinimumSize(new Dimension(100, 100));
		wideBorderPreview.setPreferredSize(new Dimension(190, 78));
		wideBorderPreview.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				selectWideBorderOnClick(evt);
			}

			public void mousePressed(java.awt.event.MouseEvent evt) {
				selectWideBorderOnPress(evt);
			}
		});

		wideBorderPreview.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		wideBorderSpine.setBackground(new java.awt.Color(255, 255, 255));
		wideBorderSpine.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204,
				204, 204)));
		wideBorderSpine.setPreferredSize(new Dimension(2, 78));
		wideBorderSpine.setRequestFocusEnabled(false);
		wideBorderSpine.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout wideBorderSpineLayout = new org.jdesktop.layout.GroupLayout(
				wideBorderSpine);
		wideBorderSpine.setLayout(wideBorderSpineLayout);
		wideBorderSpineLayout.setHorizontalGroup(wideBorderSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
		wideBorderSpineLayout.setVerticalGroup(wideBorderSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		wideBorderPreview.add(wideBorderSpine, new org.netbeans.lib.awtextra.AbsoluteConstraints(94, 1,
				-1, -1));

		// The left and right pages here are 72x58 at x 12 and x 105 and y 11. This leaves roughly
		// 11 to 12 pixels of background around each page in the 188x79 preview, a wider margin
		// than in the narrow preview.
		wideBorderLeftPage.setBackground(new java.awt.Color(200, 255, 200));
		wideBorderLeftPage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		wideBorderLeftPage.setRequestFocusEnabled(false);
		wideBorderLeftPage.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout wideBorderLeftPageLayout = new org.jdesktop.layout.GroupLayout(
				wideBorderLeftPage);
		wideBorderLeftPage.setLayout(wideBorderLeftPageLayout);
		wideBorderLeftPageLayout.setHorizontalGroup(wideBorderLeftPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 70, 32767));
		wideBorderLeftPageLayout.setVerticalGroup(wideBorderLeftPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 56, 32767));
		wideBorderPreview.add(wideBorderLeftPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(12,
				11, 72, 58));

		wideBorderRightPage.setBackground(new java.awt.Color(200, 255, 200));
		wideBorderRightPage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		wideBorderRightPage.setRequestFocusEnabled(false);
		wideBorderRightPage.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout wideBorderRightPageLayout = new org.jdesktop.layout.GroupLayout(
				wideBorderRightPage);
		wideBorderRightPage.setLayout(wideBorderRightPageLayout);
		wideBorderRightPageLayout.setHorizontalGroup(wideBorderRightPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 70, 32767));
		wideBorderRightPageLayout.setVerticalGroup(wideBorderRightPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 56, 32767));
		wideBorderPreview.add(wideBorderRightPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(105,
				11, 72, 58));

		// This nested preview is added at x 430 inside wideBorderPreview, which is only 188 wide,
		// so none of it falls inside its parent's bounds.
		wideBorderInnerPreview.setBackground(new java.awt.Color(255, 255, 255));
		wideBorderInnerPreview.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				0, 0, 0)));
		wideBorderInnerPreview.setMinimumSize(new Dimension(100, 100));
		wideBorderInnerPreview.setPreferredSize(new Dimension(190, 78));
		wideBorderInnerPreview.setRequestFocusEnabled(false);
		wideBorderInnerPreview.setVerifyInputWhenFocusTarget(false);
		wideBorderInnerPreview.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		wideBorderInnerSpine.setBackground(new java.awt.Color(255, 255, 255));
		wideBorderInnerSpine.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		wideBorderInnerSpine.setPreferredSize(new Dimension(2, 78));
		org.jdesktop.layout.GroupLayout wideBorderInnerSpineLayout = new org.jdesktop.layout.GroupLayout(
				wideBorderInnerSpine);
		wideBorderInnerSpine.setLayout(wideBorderInnerSpineLayout);
		wideBorderInnerSpineLayout.setHorizontalGroup(wideBorderInnerSpineLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
		wideBorderInnerSpineLayout.setVerticalGroup(wideBorderInnerSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		wideBorderInnerPreview.add(wideBorderInnerSpine, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				94, 1, -1, -1));

		wideBorderInnerLeft.setBackground(new java.awt.Color(200, 255, 200));
		wideBorderInnerLeft.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204,
				204, 204)));
		org.jdesktop.layout.GroupLayout wideBorderInnerLeftLayout = new org.jdesktop.layout.GroupLayout(
				wideBorderInnerLeft);
		wideBorderInnerLeft.setLayout(wideBorderInnerLeftLayout);
		wideBorderInnerLeftLayout.setHorizontalGroup(wideBorderInnerLeftLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 71, 32767));
		wideBorderInnerLeftLayout.setVerticalGroup(wideBorderInnerLeftLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 56, 32767));
		wideBorderInnerPreview.add(wideBorderInnerLeft, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				12, 11, 73, 58));

		wideBorderInnerRight.setBackground(new java.awt.Color(200, 255, 200));
		wideBorderInnerRight.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		org.jdesktop.layout.GroupLayout wideBorderInnerRightLayout = new org.jdesktop.layout.GroupLayout(
				wideBorderInnerRight);
		wideBorderInnerRight.setLayout(wideBorderInnerRightLayout);
		wideBorderInnerRightLayout.setHorizontalGroup(wideBorderInnerRightLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 71, 32767));
		wideBorderInnerRightLayout.setVerticalGroup(wideBorderInnerRightLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 56, 32767));
		wideBorderInnerPreview.add(wideBorderInnerRight, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				104, 11, 73, 58));

		wideBorderPreview.add(wideBorderInnerPreview, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				430, 0, 188, 79));

		optionsPanel.add(wideBorderPreview, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 0, 188,
				79));

		// Starts white and black-bordered, and is repainted by the colour handlers like the other
		// previews.
		narrowBorderPreview.setBackground(new java.awt.Color(255, 255, 255));
		narrowBorderPreview.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0,
				0, 0)));
		narrowBorderPreview.setMinimumSize(new Dimension(100, 100));
		narrowBorderPreview.setPreferredSize(new Dimension(190, 78));
		narrowBorderPreview.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				selectNarrowBorderOnClick(evt);
			}

			public void mousePressed(java.awt.event.MouseEvent evt) {
				selectNarrowBorderOnPress(evt);
			}
		});

		narrowBorderPreview.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		narrowBorderSpine.setBackground(new java.awt.Color(255, 255, 255));
		narrowBorderSpine.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204,
				204, 204)));
		narrowBorderSpine.setPreferredSize(new Dimension(2, 78));
		narrowBorderSpine.setRequestFocusEnabled(false);
		narrowBorderSpine.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout narrowBorderSpineLayout = new org.jdesktop.layout.GroupLayout(
				narrowBorderSpine);
		narrowBorderSpine.setLayout(narrowBorderSpineLayout);
		narrowBorderSpineLayout.setHorizontalGroup(narrowBorderSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
		narrowBorderSpineLayout.setVerticalGroup(narrowBorderSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		narrowBorderPreview.add(narrowBorderSpine, new org.netbeans.lib.awtextra.AbsoluteConstraints(94,
				1, -1, -1));

		// Pages of 86x69 at x 5 and 84x69 at x 99, both at y 5, leave a margin of about 5 pixels.
		// This places the margin between the full-page layout and the wide layout.
		narrowBorderLeftPage.setBackground(new java.awt.Color(200, 255, 200));
		narrowBorderLeftPage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		narrowBorderLeftPage.setRequestFocusEnabled(false);
		narrowBorderLeftPage.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout narrowBorderLeftPageLayout = new org.jdesktop.layout.GroupLayout(
				narrowBorderLeftPage);
		narrowBorderLeftPage.setLayout(narrowBorderLeftPageLayout);
		narrowBorderLeftPageLayout.setHorizontalGroup(narrowBorderLeftPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 84, 32767));
		narrowBorderLeftPageLayout.setVerticalGroup(narrowBorderLeftPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 67, 32767));
		narrowBorderPreview.add(narrowBorderLeftPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(5,
				5, 86, 69));

		narrowBorderRightPage.setBackground(new java.awt.Color(200, 255, 200));
		narrowBorderRightPage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		narrowBorderRightPage.setRequestFocusEnabled(false);
		narrowBorderRightPage.setVerifyInputWhenFocusTarget(false);
		org.jdesktop.layout.GroupLayout narrowBorderRightPageLayout = new org.jdesktop.layout.GroupLayout(
				narrowBorderRightPage);
		narrowBorderRightPage.setLayout(narrowBorderRightPageLayout);
		narrowBorderRightPageLayout.setHorizontalGroup(narrowBorderRightPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 82, 32767));
		narrowBorderRightPageLayout.setVerticalGroup(narrowBorderRightPageLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 67, 32767));
		narrowBorderPreview.add(narrowBorderRightPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				99, 5, 84, 69));

		narrowBorderInnerPreview.setBackground(new java.awt.Color(255, 255, 255));
		narrowBorderInnerPreview.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				0, 0, 0)));
		narrowBorderInnerPreview.setMinimumSize(new Dimension(100, 100));
		narrowBorderInnerPreview.setPreferredSize(new Dimension(190, 78));
		narrowBorderInnerPreview.setRequestFocusEnabled(false);
		narrowBorderInnerPreview.setVerifyInputWhenFocusTarget(false);
		narrowBorderInnerPreview.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		narrowBorderInnerSpine.setBackground(new java.awt.Color(255, 255, 255));
		narrowBorderInnerSpine.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		narrowBorderInnerSpine.setPreferredSize(new Dimension(2, 78));
		org.jdesktop.layout.GroupLayout narrowBorderInnerSpineLayout = new org.jdesktop.layout.GroupLayout(
				narrowBorderInnerSpine);
		narrowBorderInnerSpine.setLayout(narrowBorderInnerSpineLayout);
		narrowBorderInnerSpineLayout.setHorizontalGroup(narrowBorderInnerSpineLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
		narrowBorderInnerSpineLayout.setVerticalGroup(narrowBorderInnerSpineLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 76, 32767));
		narrowBorderInnerPreview.add(narrowBorderInnerSpine, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				94, 1, -1, -1));

		narrowBorderInnerLeft.setBackground(new java.awt.Color(200, 255, 200));
		narrowBorderInnerLeft.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		org.jdesktop.layout.GroupLayout narrowBorderInnerLeftLayout = new org.jdesktop.layout.GroupLayout(
				narrowBorderInnerLeft);
		narrowBorderInnerLeft.setLayout(narrowBorderInnerLeftLayout);
		narrowBorderInnerLeftLayout.setHorizontalGroup(narrowBorderInnerLeftLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 71, 32767));
		narrowBorderInnerLeftLayout.setVerticalGroup(narrowBorderInnerLeftLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 56, 32767));
		narrowBorderInnerPreview.add(narrowBorderInnerLeft, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				12, 11, 73, 58));

		narrowBorderInnerRight.setBackground(new java.awt.Color(200, 255, 200));
		narrowBorderInnerRight.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				204, 204, 204)));
		org.jdesktop.layout.GroupLayout narrowBorderInnerRightLayout = new org.jdesktop.layout.GroupLayout(
				narrowBorderInnerRight);
		narrowBorderInnerRight.setLayout(narrowBorderInnerRightLayout);
		narrowBorderInnerRightLayout.setHorizontalGroup(narrowBorderInnerRightLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 71, 32767));
		narrowBorderInnerRightLayout.setVerticalGroup(narrowBorderInnerRightLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(0, 56, 32767));
		narrowBorderInnerPreview.add(narrowBorderInnerRight, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				104, 11, 73, 58));

		// Like the wide preview, this nested panel sits at x 430 inside a 188-wide parent.
		narrowBorderPreview.add(narrowBorderInnerPreview, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				430, 0, 188, 79));

		optionsPanel.add(narrowBorderPreview, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 0,
				188, 79));

		composeButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		composeButton.setText("Composition automatique");
		// Runs composeAndClose, which calls integratePhotos with the current type_bordure and
		// couleur.
		composeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				composeAndClose(evt);
			}
		});

		colorLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		colorLabel.setText("Couleur du fond des pages :");
		// colorGroup makes the four colour radio buttons mutually exclusive. White is preselected
		// here to agree with the initial couleur.
		colorGroup.add(whiteButton);
		whiteButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		whiteButton.setSelected(true);
		whiteButton.setText("Blanc");
		whiteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectWhiteBackground(evt);
			}
		});

		colorGroup.add(blackButton);
		blackButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		blackButton.setText("Noir");
		blackButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectBlackBackground(evt);
			}
		});

		colorGroup.add(beigeButton);
		beigeButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		beigeButton.setText("Beige clair");
		beigeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectBeigeBackground(evt);
			}
		});

		cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		cancelButton.setText("Annuler");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelDialog(evt);
			}
		});

		textLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		// getBundle and getString throw MissingResourceException if the bundle or a key cannot be
		// found. The dialog's construction would then fail inside initComponents.
		ResourceBundle labels = ResourceBundle.getBundle(
				"bsd/albumphoto/locale/Bundle");
		textLabel.setText(labels.getString("composition.texte"));
		choiceLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		choiceLabel.setText(labels.getString("composition.choix"));
		colorCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
		// Any action on the picker goes to comboChoice.
		colorCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboChoice(evt);
			}
		});

		// "Autre couleur" joins the same group, so choosing it deselects the three fixed colours.
		// Its handler then enables the picker.
		colorGroup.add(otherColorButton);
		otherColorButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		otherColorButton.setText("Autre couleur");
		otherColorButton.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		otherColorButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				otherColorButtonActionPerformed(evt);
			}
		});

		// Rows from top to bottom are: the text label (63 high), the choice label, optionsPanel
		// (fixed 134 high), the colour row aligned on baselines, then the cancel and compose
		// buttons. Horizontally, cancelButton stretches and composeButton keeps 380 pixels.
		org.jdesktop.layout.GroupLayout compositionLayout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(compositionLayout);
		compositionLayout.setHorizontalGroup(compositionLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				compositionLayout.createSequentialGroup().add(
						compositionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(compositionLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(optionsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767))
								.add(compositionLayout
										.createSequentialGroup()
										.add(31, 31, 31)
										.add(compositionLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.LEADING)
												.add(choiceLabel,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														240,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(textLabel,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														617,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
								.add(compositionLayout
										.createSequentialGroup()
										.add(33, 33, 33)
										.add(compositionLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.LEADING)
												.add(compositionLayout
														.createSequentialGroup()
														.add(compositionLayout
																.createParallelGroup(
																		org.jdesktop.layout.GroupLayout.LEADING)
																.add(colorLabel,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																		167,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																.add(compositionLayout
																		.createSequentialGroup()
																		.add(165, 165, 165)
																		.add(whiteButton,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				65,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.add(2, 2, 2)
																		.add(blackButton,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				61,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(beigeButton)))
														.addPreferredGap(
																org.jdesktop.layout.LayoutStyle.UNRELATED)
																.add(otherColorButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																		104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(colorCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														137,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
												.add(compositionLayout
														.createSequentialGroup()
														.add(cancelButton,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																32767)
														.addPreferredGap(
																org.jdesktop.layout.LayoutStyle.UNRELATED)
														.add(composeButton,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																380,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(32, 32, 32)))))
						.addContainerGap()));
		compositionLayout.setVerticalGroup(compositionLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				compositionLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(textLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 63,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
						.add(choiceLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(7, 7, 7)
						.add(optionsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(compositionLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(colorLabel).add(whiteButton).add(beigeButton).add(blackButton)
								.add(otherColorButton)
										.add(colorCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.add(23, 23, 23)
						.add(compositionLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(composeButton).add(cancelButton))
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767)));
		// Sets an explicit 684x383 size instead of packing. setLocationRelativeTo(null) then
		// centres the dialog on the screen.
		setSize(new java.awt.Dimension(684, 383));
		setLocationRelativeTo(null);
	}

	/**
	 * Integration runs before dispose, so if integratePhotos throws, the exception propagates and
	 * the dialog stays open. The handler rereads neither the radio buttons nor the picker; it
	 * relies on the fields the other handlers keep current.
	 */
	private void composeAndClose(java.awt.event.ActionEvent evt) {
		PhotoIntegrator integrator = new PhotoIntegrator();
		integrator.integratePhotos(type_bordure, couleur);
		dispose();
	}

	/**
	 * Maps the wide-border toggle to PhotoIntegrator.pageFull. The matching mouse handlers on
	 * wideBorderPreview use the same constant.
	 */
	private void selectWideBorder(java.awt.event.ActionEvent evt) {
		applyBorderMode(PhotoIntegrator.pageFull);
	}

	/**
	 * Maps the full-page toggle to PhotoIntegrator.pageLeft, the same value the constructor
	 * applies.
	 */
	private void selectFullPage(java.awt.event.ActionEvent evt) {
		applyBorderMode(PhotoIntegrator.pageLeft);
	}

	/**
	 * Maps the narrow-border toggle to PhotoIntegrator.pageRight.
	 */
	private void selectNarrowBorder(java.awt.event.ActionEvent evt) {
		applyBorderMode(PhotoIntegrator.pageRight);
	}

	private void selectFullPageOnClick(java.awt.event.MouseEvent evt) {
		applyBorderMode(PhotoIntegrator.pageLeft);
	}

	/**
	 * Disables the picker, stores the white code in couleur, and parses that code once per
	 * preview. The same steps, with the black and beige constants, make up the next two handlers.
	 */
	private void selectWhiteBackground(java.awt.event.ActionEvent evt) {
		colorCombo.setEnabled(false);
		couleur = PhotoIntegrator.whiteColor;
		wideBorderPreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.whiteColor));
		narrowBorderPreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.whiteColor));
		fullPagePreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.whiteColor));
	}

	private void selectBlackBackground(java.awt.event.ActionEvent evt) {
		colorCombo.setEnabled(false);
		couleur = PhotoIntegrator.blackColor;
		wideBorderPreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.blackColor));
		narrowBorderPreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.blackColor));
		fullPagePreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.blackColor));
	}

	private void selectBeigeBackground(java.awt.event.ActionEvent evt) {
		colorCombo.setEnabled(false);
		couleur = PhotoIntegrator.beigeColor;
		wideBorderPreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.beigeColor));
		narrowBorderPreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.beigeColor));
		fullPagePreview.setBackground(AlbumXmlReader.parseColor(PhotoIntegrator.beigeColor));
	}

	/**
	 * Discards the choice. Neither field nor any PhotoIntegrator call is touched, apart from the
	 * placement reset that already happened in the constructor.
	 */
	private void cancelDialog(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void selectNarrowBorderOnClick(java.awt.event.MouseEvent evt) {
		applyBorderMode(PhotoIntegrator.pageRight);
	}

	private void selectWideBorderOnClick(java.awt.event.MouseEvent evt) {
		applyBorderMode(PhotoIntegrator.pageFull);
	}

	private void selectFullPageOnPress(java.awt.event.MouseEvent evt) {
		applyBorderMode(PhotoIntegrator.pageLeft);
	}

	private void selectWideBorderOnPress(java.awt.event.MouseEvent evt) {
		applyBorderMode(PhotoIntegrator.pageFull);
	}

	private void selectNarrowBorderOnPress(java.awt.event.MouseEvent evt) {
		applyBorderMode(PhotoIntegrator.pageRight);
	}

	/**
	 * Reads whatever the picker currently holds instead of waiting for a new pick. If the user has
	 * not touched the picker since the constructor, this is red's code. Later picks arrive through
	 * setBackgroundColor.
	 */
	private void otherColorButtonActionPerformed(java.awt.event.ActionEvent evt) {
		colorCombo.setEnabled(true);
		couleur = couleurs.getSelectedColorCode();
		wideBorderPreview.setBackground(AlbumXmlReader.parseColor(couleur));
		narrowBorderPreview.setBackground(AlbumXmlReader.parseColor(couleur));
		fullPagePreview.setBackground(AlbumXmlReader.parseColor(couleur));
	}

	private void comboChoice(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Stores the mode, then resets all three previews to a 1-pixel dark grey border. It strips any
	 * "<html><b>" back to "<html>" before marking the match, so each label has at most one bold
	 * tag however often it runs. For example, "<html><u>Photos dites ...</u></html>" becomes
	 * "<html><b><u>Photos dites ...</u></html>". The closing "</html>" does not match "<html>", so
	 * only the opening tag changes. A mode equal to none of the three constants leaves every
	 * preview unhighlighted but is still stored.
	 */
	private void applyBorderMode(int mode) {
		type_bordure = mode;
		fullPagePreview.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		wideBorderPreview.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		narrowBorderPreview.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		wideBorderToggle.setText(wideBorderToggle.getText().replaceAll("<html><b>", "<html>"));
		fullPageToggle.setText(fullPageToggle.getText().replaceAll("<html><b>", "<html>"));
		narrowBorderToggle.setText(narrowBorderToggle.getText().replaceAll("<html><b>", "<html>"));
		if (mode == PhotoIntegrator.pageLeft) {
			fullPagePreview.setBorder(BorderFactory.createLineBorder(Color.ORANGE, 2));
			fullPageToggle.setText(fullPageToggle.getText().replaceAll("<html>", "<html><b>"));
		}
		if (mode == PhotoIntegrator.pageRight) {
			narrowBorderPreview.setBorder(BorderFactory.createLineBorder(Color.ORANGE, 2));
			narrowBorderToggle.setText(narrowBorderToggle.getText().replaceAll("<html>", "<html><b>"));
		}
		if (mode == PhotoIntegrator.pageFull) {
			wideBorderPreview.setBorder(BorderFactory.createLineBorder(Color.ORANGE, 2));
			wideBorderToggle.setText(wideBorderToggle.getText().replaceAll("<html>", "<html><b>"));
		}
	}

	/**
	 * Callback that takes a colour from the picker. source and name are not used. The colour
	 * string produced by colorToHex replaces couleur whichever radio button is selected, and
	 * the previews are redrawn from that same string.
	 */
	public void setBackgroundColor(PopCouleur source, String name, Color color) {
		// Unlike the radio handlers, this does not change whether the picker is enabled or which
		// radio button is selected.
		couleur = PopCouleur.colorToHex(color);
		wideBorderPreview.setBackground(AlbumXmlReader.parseColor(couleur));
		narrowBorderPreview.setBackground(AlbumXmlReader.parseColor(couleur));
		fullPagePreview.setBackground(AlbumXmlReader.parseColor(couleur));
	}

	/**
	 * Standalone launcher that builds the dialog on the event dispatch thread with a new JFrame
	 * that is never shown as its parent. setVisible on a modal dialog blocks in this runnable
	 * until the dialog is hidden.
	 */
	public static void main(final String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				Composition dialog = new Composition(new javax.swing.JFrame(), true);
				// windowClosing fires only when the window is closed from its title bar. Annuler
				// and the compose button call dispose directly, which does not pass through this
				// listener, so System.exit is not called from them.
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	/**
	 * Components created in initComponents and read by the handlers. colorCombo refers to the same
	 * object as the public couleurs field, so enabling one enables the other.
	 */
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton composeButton;
	private javax.swing.JComboBox colorCombo;
	private javax.swing.JLabel colorLabel;
	private javax.swing.JLabel textLabel;
	private javax.swing.JLabel choiceLabel;
	private javax.swing.JPanel fullPageRightPage;
	private javax.swing.JPanel narrowBorderLeftPage;
	private javax.swing.JPanel narrowBorderRightPage;
	private javax.swing.JPanel narrowBorderInnerLeft;
	private javax.swing.JPanel narrowBorderInnerRight;
	private javax.swing.JPanel fullPageSpine;
	private javax.swing.JPanel wideBorderSpine;
	private javax.swing.JPanel wideBorderInnerPreview;
	private javax.swing.JPanel wideBorderInnerSpine;
	private javax.swing.JPanel narrowBorderSpine;
	private javax.swing.JPanel narrowBorderInnerPreview;
	private javax.swing.JPanel narrowBorderInnerSpine;
	private javax.swing.JPanel fullPageLeftPage;
	private javax.swing.JPanel optionsPanel;
	private javax.swing.JPanel wideBorderLeftPage;
	private javax.swing.JPanel wideBorderRightPage;
	private javax.swing.JPanel wideBorderInnerLeft;
	private javax.swing.JPanel wideBorderInnerRight;
	private javax.swing.JPanel narrowBorderPreview;
	private javax.swing.JPanel wideBorderPreview;
	private javax.swing.JPanel fullPagePreview;
	private javax.swing.ButtonGroup colorGroup;
	private javax.swing.JRadioButton otherColorButton;
	private javax.swing.JRadioButton beigeButton;
	private javax.swing.JRadioButton whiteButton;
	private javax.swing.JRadioButton blackButton;
	private javax.swing.JToggleButton narrowBorderToggle;
	private javax.swing.JToggleButton wideBorderToggle;
	private javax.swing.JToggleButton fullPageToggle;
}
