/*
 * Shows the album's pages one at a time in an undecorated dialog that fills the usable screen. It
 * offers first, previous, next and last buttons, a page combo, arrow-key shortcuts and Escape to
 * close. Every navigation path changes pageIndex and calls redraw, which clamps the index, syncs
 * the combo through refreshSelection, clears the cached image and repaints. The inner PreviewPanel
 * then renders the page through showPage during paint and scales the result to fit. The combo
 * entries, preview size, loading flag and displayed page are static, so every instance shares them
 * and they outlive a closed dialog.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PhotoImageLoader;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.PopCouleur;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Aperçu des pages de l'album
 */
public class Apercu extends javax.swing.JDialog {

	private JButton closeButton;
	private JButton firstButton;
	private JButton lastButton;
	private JButton previousButton;
	private JButton nextButton;
	/**
	 * Position i of this combo's model carries the label of pageEntries[i], so a selected index
	 * maps straight back into that array.
	 */
	private JComboBox pageCombo;
	private JLabel pageLabel;
	private JPanel eastPanel;
	private JPanel centerPanel;
	private JPanel topBarPanel;
	private JPanel southPanel;
	private JPanel buttonPanel;
	private JPanel filler1Panel;
	private JPanel filler2Panel;
	private JPanel topStripPanel;
	private JPanel westPanel;
	private JPanel contentPanel;
	private JPanel previewHolderPanel;
	private JPanel mainPanel;

	// Les dimensions de la zone d'aperçu
	public static int previewWidth = 0;
	/**
	 * Both sizes are written in initialize and again by PreviewPanel.paint before a render; paint
	 * uses previewHeight to cap the drawn height.
	 */
	public static int previewHeight = 0;

	// Indique si la page est en cours de chargement
	public static boolean loadingPage = false;

	/**
	 * Reloaded from the album's current model by refreshSelection on every navigation, so the page
	 * count follows later changes to the album.
	 */
	private PageSource pageSet;
	private Page previewPage = null;
	private PreviewPanel previewPanelInstance;
	private Dimension previewSize = null;
	private Rectangle screenBounds;
	/**
	 * Rendered image of the current page; null means the next paint must render again, and redraw
	 * sets it to null for exactly that purpose.
	 */
	private Image previewImage = null;

	/**
	 * Index of the page to show; navigation may push it out of range, and refreshSelection pulls
	 * it back into 0..count-1.
	 */
	private int pageIndex = 0;

	// Liste des pages affichables
	public static PageEntry[] pageEntries = new PageEntry[500];

	// Fenêtre courante
	public JDialog self = null;

	// Page affichée
	static Page displayedPage = null;

	// Indique si l'aperçu est en plein écran
	boolean fullScreen = true;

	/**
	 * All setup happens in initialize, which reads the album's pages and the current frame's page,
	 * so both must exist before the dialog is built.
	 */
	public Apercu(Frame parent, boolean modal) {
		super(parent, modal);
		initialize();
	}

	private void initialize() {
		// Initialisation
		setUndecorated(false);

		// setUndecorated must be called before the dialog becomes displayable, so the decoration
		// choice is made before building and sizing it.
		if (fullScreen) {
			setUndecorated(true);
		}

		buildComponents();
		// This runs after buildComponents on purpose: the setBounds to the maximum window bounds
		// replaces the 878x399 size and centring set there.
		if (fullScreen) {
			screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().
					getMaximumWindowBounds();
			setBounds(screenBounds);
		}

		previewPanelInstance = new PreviewPanel();

		// Ajout du panneau de prévisualisation
		previewHolderPanel.add(previewPanelInstance);
		// The holder has not been laid out at this point, but previewImage starts null, so the
		// first paint reads these sizes again before rendering.
		previewWidth = previewHolderPanel.getWidth();
		previewHeight = previewHolderPanel.getHeight();

		// Index de la page a afficher
		pageIndex = 0;

		// Au départ , aucune page n'est affichée
		displayedPage = null;

		// Each entry is stored at its own page index, so combo position i, pageEntries[i] and page
		// i coincide; the 500-slot array bounds how many pages can be listed.
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		// On recherche la liste des pages
		pageSet = Applic.getAlbum().getCurrentModel().getPages();
		if (pageSet != null) {
			for (int i = 0; i < pageSet.getPageCount(); i++) {
				Page page = pageSet.getPage(i);
				// Compared by identity: the page shown in the current frame sets the starting
				// index, and if no page matches the preview starts at page 0.
				if (page == Applic.getCurrentFrame().getPage()) {
					// La page de départ est la page courante
					pageIndex = i;
				}
				// Ajout au jComboBox
				pageEntries[i] = new PageEntry(i, page);
				model.addElement(pageEntries[i].label);
			}
		}

		// Replaces the placeholder items set in buildComponents.
		pageCombo.setModel(model);
		// On aligne le combo sur la page selectionnée
		refreshSelection();
		// Kept so the anonymous actions below can dispose the dialog.
		self = this;

		// capture du Escape et des flèches
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "action monQuit"); // NOI18N
		// Because the bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, these keys work whichever
		// child has focus. Left and Right step one page, and with Ctrl they jump to the first and
		// last page.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "VK_LEFT"); // NOI18N
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "VK_RIGHT"); // NOI18N
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "VK_LEFT_CTRL_MASK"); // NOI18N
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "VK_RIGHT_CTRL_MASK"); // NOI18N

		// Escape ends the dialog like the close button, closing the photo zip file before dispose,
		// but it does not clear previewImage.
		getRootPane().getActionMap().put("action monQuit", new AbstractAction() { // NOI18N
			public void actionPerformed(ActionEvent evt) {
				PhotoImageLoader.closeZipFile();
				self.dispose();
			}
		});

		getRootPane().getActionMap().put("VK_LEFT", new AbstractAction() { // NOI18N
			public void actionPerformed(ActionEvent evt) {
				// The navigation handlers ignore their event argument, so passing null is enough.
				previousJButtonActionPerformed(null);
			}
		});

		getRootPane().getActionMap().put("VK_LEFT_CTRL_MASK", new AbstractAction() { // NOI18N
			public void actionPerformed(ActionEvent evt) {
				firstJButtonActionPerformed(null);
			}
		});

		getRootPane().getActionMap().put("VK_RIGHT", new AbstractAction() { // NOI18N
			public void actionPerformed(ActionEvent evt) {
				nextJButtonActionPerformed(null);
			}
		});

		getRootPane().getActionMap().put("VK_RIGHT_CTRL_MASK", new AbstractAction() { // NOI18N
			public void actionPerformed(ActionEvent evt) {
				lastJButtonActionPerformed(null);
			}
		});

		// Ends any text editing still in progress before the preview takes over.
		ElementTextEditor.endEditing();
		Applic.mainPanel.requestFocus();
	}

	/**
	 * Mise a jour de la page à afficher
	 *
	 * @param index index de la page à afficher
	 */
	public void showPage(int index) {

		// Recherche la page a afficher
		Page page = PageCollectionHelper.getPageAt(index);

		// Copie de la page
		Page pageToDraw = new Page(page, true);

		// The render runs only when the requested page differs from displayedPage. redraw resets
		// displayedPage to null, so navigation always re-renders, while a repeated call for the
		// same page keeps the current previewImage. The copy is what gets rendered, not the album
		// page itself.
		if ((displayedPage != page) && (pageToDraw != null)) {
			// Affichage uniquement si page différente de celle déjà affichée
			previewImage = null; // Image invalide
			// loadingPage stays true and the busy state stays set for the whole render, which is
			// called with no PageGridPanel.
			loadingPage = true;
			Formatter.setBusy(this);
			Page.render(pageToDraw, (PageGridPanel) null);
			Formatter.clearBusy(this);
			loadingPage = false;
			// The image is read from the rendered copy; if the render produced none, paint falls
			// back to the placeholder picture.
			previewImage = pageToDraw.getImage();
		}
		// Mémorise la page affichée
		displayedPage = page;
		// Libération de la mémoire
		page = null;
	}

	/**
	 * Clamps pageIndex to the current page count and moves the combo to the matching entry. For
	 * example, with 12 pages the last-page button's 500 becomes 11, and a previous step from 0
	 * gives -1, which becomes 0. With no pages, the first clamp gives -1 and the second restores
	 * 0.
	 */
	public void refreshSelection() {

		pageSet = Applic.getAlbum().getCurrentModel().getPages();
		if (pageIndex >= pageSet.getPageCount()) {
			// Page trop grande
			pageIndex = pageSet.getPageCount() - 1;
		}
		if (pageIndex < 0) {
			// Bloquage sur première page
			pageIndex = 0;
		}

		// The whole 500-slot array is scanned. Slots left over from an earlier dialog with more
		// pages may still be filled, but their index is at least the current count, which is above
		// the clamped pageIndex, so they never match.
		for (int i = 0; i < pageEntries.length; i++) {
			// Recherche de l'index de page dans le combo
			PageEntry pageEntry = pageEntries[i];
			if (pageEntry != null) {
				if (pageEntry.pageIndex == pageIndex) {
					// On force la selection du combo sur cette page
					pageCombo.setSelectedIndex(i);
				}
			}
		}
	}

	/**
	 * Builds the widget tree. contentPanel holds the button bar at the top, centerPanel in the
	 * middle and a 15-pixel strip at the bottom. centerPanel stacks a 15-pixel top strip over
	 * mainPanel, which frames previewHolderPanel between 15-pixel side panels. The handlers wired
	 * here read pageEntries and the album, so they rely on initialize having run.
	 */
	@SuppressWarnings("unchecked")
	private void buildComponents() {

		contentPanel = new JPanel();
		centerPanel = new JPanel();
		topStripPanel = new JPanel();
		mainPanel = new JPanel();
		westPanel = new JPanel();
		eastPanel = new JPanel();
		previewHolderPanel = new JPanel();
		southPanel = new JPanel();
		topBarPanel = new JPanel();
		filler1Panel = new JPanel();
		buttonPanel = new JPanel();
		pageCombo = new JComboBox();
		previousButton = new JButton();
		nextButton = new JButton();
		firstButton = new JButton();
		lastButton = new JButton();
		pageLabel = new JLabel();
		filler2Panel = new JPanel();
		closeButton = new JButton();

		// Closing through the window itself disposes the dialog without calling
		// PhotoImageLoader.closeZipFile, unlike the close button and Escape.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		contentPanel.setBackground(new Color(51, 51, 51));
		contentPanel.setLayout(new BorderLayout());

		centerPanel.setBackground(new Color(51, 255, 51));
		centerPanel.setOpaque(false);
		centerPanel.setLayout(new BorderLayout());

		topStripPanel.setBackground(new Color(0, 0, 0));
		topStripPanel.setOpaque(false);
		topStripPanel.setPreferredSize(new Dimension(870, 15));

		GroupLayout topStripPanelLayout =
				new GroupLayout(topStripPanel);
		topStripPanel.setLayout(topStripPanelLayout);
		topStripPanelLayout.setHorizontalGroup(
				topStripPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 870, Short.MAX_VALUE));
		topStripPanelLayout.setVerticalGroup(
				topStripPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 15, Short.MAX_VALUE));

		centerPanel.add(topStripPanel, BorderLayout.NORTH);

		mainPanel.setBackground(new Color(0, 0, 0));
		mainPanel.setFocusTraversalPolicyProvider(true);
		mainPanel.setLayout(new BorderLayout());

		westPanel.setBackground(new Color(0, 0, 0));
		westPanel.setMinimumSize(new Dimension(0, 0));
		westPanel.setOpaque(false);
		westPanel.setPreferredSize(new Dimension(15, 190));

		GroupLayout westPanelLayout =
				new GroupLayout(westPanel);
		westPanel.setLayout(westPanelLayout);
		westPanelLayout.setHorizontalGroup(
				westPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 15, Short.MAX_VALUE));
		westPanelLayout.setVerticalGroup(
				westPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 290, Short.MAX_VALUE));

		mainPanel.add(westPanel, BorderLayout.WEST);

		eastPanel.setBackground(new Color(0, 0, 0));
		eastPanel.setFocusTraversalPolicyProvider(true);
		eastPanel.setOpaque(false);
		eastPanel.setPreferredSize(new Dimension(15, 290));

		GroupLayout eastPanelLayout =
				new GroupLayout(eastPanel);
		eastPanel.setLayout(eastPanelLayout);
		eastPanelLayout.setHorizontalGroup(
				eastPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 15, Short.MAX_VALUE));
		eastPanelLayout.setVerticalGroup(
				eastPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 290, Short.MAX_VALUE));

		mainPanel.add(eastPanel, BorderLayout.EAST);

		previewHolderPanel.setBackground(new Color(255, 255, 255));
		// A line-axis BoxLayout stretches the single PreviewPanel added in initialize over the
		// holder's space.
		previewHolderPanel.setLayout(new BoxLayout(previewHolderPanel,
				BoxLayout.LINE_AXIS));
		mainPanel.add(previewHolderPanel, BorderLayout.CENTER);

		centerPanel.add(mainPanel, BorderLayout.CENTER);

		contentPanel.add(centerPanel, BorderLayout.CENTER);

		southPanel.setBackground(new Color(51, 51, 51));
		southPanel.setPreferredSize(new Dimension(437, 15));

		GroupLayout southPanelLayout =
				new GroupLayout(southPanel);
		southPanel.setLayout(southPanelLayout);
		southPanelLayout.setHorizontalGroup(
				southPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 870, Short.MAX_VALUE));
		southPanelLayout.setVerticalGroup(
				southPanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 15, Short.MAX_VALUE));

		contentPanel.add(southPanel, BorderLayout.SOUTH);

		southPanel.getAccessibleContext().setAccessibleParent(centerPanel);

		topBarPanel.setAlignmentY(10.0F);
		topBarPanel.setOpaque(false);
		topBarPanel.setPreferredSize(new Dimension(437, 45));
		topBarPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

		filler1Panel.setOpaque(false);

		GroupLayout filler1PanelLayout =
				new GroupLayout(filler1Panel);
		filler1Panel.setLayout(filler1PanelLayout);
		filler1PanelLayout.setHorizontalGroup(
				filler1PanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 195, Short.MAX_VALUE));
		filler1PanelLayout.setVerticalGroup(
				filler1PanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 37, Short.MAX_VALUE));

		topBarPanel.add(filler1Panel);

		buttonPanel.setOpaque(false);
		buttonPanel.setPreferredSize(new Dimension(444, 40));
		buttonPanel.setRequestFocusEnabled(false);
		// Children are placed by absolute coordinates within the 444x40 panel: first at x=40,
		// previous at 90, the label at 130, the combo at 180, next at 320 and last at 360.
		buttonPanel.setLayout(new AbsoluteLayout());

		pageCombo.setFont(new Font("Tahoma", 0, 12));
		pageCombo.setMaximumRowCount(50);
		pageCombo.setModel(
				new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		// setSelectedIndex in refreshSelection also fires this listener, not only a choice made by
		// the user.
		pageCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				pageComboActionPerformed(evt);
			}
		});

		buttonPanel.add(pageCombo, new AbsoluteConstraints(180, 10, 120, -1));

		previousButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/apercu/pageprecedente_32x32.png")));
		// Button texts and tooltips come from the locale bundle; a missing key makes getString
		// throw MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
		// NOI18N
		previousButton.setText(bundle.getString("Apercu.jButton_prec.text"));
		// NOI18N
		previousButton.setToolTipText(bundle.getString("Apercu.jButton_prec.tooltip"));
		previousButton.setBorderPainted(false);
		previousButton.setContentAreaFilled(false);
		previousButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				previousJButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(previousButton, new AbsoluteConstraints(90, 0, 40, -1));

		nextButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/apercu/pagesuivante_32x32.png")));
		// NOI18N
		nextButton.setText(bundle.getString("Apercu.jButton_suiv.text"));
		// NOI18N
		nextButton.setToolTipText(bundle.getString("Apercu.jButton_suiv.tooltip"));
		nextButton.setBorderPainted(false);
		nextButton.setContentAreaFilled(false);
		nextButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				nextJButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(nextButton, new AbsoluteConstraints(320, 0, 40, -1));

		firstButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/apercu/debut_32x32.png")));
		// NOI18N
		firstButton.setText(bundle.getString("Apercu.jButton_debut.text"));
		// NOI18N
		firstButton.setToolTipText(bundle.getString("Apercu.jButton_debut.tooltip"));
		firstButton.setBorderPainted(false);
		firstButton.setContentAreaFilled(false);
		firstButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				firstJButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(firstButton, new AbsoluteConstraints(40, 0, 50, 40));

		lastButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/apercu/fin_32x32.png")));
		// NOI18N
		lastButton.setText(bundle.getString("Apercu.jButton_fin.text"));
		// NOI18N
		lastButton.setToolTipText(bundle.getString("Apercu.jButton_fin.tooltip"));
		lastButton.setBorderPainted(false);
		lastButton.setContentAreaFilled(false);
		lastButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				lastJButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(lastButton, new AbsoluteConstraints(360, 0, 50, 40));

		pageLabel.setFont(new Font("Tahoma", 0, 12));
		pageLabel.setForeground(new Color(255, 255, 255));
		pageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// NOI18N
		pageLabel.setText(bundle.getString("Apercu.jLabel1.text"));
		buttonPanel.add(pageLabel, new AbsoluteConstraints(130, 10, 40, 20));

		topBarPanel.add(buttonPanel);

		filler2Panel.setOpaque(false);

		GroupLayout filler2PanelLayout =
				new GroupLayout(filler2Panel);
		filler2Panel.setLayout(filler2PanelLayout);
		filler2PanelLayout.setHorizontalGroup(
				filler2PanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 195, Short.MAX_VALUE));
		filler2PanelLayout.setVerticalGroup(
				filler2PanelLayout.createParallelGroup(GroupLayout.LEADING).
				add(0, 23, Short.MAX_VALUE));

		topBarPanel.add(filler2Panel);
		// NOI18N
		closeButton.setText(bundle.getString("Apercu.bout_fermer.text"));
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				closeJButtonActionPerformed(evt);
			}
		});

		topBarPanel.add(closeButton);

		contentPanel.add(topBarPanel, BorderLayout.NORTH);

		// The content pane's group layout lets contentPanel grow from 870x365 to fill the whole
		// dialog.
		GroupLayout layout =
				new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(contentPanel,
				GroupLayout.DEFAULT_SIZE, 870, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(contentPanel,
				GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE));

		setSize(new Dimension(878, 399));
		setLocationRelativeTo(null);
	}

	/**
	 * Only moves the index; refreshSelection, called from redraw, caps it at the last page.
	 */
	private void nextJButtonActionPerformed(ActionEvent evt) {
		// Incrémentation de l'index
		pageIndex++;

		redraw();
	}

	/**
	 * Combo position i holds page i's entry, so the selection maps straight back to a page index.
	 */
	private void pageComboActionPerformed(ActionEvent evt) {
		int selIndex =
				pageCombo.getSelectedIndex();
		pageIndex = pageEntries[selIndex].pageIndex;
		redraw();

	}

	/**
	 * Going below 0 is undone by refreshSelection.
	 */
	private void previousJButtonActionPerformed(ActionEvent evt) {
		pageIndex--;

		redraw();
	}

	// Fermeture de l'aperçu
	private void closeJButtonActionPerformed(ActionEvent evt) {
		previewImage = null;
		PhotoImageLoader.closeZipFile();
		self.dispose();
	}

	private void firstJButtonActionPerformed(ActionEvent evt) {
		pageIndex = 0;

		redraw();
	}

	private void lastJButtonActionPerformed(ActionEvent evt) {
		// 500 lies past any listable page, and refreshSelection clamps it to the last one, so the
		// page count is not needed here.
		pageIndex = 500;

		redraw();
	}

	/**
	 * Shared end of every navigation. Clearing displayedPage and previewImage forces the next
	 * paint to call showPage and render again, and repainting the holder triggers that paint. The
	 * index is clamped and the combo synced first, so paint reads a valid pageIndex.
	 */
	private void redraw() {
		displayedPage = null;

		refreshSelection();
		previewImage = null;
		previewHolderPanel.repaint();
	}

	/**
	 * A value object for maintaining combo box entries.
	 */
	public static class PageEntry {

		/**
		 * Stays null when the page is neither format type 1 nor 2 and is not of page type 2.
		 */
		public String label;
		int pageIndex;
		Page page;

		public PageEntry(int pageIndex, Page page) {
			this.pageIndex = pageIndex;
			// Format type 1 labels the page by its side number. Format type 2 labels a pair: side
			// 4 gives the formatted 4 and 5 joined by a dash, while side 0 shows only 1.
			if (page.getFormatType() == 1) {
				int pageNum = page.getSide();
				label = " " + Formatter.formatNumber(pageNum);
			}
			if (page.getFormatType() == 2) {
				int pageNum = page.getSide();
				if (pageNum == 0) {
					label = " " + Formatter.formatNumber(pageNum + 1);
				} else {
					label = " " + Formatter.formatNumber(pageNum) + "-" + Formatter.formatNumber(pageNum + 1);
				}
			}
			// Identification de la couverture
			if (page.getPageType() == 2) {
				// A page of type 2 is labelled as the cover whatever its format, because this
				// assignment comes last.
				label = " " + Applic.getMessage("Couverture");
			}
			this.page = page;
		}
	}

	/**
	 * Panneau de dessin de la page en aperçu
	 */
	private class PreviewPanel extends JPanel {

		/**
		 * Paints the whole preview in order: it re-renders when needed, chooses the background,
		 * then draws the image scaled to fit and centred.
		 */
		@Override
		public void paint(Graphics g) {
			Graphics2D g2D = (Graphics2D) g;
			int compWidth = getWidth();
			int compHeight = getHeight();

			// In full-screen mode a repaint with a cached image skips rendering, so only redraw,
			// which nulls previewImage, causes a new render. Outside full-screen every paint calls
			// showPage, which still skips the work while displayedPage is unchanged.
			if (!fullScreen || previewImage == null) {
				previewWidth = previewHolderPanel.getWidth();
				previewHeight = previewHolderPanel.getHeight();

				// Affichage de la page
				showPage(pageIndex);
			}
			// The placeholder picture stands in when no rendered image is available.
			if (previewImage == null) {
				// Le fond de la zone d'affichage
				previewImage = new ImageIcon(
						getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/pictureempty.gif")).
						getImage();
			}

			Page page = PageCollectionHelper.getPageAt(pageIndex);
			// With no page at this index, nothing is drawn, not even the background.
			if (page == null) {
				return;
			}
			// Mise a jour de la couleur de fond de la zone d'affichage
			if (!page.getBackBounds().getFillColor().equals(PopCouleur.colorToHex(Color.BLACK)) && !page.getFrontBounds().getFillColor().equals(PopCouleur.colorToHex(
					Color.BLACK))) {
				// La zone doit être noire
				this.setBackground(Color.BLACK);
				// Black is chosen only when neither the back nor the front fill colour is black;
				// if either one is black, the else branch makes everything white. The holder,
				// mainPanel and southPanel follow the panel's colour.
				previewHolderPanel.setBackground(Color.BLACK);
				mainPanel.setBackground(Color.BLACK);
				southPanel.setBackground(Color.BLACK);
				g.setColor(Color.BLACK);
			} else {
				// La zone doit être blanche
				this.setBackground(Color.WHITE);
				previewHolderPanel.setBackground(Color.WHITE);
				mainPanel.setBackground(Color.WHITE);
				southPanel.setBackground(Color.WHITE);
				g.setColor(Color.WHITE);
			}
			//On peint le fond avec la couleur choisie
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			// Mise a jour de la taille de la preview si page ouverte
			int scale = 1;
			// Scale 2 applies to a format type 1 page when the collection has a spread page; the
			// image ratio is then doubled and the drawn width halved.
			if (page.getFormatType() == 1 && PageCollectionHelper.hasSpreadPage()) {
				scale = 2;
			}
			if (previewImage != null) {
				final int imageWidth = previewImage.getWidth(this);
				final int imageHeight = previewImage.getHeight(this);

				// Rendu pour l'image
				if (g instanceof Graphics2D) {
					// Qualité
					g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
				}

				// The drawn box starts as the image size capped by the panel width and
				// previewHeight, then one side shrinks to keep the scaled ratio. For example, a
				// panel and previewHeight of 800x600 with a 1000x700 image at scale 1 gives a box
				// of 800x600. The panel ratio 1.33 is below the image ratio 1.43, so the height
				// becomes 560 and the image is drawn at (0,20) as 800x560.
				int imageToDrawWidth = Math.min(compWidth, imageWidth);
				int imageToDrawHeight = Math.min(previewHeight, imageHeight);

				double panelRatio =
						(double) imageToDrawWidth / imageToDrawHeight;
				double imageRatio =
						(double) (imageWidth * scale) / imageHeight;

				// At scale 2 the same image has ratio 2.86, so the height becomes 280 and the
				// drawn width 800/2 = 400, which places it at (200,160).
				if (panelRatio < imageRatio) {
					// Ajuster la hauteur
					imageToDrawHeight = (int) (imageToDrawWidth / imageRatio);
				} else {
					// Ajuster la largeur
					imageToDrawWidth = (int) (imageToDrawHeight * imageRatio);
				}

				// Centrer l'image dans le panneau
				int x = (compWidth - imageToDrawWidth / scale) / 2;
				int y =
						(compHeight - imageToDrawHeight) / 2;

				// Dessiner l'image
				g.drawImage(previewImage, x, y, imageToDrawWidth / scale, imageToDrawHeight, null);
			}
			System.gc();
		}
	}

	/**
	 * Standalone launcher: it opens a modal preview on a fresh JFrame and exits the JVM when the
	 * window closes. It still needs the album and current frame that initialize reads.
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {
				Apercu dialog =
						new Apercu(new javax.swing.JFrame(), true);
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
