/*
 * Runs a modal wizard that creates a new album document in three steps: the user picks a product
 * type on an introduction card, then picks a model and types a document name on a form card, and
 * may then pick a page count. The Next, Previous and Finish buttons call advanceToNextStep,
 * goToPreviousStep and finishWizard, which move between cards by toggling their visibility and
 * read isVisible to know which step is current. The form card is one of several sub-cards, chosen
 * by the current style and product. showCategorieCard and showFreedocCard repoint shared fields
 * such as activeModelList, jTextFieldNomDocument and the static jTextpaneMonatech at the sub-card
 * in use, and the album options calls receive the dialog itself. validateDocumentInput checks the
 * name and stores filePath, fileName and filterIndex, which finishWizard then passes to the album
 * when it opens the model.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.DefinitionData;
import albumphoto.gui.Applic;
import albumphoto.gui.AppAppearance;
import albumphoto.gui.AppConstants;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.ModelBrowser;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PhotoDirectoryChooser;
import albumphoto.gui.RoundedBorder;
import albumphoto.gui.SelectionRenderer;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Wizard dialog (Assistant) for creating a new project.
 *
 * <p>The user first chooses a product type, then a model and a document name.
 * The cards of the wizard are shown with CardLayout; several cards use AbsoluteLayout.</p>
 */
public class Assistant extends javax.swing.JDialog {

    /**
     * Index into Applic.getAlbum().getDocumentTypeNames() of the chosen product;
     * applySelectedProduct maps Livre to 0, Calendrier to 1, Agenda to 2, Carte to 3 and Tirage to
     * 4. disableUnavailableProducts steps it through 0 to 4 and leaves it at 4, so it holds the
     * user's choice only after applySelectedProduct has run. onMonatechSelectionChanged,
     * applyProductSelection and validateDocumentInput all read it.
     */
    private int existingCopieNumber = 0;

    /**
     * Single preview shared by every PanelApercuImage on every sub-card. setPreviewImage replaces
     * it, clearPreview sets it to null, and each panel draws no image while it is null.
     */
    private BufferedImage previewImage = null;

    private boolean imageLoaded = true;

    /**
     * Scratch objects shared by both inner panel classes. Each paint passes them to getSize and
     * getInsets, which fill them in place and return them, so they hold the values of whichever
     * panel painted last.
     */
    private Dimension panelSize = null;

    private Insets panelInsets = new Insets(0, 0, 0, 0);

    /**
     * Three logo panels, each of which loads its image on its first paint. The constructor puts
     * introPanel in jPanelLogoMonatech, introPanelV2 in PanneauEntete and imagePanelMonatech in
     * PannelResumeV2.
     */
    private final ScaledImagePanel introPanel = new ScaledImagePanel(AppAppearance.getLogoWizardIcon());

    private final ScaledImagePanel introPanelV2 = new ScaledImagePanel(AppAppearance.getLogoWizardIcon());

    private final ScaledImagePanel imagePanelMonatech =  new ScaledImagePanel(AppAppearance.getWizardHomeIcon());

    /**
     * Static, so it is filled once from the album options by the first disableUnavailableProducts
     * call and then reused by every later Assistant. The constructor reads it right after that
     * call to decide whether the product radio buttons are shown.
     */
    public static ArrayList<String> availableProducts = null;

    /**
     * validateDocumentInput sets these partway through, after the selection and name-length
     * checks, from ModelBrowser.currentModelPath, ModelBrowser.selectedCount and the typed name
     * plus an extension. finishWizard reads them when it opens the model, and filterIndex also
     * decides whether the composition window opens for photo prints.
     */
    String filePath = "";
    int filterIndex = 0;
    String fileName = "";

    /**
     * Name of the sub-card last shown in PanelCardContainer by showCategorieCard or
     * showFreedocCard. applyProductSelection compares it with the card names to pick which preview
     * panel to repaint. It stays null until one of those two methods runs.
     */
    public String currentCardName;

    CardLayout cardLayout;

    private Color backgroundColor;

    public String selectedProductName;
    /**
     * Public handles to the widgets of the sub-card in use, repointed by showCategorieCard and
     * showFreedocCard. advanceToNextStep and validateDocumentInput call methods on
     * activeModelList, so one of those two methods must have run first. The description area and
     * its scroll pane are set only in the non-simple style and stay null otherwise.
     */
    public JList activeModelList = null;
    public javax.swing.JEditorPane activeModelDescriptionArea = null;
    public JScrollPane activeModelDescriptionScroll = null;


    /**
     * Creates a new Assistant wizard dialog.
     *
     * @param parent the parent frame
     * @param modal {@code true} for modal behavior, {@code false} for non-modal
     */
    public Assistant(java.awt.Frame parent, boolean modal) {
        // The order of the steps below matters. backgroundColor is read inside initComponents.
        // disableUnavailableProducts must fill availableProducts before the single-product test.
        // cardLayout can only be taken from PanelCardContainer once initComponents has built it.
        super(parent, modal);
        // The centring uses this provisional 900x600 size. On a 1920x1080 screen the top-left
        // corner lands at ((1920-900)/2, (1080-600)/2) = (510, 240). initComponents later fixes
        // the size at 921x620 and pack() runs at the end, but setLocation is not called again.
        setSize(new Dimension(900, 600));
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension  size = this.getSize();
        this.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        // Must be set before initComponents, which paints the tutorial bar jPanelBarreDidacticiel
        // with this colour.
        backgroundColor = AppAppearance.getProductColor();
        Applic.getLogger().info("initComponents");
        initComponents();
        // Gives the introduction panes, their scroll panes and the v2 category lists the shared
        // grey. setOpaque(true) is needed for the background to be painted at all, because
        // initComponents made several of these components non-opaque.
        jPanelSansRB.setBackground(Applic.panelColorGrey);
        jPanelSansRB.setOpaque(true);
        jScrollPaneSansRB.setBackground(Applic.panelColorGrey);
        jScrollPaneSansRB.setOpaque(true);
        jTextPaneSansRB.setBackground(Applic.panelColorGrey);
        jTextPaneSansRB.setOpaque(true);
        jPanelDroite.setBackground(Applic.panelColorGrey);
        jPanelDroite.setOpaque(true);
        jListCategorieV2Catalogue.setBackground(Applic.panelColorGrey);
        jListCategorieV2Catalogue.setOpaque(true);
        JScrollPaneCategorieV2Catalogue.setBackground(Applic.panelColorGrey);
        JScrollPaneCategorieV2Catalogue.setOpaque(true);
        jListCategorieV2Modeles.setBackground(Applic.panelColorGrey);
        jListCategorieV2Modeles.setOpaque(true);
        jScrollPaneCategorieV2Modeles.setBackground(Applic.panelColorGrey);
        jScrollPaneCategorieV2Modeles.setOpaque(true);
        // Drops the field references to the cards the current style does not use. The simple style
        // keeps the monatech, freedoc and categorie cards; the other style keeps categorie_v2 and
        // modele_v2. The panels were already added to PanelCardContainer, which still holds them,
        // so only these fields become null.
        if (AppConstants.currentStyle ==AppConstants.styleSimple){
            panneau_card_categorie_v2 =null;
            panneau_card_modele_v2=null;
        }else{
            panneau_card_monatech =null;
            panneau_card_freedoc=null;
            panneau_card_categorie=null;
        }
        System.gc();

        // Enter triggers Next on the introduction card; advanceToNextStep later moves the default
        // button to Finish.
        getRootPane().setDefaultButton(jButtonSuivant);
        // KeyBindings receives the dialog and binds its keys on the root pane.
        KeyBindings keyBindings = new KeyBindings(this);
        keyBindings.bindKeys(this.getRootPane());
        jPanelLogoMonatech.add(introPanel);

        // The content type must be HTML before the lines below cast each document to HTMLDocument;
        // with any other type the cast throws ClassCastException.
        jTextpaneMonatech.setContentType("text/html");
        jTextpaneFreedoc.setContentType("text/html");
        jTextpaneCategorie.setContentType("text/html");

        // Use the label font in the HTML panes
        java.awt.Font fontStyles = javax.swing.UIManager.getFont("Label.font");
        // Builds a CSS body rule from the look-and-feel label font and appends it to each pane's
        // style sheet, so HTML descriptions use the same font as the labels. A 12-point font gives
        // a rule ending in "font-size: 12pt; }". jTextpaneMonatech still refers to the pane built
        // in initComponents here, before showCategorieCard or showFreedocCard repoint it.
        String regle = "body { font-family: " + fontStyles.getFamily() + "; font-size: " + fontStyles.getSize() + "pt; }";
        ((javax.swing.text.html.HTMLDocument)jTextpaneMonatech.getDocument()).getStyleSheet().addRule(regle);
        regle = "body { font-family: " + fontStyles.getFamily() + "; font-size: " + fontStyles.getSize() + "pt; }";

        ((javax.swing.text.html.HTMLDocument)jTextpaneFreedoc.getDocument()).getStyleSheet().addRule(regle);
        ((javax.swing.text.html.HTMLDocument)jTextpaneCategorie.getDocument()).getStyleSheet().addRule(regle);

        // Shows the stored photo directory. onBrowseClicked and validateDocumentInput refresh this
        // label the same way after the directory chooser returns.
        jLabelDossierPhotos.setText(AppPreferences.getPhotosDirectory());
        this.setTitle(AppAppearance.getAppTitle());
        //Désactive les options indisponibles dans le catalogue.
        if (!Applic.getAlbum().getOptions().hasAlbumFiles()){
            // This branch runs when the album options report no album files. The product box is
            // passed to Dialogs.setPanelEnabled with false, and only Next is left enabled. In the
            // same case the open-project link does nothing, because openProjectAndClose tests the
            // same flag.
            Dialogs.setPanelEnabled(PanneauBoiteChoix, false);
            jButtonPrecedent.setEnabled(false);
            jButtonSuivant.setEnabled(true);
            jButtonTerminer.setEnabled(false);
        }
        // Also fills the static availableProducts on first use, which the single-product test
        // below needs to be non-null.
        disableUnavailableProducts();

        CardLayout cl = (CardLayout) (jPanelDroite.getLayout());
        if (AppAppearance.isPhotoProduct()) {
            // For a photo product whose only available product is document type 0, the welcome
            // card without radio buttons is shown. In every other case the card with the product
            // choice is shown and its buttons are configured. For example, an availableProducts
            // list of size 1 holding getDocumentTypeNames()[0] selects cardjPanelSansRB.
            if ((availableProducts.size() ==1)&& (availableProducts.get(0).equals(Applic.getAlbum().getDocumentTypeNames()[0]))){
                cl.show(jPanelDroite, "cardjPanelSansRB");
            }else{
                cl.show(jPanelDroite, "cardjPanelAvecRB");
                configureProductButtons();
            }
        }else{
            cl.show(jPanelDroite, "cardjPanelAvecRB");
            configureProductButtons();
        }
        jPanelDroite.repaint();


        // introPanelV2 is made non-opaque, so the header panel's own background shows around the
        // logo.
        introPanelV2.setOpaque(false);
        PanneauEntete.add(introPanelV2, BorderLayout.CENTER);

        PannelResumeV2.add(imagePanelMonatech, BorderLayout.CENTER);

        // Taken from the container that initComponents built; showCategorieCard and
        // showFreedocCard switch sub-cards through it.
        cardLayout = (CardLayout) (PanelCardContainer.getLayout());
        // Acts on the field jTextFieldNomDocument holds at this point, which is the one built in
        // initComponents, before any show*Card call repoints it.
        AppAppearance.removeTextPopup(jTextFieldNomDocument);
        // pack() sizes the dialog to the 921x620 preferred size set in initComponents.
        this.pack();
    }

    /**
     * Configures the visibility and text of product selection radio buttons
     * based on the current brand/configuration.
     */
    private void configureProductButtons() {
    	// The Tirage button starts hidden. It is shown again, with the Agenda button hidden and
    	// disabled, only when AppAppearance.isOnlinePrintProduct() is true.
    	jRadioButtonTirage.setVisible(false);
        // ensureLivreLoaded reports whether the book catalog is available. The button text is
        // replaced only when the catalog loads and its title is non-empty; otherwise the bundle
        // text stays.
        if (ModelBrowser.ensureLivreLoaded()) {
            if (!ModelBrowser.livreCatalog.getTitle().isEmpty()) {
                jRadioButtonProduitLivre.setText(ModelBrowser.livreCatalog.getTitle());
            }
        }
        // For five listed application names the card button gets the Assistant.texte.polaprint
        // message, and for one other name the cards-and-polaprint message. For any other name it
        // keeps the bundle text set in initComponents.
        if ((AppConstants.appName.equals("AtelierDuLivre"))
                || (AppConstants.appName.equals("AtelierDuLivre-ch"))
                || (AppConstants.appName.equals("easyBook"))
                || (AppConstants.appName.equals("photoservice"))
        	|| (AppConstants.appName.equals("photoservice_dev"))) {
            jRadioButtonProduitCarte.setText(Applic.getMessage("Assistant.texte.polaprint"));
        }
        if (AppConstants.appName.equals("FreeDocX")) {
                jRadioButtonProduitCarte.setText(Applic.getMessage("Assistant.texte.cartes_et_polaprint"));
        }
        if (AppAppearance.isOnlinePrintProduct()){
                if (ModelBrowser.ensureTirageLoaded()) {
                    if (!ModelBrowser.tirageCatalog.getTitle().isEmpty()) {
                        jRadioButtonTirage.setText(ModelBrowser.tirageCatalog.getTitle());
                    }
                }
    	jRadioButtonTirage.setVisible(true);

    	jRadioButtonAgenda.setEnabled(false);
    	jRadioButtonAgenda.setVisible(false);

    }
    }

    /**
     * Shows the category card matching the current style and makes its list,
     * description pane and document name field the active ones.
     */
    public void showCategorieCard() {
        // In the simple style the category card uses jListCategorieType, jTextpaneCategorie and
        // jTextFieldNomDocumentCategorie. The other style uses the v2 list and panes and also sets
        // the description area and its scroll pane.
        if (AppConstants.currentStyle == AppConstants.styleSimple) {
                    currentCardName = "panneau_card_categorie";
                    activeModelList=jListCategorieType;
                    // jTextpaneMonatech and jTextFieldNomDocument are repointed, not copied.
                    // Afterwards, anything written to jTextpaneMonatech goes into this card's
                    // pane, and because that field is public static, callers outside the dialog
                    // reach the same pane. validateDocumentInput reads the name from this card's
                    // field.
                    jTextpaneMonatech=jTextpaneCategorie;
                    jTextFieldNomDocument=jTextFieldNomDocumentCategorie;
        } else {
                    currentCardName = "panneau_card_categorie_v2";
                    activeModelList = jListCategorieV2Modeles;
                    activeModelDescriptionArea=jTextPaneCategorieV2Doc;
                    activeModelDescriptionScroll=JScrollPaneCategorieV2Modeles1;
                    jTextpaneMonatech = jTextPaneCategorieV2Doc;
                    jTextFieldNomDocument =jTextFieldNomDocumentCategorieV2;

        }
        // The name must match the constraint string used when the card was added to
        // PanelCardContainer in initComponents; CardLayout.show ignores a name it does not know.
        cardLayout.show(PanelCardContainer, currentCardName);
    }

    /**
     * Shows the model card matching the current style and makes its list,
     * description pane and document name field the active ones.
     */
    public void showFreedocCard() {
        // Counterpart of showCategorieCard, used for products without a loaded catalog. The simple
        // style uses the freedoc card; the other style uses the modele_v2 card with jListModele.
        if (AppConstants.currentStyle == AppConstants.styleSimple) {
                    currentCardName = "panneau_card_freedoc";
                    activeModelList=jListFreedoc;
                    jTextpaneMonatech=jTextpaneFreedoc;
                    jTextFieldNomDocument=jTextFieldNomDocumentFreedoc;
        } else {
                    currentCardName = "panneau_card_modele_v2";
                    activeModelList=jListModele;
                    activeModelDescriptionArea=jTextPaneModeleDoc;
                    activeModelDescriptionScroll=jScrollPaneModele;
                    jTextpaneMonatech = jTextPaneModeleDoc;
                    jTextFieldNomDocument =jTextFieldNomDocumentMod;

        }
        cardLayout.show(PanelCardContainer, currentCardName);
    }


    /**
     * Builds every widget, places them with GroupLayout or AbsoluteLayout, and wires each listener
     * to one of the on* handlers below. Five cards go into jPanelPrincipal and five sub-cards into
     * PanelCardContainer. Their constraint strings are the names that the constructor, the
     * navigation methods and the show*Card methods use.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The jButtonGroupPage made here stays empty. populatePageCounts replaces it with a fresh
        // group holding the page-count buttons, and finishWizard reads whichever group the field
        // holds at that time.
        jButtonGroupProduit = new javax.swing.ButtonGroup();
        jButtonGroupPage = new javax.swing.ButtonGroup();
        jPanelPrincipal = new javax.swing.JPanel();
        jPanelIntroduction1 = new javax.swing.JPanel();
        jPanelIntroduction2 = new javax.swing.JPanel();
        jPanelIntroductionContenu = new javax.swing.JPanel();
        PanneauEntete = new javax.swing.JPanel();
        PannelResumeV2 = new javax.swing.JPanel();
        jPanelBarreDidacticiel = new javax.swing.JPanel();
        jLabelDidacticiel = new javax.swing.JLabel();
        jLabelOuvrirProjet = new javax.swing.JLabel();
        jPanelDroite = new javax.swing.JPanel();
        jPanelAvecRB = new javax.swing.JPanel();
        PanneauBoiteChoix = new javax.swing.JPanel();
        jRadioButtonProduitLivre = new javax.swing.JRadioButton();
        jRadioButtonProduitCalendrier = new javax.swing.JRadioButton();
        jRadioButtonProduitCarte = new javax.swing.JRadioButton();
        jRadioButtonTirage = new javax.swing.JRadioButton();
        jRadioButtonAgenda = new javax.swing.JRadioButton();
        jScrollPaneAvecRB = new javax.swing.JScrollPane();
        jTextPaneAvecRB = new javax.swing.JTextPane();
        jPanelSansRB = new javax.swing.JPanel();
        jScrollPaneSansRB = new javax.swing.JScrollPane();
        jTextPaneSansRB = new javax.swing.JTextPane();
        jPanelFormulaire = new javax.swing.JPanel();
        PanelCardContainer = new javax.swing.JPanel();
        panneau_card_monatech = new javax.swing.JPanel();
        JLabelTitreCategorie = new javax.swing.JLabel();
        jLabelCatalogueModele = new javax.swing.JLabel();
        JScrollPaneCatalogueModele = new javax.swing.JScrollPane();
        jListCategorieCatalogue = new javax.swing.JList();
        imageMonatech = new PanelApercuImage();
        jLabelMonatech = new javax.swing.JLabel();
        jTextFieldNomDocument = new javax.swing.JTextField();
        JScrollPaneCategorieDoc = new javax.swing.JScrollPane();
        jTextpaneMonatech = new javax.swing.JEditorPane();
        jPanelLogoMonatech = new javax.swing.JPanel();
        panneau_card_freedoc = new javax.swing.JPanel();
        JLabelTitreFledoc = new javax.swing.JLabel();
        JScrollPaneFreedoc = new javax.swing.JScrollPane();
        jListFreedoc = new javax.swing.JList();
        jLabelFreedoc = new javax.swing.JLabel();
        imageFreedoc = new PanelApercuImage();
        jLabelFreedocErreurCaractere = new javax.swing.JLabel();
        JScrollPaneFreedocNoticeScrollPane = new javax.swing.JScrollPane();
        jTextpaneFreedoc = new javax.swing.JEditorPane();
        jTextFieldNomDocumentFreedoc = new javax.swing.JTextField();
        panneau_card_categorie = new javax.swing.JPanel();
        JLabelFreedocModeleFichier = new javax.swing.JLabel();
        JLabelChoixProd = new javax.swing.JLabel();
        JScrollPaneCategorie = new javax.swing.JScrollPane();
        jListCategorieProduit = new javax.swing.JList();
        jLabelCategorieModeles = new javax.swing.JLabel();
        imageCategorieModel = new PanelApercuImage();
        jLabelCategorieDocs = new javax.swing.JLabel();
        JScrollPaneCategorieModeleNoticeScrollPane = new javax.swing.JScrollPane();
        jTextpaneCategorie = new javax.swing.JEditorPane();
        jTextFieldNomDocumentCategorie = new javax.swing.JTextField();
        JScrollPaneCategorieModele = new javax.swing.JScrollPane();
        jListCategorieType = new javax.swing.JList();
        panneau_card_categorie_v2 = new javax.swing.JPanel();
        JLabelSaisie = new javax.swing.JLabel();
        JLabelChoixProd1 = new javax.swing.JLabel();
        jLabelNomDocument = new javax.swing.JLabel();
        jTextFieldNomDocumentCategorieV2 = new javax.swing.JTextField();
        jLabelVotreSelectionCategorieV2 = new javax.swing.JLabel();
        jLabelSaisie = new javax.swing.JLabel();
        jPanelImageCategorieV2 = new javax.swing.JPanel();
        imageCategorieModelV2 = new PanelApercuImage();
        JScrollPaneCategorieV2Modeles1 = new javax.swing.JScrollPane();
        jTextPaneCategorieV2Doc = new javax.swing.JEditorPane();
        JPanelCategorieV2Catalogue = new javax.swing.JPanel();
        JScrollPaneCategorieV2Catalogue = new javax.swing.JScrollPane();
        jListCategorieV2Catalogue = new javax.swing.JList();
        JPanelCategorieV2Modeles = new javax.swing.JPanel();
        jScrollPaneCategorieV2Modeles = new javax.swing.JScrollPane();
        jListCategorieV2Modeles = new javax.swing.JList();
        jTextFieldPriceCategorieV2 = new javax.swing.JTextField();
        panneau_card_modele_v2 = new javax.swing.JPanel();
        JLabelSaisie6 = new javax.swing.JLabel();
        JLabelNomDocument6 = new javax.swing.JLabel();
        jTextFieldNomDocumentMod = new javax.swing.JTextField();
        JLabelVotreSelection6 = new javax.swing.JLabel();
        JLabelSaisie5 = new javax.swing.JLabel();
        jPanelImageModele2 = new javax.swing.JPanel();
        imageModel2 = new PanelApercuImage();
        jPanel4Model2 = new javax.swing.JPanel();
        jScrollPaneModele = new javax.swing.JScrollPane();
        jTextPaneModeleDoc = new javax.swing.JEditorPane();
        jPanelModelListHiddenParent = new javax.swing.JPanel();
        JScrollPaneModele2Catalogue = new javax.swing.JScrollPane();
        jListModele = new javax.swing.JList();
        jPanelPriceModele = new javax.swing.JPanel();
        JPriceFreedoc = new javax.swing.JTextField();
        dossier_photos = new javax.swing.JPanel();
        jPanelFrameDossier = new javax.swing.JPanel();
        jLabelDossierPhotos = new javax.swing.JLabel();
        jLabelDossier = new javax.swing.JLabel();
        jButtonParcourir = new javax.swing.JButton();
        debut_card_pages = new javax.swing.JPanel();
        jPanelFrameDebutWizard = new javax.swing.JPanel();
        jPanelFrameDebutWizardt = new javax.swing.JPanel();
        jLabelDebutWizardNbPages = new javax.swing.JLabel();
        jPanelRadioButtonPage = new javax.swing.JPanel();
        jLabelFinWizardNbPages = new javax.swing.JLabel();
        jLabelDebutWizardText = new javax.swing.JLabel();
        fin_card_pages = new javax.swing.JPanel();
        jPanelFrameFinWizard = new javax.swing.JPanel();
        jLabelFinWizardText = new javax.swing.JLabel();
        jButtonPrecedent = new javax.swing.JButton();
        jButtonSuivant = new javax.swing.JButton();
        jButtonTerminer = new javax.swing.JButton();

        // Closing the window disposes the dialog rather than hiding it; main adds its own listener
        // that exits the process.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every visible text except the fixed welcome HTML comes from this bundle; a missing key
        // throws MissingResourceException while the dialog is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle"); // NOI18N
        setTitle(bundle.getString("Assistant.title")); // NOI18N
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // Fixes the dialog at 921x620 as minimum, maximum and preferred size, and forbids
        // resizing. The constructor's final pack() uses this preferred size.
        setMaximumSize(new java.awt.Dimension(921, 620));
        setMinimumSize(new java.awt.Dimension(921, 620));
        setPreferredSize(new java.awt.Dimension(921, 620));
        setResizable(false);
        // Each time the dialog regains focus it repaints, which runs the paint methods of the
        // preview and logo panels again.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                onWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        jPanelPrincipal.setMaximumSize(new java.awt.Dimension(921, 551));
        jPanelPrincipal.setMinimumSize(new java.awt.Dimension(921, 551));
        jPanelPrincipal.setPreferredSize(new java.awt.Dimension(921, 551));
        // jPanelPrincipal is a CardLayout holding the introduction (card2), form (card3), photo
        // folder (card4), page count (card5) and end text (cardFin_texte) cards. Navigation never
        // calls show on this layout. The wizard methods call setVisible on the cards directly, and
        // goToPreviousStep reads isVisible to find out where the wizard stands.
        jPanelPrincipal.setLayout(new java.awt.CardLayout());

        jPanelIntroduction1.setMaximumSize(new java.awt.Dimension(900, 600));
        jPanelIntroduction1.setMinimumSize(new java.awt.Dimension(900, 600));
        jPanelIntroduction1.setPreferredSize(new java.awt.Dimension(900, 600));
        jPanelIntroduction1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onPanelFocusGained(evt);
            }
        });

        jPanelIntroduction2.setMaximumSize(new java.awt.Dimension(32767, 400));
        jPanelIntroduction2.setMinimumSize(new java.awt.Dimension(390, 400));
        jPanelIntroduction2.setPreferredSize(new java.awt.Dimension(390, 400));

        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints. Here the header spans y 10 to 100 and the summary image starts at y
        // 90, so the two overlap by ten pixels.
        jPanelIntroductionContenu.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        PanneauEntete.setOpaque(false);
        PanneauEntete.setLayout(new java.awt.BorderLayout());
        jPanelIntroductionContenu.add(PanneauEntete, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 370, 90));

        PannelResumeV2.setLayout(new java.awt.BorderLayout());
        jPanelIntroductionContenu.add(PannelResumeV2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 370, 240));

        org.jdesktop.layout.GroupLayout jPanelIntroduction2Layout = new org.jdesktop.layout.GroupLayout(jPanelIntroduction2);
        jPanelIntroduction2.setLayout(jPanelIntroduction2Layout);
        jPanelIntroduction2Layout.setHorizontalGroup(
            jPanelIntroduction2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelIntroductionContenu, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        jPanelIntroduction2Layout.setVerticalGroup(
            jPanelIntroduction2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelIntroduction2Layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(jPanelIntroductionContenu, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jPanelBarreDidacticiel.setBackground(backgroundColor);
        jLabelDidacticiel.setText(bundle.getString("Assistant.jLabelDidacticiel.text")); // NOI18N
        jLabelDidacticiel.setRequestFocusEnabled(false);

        jLabelOuvrirProjet.setFont(new java.awt.Font("Tahoma", 0, 12));
        jLabelOuvrirProjet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/wizard/ouvrirProjet.png"))); // NOI18N
        jLabelOuvrirProjet.setText(bundle.getString("Assistant.jLabelOuvrirProjet.text")); // NOI18N
        // Clicking the open-project label calls openProjectAndClose, which acts only when the
        // album options report existing album files.
        jLabelOuvrirProjet.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onOpenProjectClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelBarreDidacticielLayout = new org.jdesktop.layout.GroupLayout(jPanelBarreDidacticiel);
        jPanelBarreDidacticiel.setLayout(jPanelBarreDidacticielLayout);
        jPanelBarreDidacticielLayout.setHorizontalGroup(
            jPanelBarreDidacticielLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelBarreDidacticielLayout.createSequentialGroup()
                .add(jLabelDidacticiel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 438, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabelOuvrirProjet, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 470, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelBarreDidacticielLayout.setVerticalGroup(
            jPanelBarreDidacticielLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelBarreDidacticielLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanelBarreDidacticielLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabelOuvrirProjet, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelDidacticiel))
                .add(9, 9, 9))
        );

        jPanelBarreDidacticielLayout.linkSize(new java.awt.Component[] {jLabelDidacticiel, jLabelOuvrirProjet}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jPanelDroite.setMaximumSize(new java.awt.Dimension(400, 380));
        jPanelDroite.setMinimumSize(new java.awt.Dimension(400, 380));
        jPanelDroite.setName("panelInitialDroite"); // NOI18N
        jPanelDroite.setPreferredSize(new java.awt.Dimension(400, 380));
        // Right-hand side of the introduction card: a CardLayout with cardjPanelAvecRB (product
        // radio buttons) and cardjPanelSansRB (welcome text only). The constructor chooses between
        // these two names.
        jPanelDroite.setLayout(new java.awt.CardLayout());

        jPanelAvecRB.setMaximumSize(new java.awt.Dimension(445, 400));
        jPanelAvecRB.setMinimumSize(new java.awt.Dimension(445, 400));

        PanneauBoiteChoix.setMaximumSize(new java.awt.Dimension(300, 200));
        PanneauBoiteChoix.setMinimumSize(new java.awt.Dimension(300, 200));
        PanneauBoiteChoix.setPreferredSize(new java.awt.Dimension(300, 200));

        // All five product buttons share jButtonGroupProduit, so at most one is selected at a
        // time. Livre starts selected, so if the user changes nothing, applySelectedProduct picks
        // document type 0.
        jButtonGroupProduit.add(jRadioButtonProduitLivre);
        jRadioButtonProduitLivre.setFont(new java.awt.Font("Tahoma", 0, 12));
        jRadioButtonProduitLivre.setSelected(true);
        jRadioButtonProduitLivre.setText(bundle.getString("Assistant.jRadioButton_livre.text")); // NOI18N
        jRadioButtonProduitLivre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLivreSelected(evt);
            }
        });

        jButtonGroupProduit.add(jRadioButtonProduitCalendrier);
        jRadioButtonProduitCalendrier.setFont(new java.awt.Font("Tahoma", 0, 12));
        jRadioButtonProduitCalendrier.setText(bundle.getString("Assistant.jRadioButton_calendrier.text")); // NOI18N
        jRadioButtonProduitCalendrier.setMargin(new java.awt.Insets(8, 2, 8, 2));

        jButtonGroupProduit.add(jRadioButtonProduitCarte);
        jRadioButtonProduitCarte.setFont(new java.awt.Font("Tahoma", 0, 12));
        jRadioButtonProduitCarte.setText(bundle.getString("Assistant.jRadioButton_carte.text")); // NOI18N
        jRadioButtonProduitCarte.setMargin(new java.awt.Insets(8, 2, 8, 2));

        jButtonGroupProduit.add(jRadioButtonTirage);
        jRadioButtonTirage.setFont(new java.awt.Font("Tahoma", 0, 12));
        jRadioButtonTirage.setText(bundle.getString("Assistant.jRadioButton_tirage.text")); // NOI18N
        jRadioButtonTirage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTirageSelected(evt);
            }
        });

        jButtonGroupProduit.add(jRadioButtonAgenda);
        jRadioButtonAgenda.setFont(new java.awt.Font("Tahoma", 0, 12));
        jRadioButtonAgenda.setText(bundle.getString("Assistant.jRadioButton_agenda.text")); // NOI18N
        jRadioButtonAgenda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAgendaSelected(evt);
            }
        });

        org.jdesktop.layout.GroupLayout PanneauBoiteChoixLayout = new org.jdesktop.layout.GroupLayout(PanneauBoiteChoix);
        PanneauBoiteChoix.setLayout(PanneauBoiteChoixLayout);
        PanneauBoiteChoixLayout.setHorizontalGroup(
            PanneauBoiteChoixLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(PanneauBoiteChoixLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(PanneauBoiteChoixLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jRadioButtonProduitCalendrier, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 279, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jRadioButtonProduitCarte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 279, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jRadioButtonTirage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 230, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jRadioButtonAgenda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jRadioButtonProduitLivre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 343, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(37, Short.MAX_VALUE))
        );

        // This linkSize call gives the five product buttons one common width; the later call gives
        // them one common height.
        PanneauBoiteChoixLayout.linkSize(new java.awt.Component[] {jRadioButtonAgenda, jRadioButtonProduitCalendrier, jRadioButtonProduitCarte, jRadioButtonProduitLivre, jRadioButtonTirage}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        PanneauBoiteChoixLayout.setVerticalGroup(
            PanneauBoiteChoixLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(PanneauBoiteChoixLayout.createSequentialGroup()
                .addContainerGap(46, Short.MAX_VALUE)
                .add(jRadioButtonProduitLivre)
                .add(0, 0, 0)
                .add(jRadioButtonProduitCalendrier)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRadioButtonProduitCarte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 37, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRadioButtonTirage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRadioButtonAgenda)
                .add(10, 10, 10))
        );

        PanneauBoiteChoixLayout.linkSize(new java.awt.Component[] {jRadioButtonAgenda, jRadioButtonProduitCalendrier, jRadioButtonProduitCarte, jRadioButtonProduitLivre, jRadioButtonTirage}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jScrollPaneAvecRB.setBorder(null);
        jScrollPaneAvecRB.setMaximumSize(new java.awt.Dimension(461, 55));
        jScrollPaneAvecRB.setMinimumSize(new java.awt.Dimension(461, 55));
        jScrollPaneAvecRB.setPreferredSize(new java.awt.Dimension(461, 55));
        jScrollPaneAvecRB.setRequestFocusEnabled(false);

        jTextPaneAvecRB.setEditable(false);
        // comme jTextPaneSansRB : le texte lu seul ne prend pas le focus, qui garderait la touche Entree
        jTextPaneAvecRB.setFocusable(false);
        jTextPaneAvecRB.setBackground(new java.awt.Color(240, 240, 240));
        jTextPaneAvecRB.setBorder(null);
        jTextPaneAvecRB.setContentType("text/html");
        jTextPaneAvecRB.setFont(new java.awt.Font("Tahoma", 0, 12));
        jTextPaneAvecRB.setText(bundle.getString("Assistant.jTextPaneAvecRB.text")); // NOI18N
        jTextPaneAvecRB.setMaximumSize(new java.awt.Dimension(340, 38));
        jTextPaneAvecRB.setMinimumSize(new java.awt.Dimension(340, 38));
        jTextPaneAvecRB.setOpaque(false);
        jTextPaneAvecRB.setPreferredSize(new java.awt.Dimension(340, 38));
        jScrollPaneAvecRB.setViewportView(jTextPaneAvecRB);

        org.jdesktop.layout.GroupLayout jPanelAvecRBLayout = new org.jdesktop.layout.GroupLayout(jPanelAvecRB);
        jPanelAvecRB.setLayout(jPanelAvecRBLayout);
        jPanelAvecRBLayout.setHorizontalGroup(
            jPanelAvecRBLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelAvecRBLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelAvecRBLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPaneAvecRB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 400, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(PanneauBoiteChoix, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 380, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(50, Short.MAX_VALUE))
        );
        jPanelAvecRBLayout.setVerticalGroup(
            jPanelAvecRBLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelAvecRBLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(jScrollPaneAvecRB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(PanneauBoiteChoix, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 241, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(105, Short.MAX_VALUE))
        );

        // These two constraint strings are the names the constructor passes to CardLayout.show.
        jPanelDroite.add(jPanelAvecRB, "cardjPanelAvecRB");

        jPanelSansRB.setFocusable(false);
        jPanelSansRB.setMaximumSize(new java.awt.Dimension(738, 400));
        jPanelSansRB.setMinimumSize(new java.awt.Dimension(738, 400));
        jPanelSansRB.setPreferredSize(new java.awt.Dimension(738, 400));
        jPanelSansRB.setRequestFocusEnabled(false);

        jScrollPaneSansRB.setBorder(null);
        jScrollPaneSansRB.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneSansRB.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPaneSansRB.setMaximumSize(new java.awt.Dimension(653, 294));
        jScrollPaneSansRB.setMinimumSize(new java.awt.Dimension(653, 294));

        jTextPaneSansRB.setEditable(false);
        jTextPaneSansRB.setBackground(new java.awt.Color(240, 240, 240));
        jTextPaneSansRB.setBorder(null);
        jTextPaneSansRB.setContentType("text/html");
        // Fixed HTML for the welcome card shown when there is no product choice. It is set here
        // directly rather than read from the bundle, so it does not change with the locale.
        jTextPaneSansRB.setText("<HTML style=\"background-color:#F0F0F0\"><BR><BR><font style=\"background-color:#F0F0F0;font-family:tahoma;font-size:14px;font-weight:bold;font-style:italic\">Bienvenue sur votre logiciel de création !</font><BR><font style=\"background-color:#F0F0F0;font-family:tahoma;font-size:10px\"><BR><BR><BR><B>NOUVEAU : COLLECTION PREMIUM</B><BR>Vos photos sont imprimées sur papier épais mat ou brillant, et les pages intérieures s’ouvrent entièrement à plat !<BR>Disponible en format A4 Paysage ou Carré 30x30 cm. <BR><BR><B>PRES DE 30 MODELES</B><BR> Avec notre logiciel, choisissez parmi près de 30 modèles,<BR> 7 formats et 3 types de papier. <BR><BR><B>BESOIN D’AIDE ?</B><BR> Nos équipes vous accompagnent au <B>01 23 45 67 89</B><BR>(Prix d'un appel local en France Métropolitaine). <BR><BR></font></HTML>\n");
        jTextPaneSansRB.setFocusable(false);
        jTextPaneSansRB.setOpaque(false);
        jTextPaneSansRB.setRequestFocusEnabled(false);
        jScrollPaneSansRB.setViewportView(jTextPaneSansRB);

        org.jdesktop.layout.GroupLayout jPanelSansRBLayout = new org.jdesktop.layout.GroupLayout(jPanelSansRB);
        jPanelSansRB.setLayout(jPanelSansRBLayout);
        jPanelSansRBLayout.setHorizontalGroup(
            jPanelSansRBLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelSansRBLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(jScrollPaneSansRB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 402, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(313, Short.MAX_VALUE))
        );
        jPanelSansRBLayout.setVerticalGroup(
            jPanelSansRBLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelSansRBLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(jScrollPaneSansRB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 356, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(44, Short.MAX_VALUE))
        );

        jPanelDroite.add(jPanelSansRB, "cardjPanelSansRB");

        org.jdesktop.layout.GroupLayout jPanelIntroduction1Layout = new org.jdesktop.layout.GroupLayout(jPanelIntroduction1);
        jPanelIntroduction1.setLayout(jPanelIntroduction1Layout);
        jPanelIntroduction1Layout.setHorizontalGroup(
            jPanelIntroduction1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelIntroduction1Layout.createSequentialGroup()
                .add(jPanelIntroduction1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanelIntroduction1Layout.createSequentialGroup()
                        .add(jPanelIntroduction2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 379, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanelDroite, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(22, 22, 22))
                    .add(jPanelBarreDidacticiel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelIntroduction1Layout.setVerticalGroup(
            jPanelIntroduction1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelIntroduction1Layout.createSequentialGroup()
                .add(jPanelIntroduction1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelIntroduction1Layout.createSequentialGroup()
                        .add(13, 13, 13)
                        .add(jPanelIntroduction2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(30, 30, 30))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelIntroduction1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanelDroite, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanelBarreDidacticiel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(57, 57, 57))
        );

        // Introduction card. It is the first card added, so CardLayout shows it first.
        jPanelPrincipal.add(jPanelIntroduction1, "card2");

        jPanelFormulaire.setMaximumSize(new java.awt.Dimension(1782, 1292));
        jPanelFormulaire.setMinimumSize(new java.awt.Dimension(1782, 1292));
        jPanelFormulaire.setPreferredSize(new java.awt.Dimension(1782, 1292));

        PanelCardContainer.setMaximumSize(new java.awt.Dimension(921, 531));
        PanelCardContainer.setMinimumSize(new java.awt.Dimension(921, 531));
        PanelCardContainer.setPreferredSize(new java.awt.Dimension(921, 531));
        // Holds the five form sub-cards under the names panneau_card_monatech,
        // panneau_card_freedoc, panneau_card_categorie, panneau_card_categorie_v2 and
        // panneau_card_modele_v2. The show*Card methods and applyProductSelection use the same
        // strings.
        PanelCardContainer.setLayout(new java.awt.CardLayout());

        JLabelTitreCategorie.setText(bundle.getString("Assistant.jLabel2.text")); // NOI18N
        JLabelTitreCategorie.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        JLabelTitreCategorie.setRequestFocusEnabled(false);

        jLabelCatalogueModele.setText(bundle.getString("Assistant.jLabel3.text")); // NOI18N

        JScrollPaneCatalogueModele.setPreferredSize(new java.awt.Dimension(275, 200));

        jListCategorieCatalogue.setBorder(new RoundedBorder(new java.awt.Color(199, 197, 198)));
        jListCategorieCatalogue.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Model lists lead to onMonatechSelectionChanged, directly or through a forwarding
        // handler, while the two category lists lead to updateDocumentPreview. A programmatic
        // setSelectedIndex, as in advanceToNextStep, fires these listeners too.
        jListCategorieCatalogue.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onMonatechSelectionChanged(evt);
            }
        });
        JScrollPaneCatalogueModele.setViewportView(jListCategorieCatalogue);

        imageMonatech.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        imageMonatech.setLayout(new javax.swing.BoxLayout(imageMonatech, javax.swing.BoxLayout.LINE_AXIS));

        jLabelMonatech.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelMonatech.setForeground(new java.awt.Color(255, 0, 0));
        jLabelMonatech.setText(bundle.getString("Assistant.jLabel4.text")); // NOI18N

        // Default name text from the bundle. validateDocumentInput later checks whatever text this
        // field holds against a three-character minimum.
        jTextFieldNomDocument.setText(bundle.getString("Assistant.text_nom_document.text")); // NOI18N

        jTextpaneMonatech.setEditable(false);
        jTextpaneMonatech.setFocusable(false);
        jTextpaneMonatech.setMaximumSize(new java.awt.Dimension(360, 175));
        jTextpaneMonatech.setMinimumSize(new java.awt.Dimension(360, 175));
        jTextpaneMonatech.setPreferredSize(new java.awt.Dimension(360, 175));
        JScrollPaneCategorieDoc.setViewportView(jTextpaneMonatech);

        jPanelLogoMonatech.setLayout(new java.awt.BorderLayout());

        org.jdesktop.layout.GroupLayout panneau_card_monatechLayout = new org.jdesktop.layout.GroupLayout(panneau_card_monatech);
        panneau_card_monatech.setLayout(panneau_card_monatechLayout);
        panneau_card_monatechLayout.setHorizontalGroup(
            panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 921, Short.MAX_VALUE)
            .add(panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(panneau_card_monatechLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jLabelCatalogueModele, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 137, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(JScrollPaneCatalogueModele, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanelLogoMonatech, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 350, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(JLabelTitreCategorie)
                        .add(JScrollPaneCategorieDoc))
                    .add(18, 18, 18)
                    .add(panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(imageMonatech, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jLabelMonatech, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jTextFieldNomDocument, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE))
                    .addContainerGap()))
        );
        panneau_card_monatechLayout.setVerticalGroup(
            panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 540, Short.MAX_VALUE)
            .add(panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(panneau_card_monatechLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(panneau_card_monatechLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(panneau_card_monatechLayout.createSequentialGroup()
                            .add(jLabelMonatech)
                            .add(2, 2, 2)
                            .add(jTextFieldNomDocument, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                            .add(imageMonatech, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(panneau_card_monatechLayout.createSequentialGroup()
                            .add(jPanelLogoMonatech, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(20, 20, 20)
                            .add(JLabelTitreCategorie)
                            .add(2, 2, 2)
                            .add(JScrollPaneCatalogueModele, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 152, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jLabelCatalogueModele)
                            .add(2, 2, 2)
                            .add(JScrollPaneCategorieDoc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 175, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(46, Short.MAX_VALUE)))
        );

        jPanelLogoMonatech.setVisible(true);

        PanelCardContainer.add(panneau_card_monatech, "panneau_card_monatech");

        panneau_card_freedoc.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        JLabelTitreFledoc.setFont(new java.awt.Font("Tahoma", 1, 11));
        JLabelTitreFledoc.setForeground(new java.awt.Color(0, 51, 153));
        JLabelTitreFledoc.setText(bundle.getString("Assistant.jLabel8.text")); // NOI18N
        panneau_card_freedoc.add(JLabelTitreFledoc, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, -1, -1));

        JScrollPaneFreedoc.setPreferredSize(new java.awt.Dimension(275, 200));

        jListFreedoc.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListFreedoc.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onFreedocSelectionChanged(evt);
            }
        });
        JScrollPaneFreedoc.setViewportView(jListFreedoc);

        panneau_card_freedoc.add(JScrollPaneFreedoc, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 27, 394, 288));

        jLabelFreedoc.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelFreedoc.setForeground(new java.awt.Color(0, 51, 153));
        jLabelFreedoc.setText(bundle.getString("Assistant.jLabel9.text")); // NOI18N
        panneau_card_freedoc.add(jLabelFreedoc, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 330, 105, -1));

        imageFreedoc.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        imageFreedoc.setLayout(new javax.swing.BoxLayout(imageFreedoc, javax.swing.BoxLayout.LINE_AXIS));
        panneau_card_freedoc.add(imageFreedoc, new org.netbeans.lib.awtextra.AbsoluteConstraints(414, 58, 347, 432));

        jLabelFreedocErreurCaractere.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelFreedocErreurCaractere.setForeground(new java.awt.Color(255, 0, 0));
        jLabelFreedocErreurCaractere.setText(bundle.getString("Assistant.jLabel10.text")); // NOI18N
        panneau_card_freedoc.add(jLabelFreedocErreurCaractere, new org.netbeans.lib.awtextra.AbsoluteConstraints(414, 11, 195, -1));

        jTextpaneFreedoc.setEditable(false);
        jTextpaneFreedoc.setFocusable(false);
        jTextpaneFreedoc.setMaximumSize(new java.awt.Dimension(373, 170));
        jTextpaneFreedoc.setMinimumSize(new java.awt.Dimension(373, 170));
        jTextpaneFreedoc.setPreferredSize(new java.awt.Dimension(373, 170));
        JScrollPaneFreedocNoticeScrollPane.setViewportView(jTextpaneFreedoc);

        panneau_card_freedoc.add(JScrollPaneFreedocNoticeScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 346, 394, 144));

        jTextFieldNomDocumentFreedoc.setText(bundle.getString("Assistant.text_nom_document1.text")); // NOI18N
        panneau_card_freedoc.add(jTextFieldNomDocumentFreedoc, new org.netbeans.lib.awtextra.AbsoluteConstraints(414, 27, 347, -1));

        PanelCardContainer.add(panneau_card_freedoc, "panneau_card_freedoc");

        panneau_card_categorie.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        JLabelFreedocModeleFichier.setFont(new java.awt.Font("Tahoma", 1, 11));
        JLabelFreedocModeleFichier.setForeground(new java.awt.Color(0, 51, 153));
        JLabelFreedocModeleFichier.setText(bundle.getString("Assistant.jLabel14.text")); // NOI18N
        panneau_card_categorie.add(JLabelFreedocModeleFichier, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 142, -1, -1));

        JLabelChoixProd.setFont(new java.awt.Font("Tahoma", 1, 11));
        JLabelChoixProd.setForeground(new java.awt.Color(0, 51, 153));
        JLabelChoixProd.setText(bundle.getString("Assistant.jLabel11.text")); // NOI18N
        panneau_card_categorie.add(JLabelChoixProd, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, -1, -1));

        JScrollPaneCategorie.setPreferredSize(new java.awt.Dimension(275, 200));

        jListCategorieProduit.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCategorieProduit.setOpaque(false);
        // Category list of the simple-style category card. A change calls updateDocumentPreview,
        // which passes the dialog to the album options' refreshSelectionModel.
        jListCategorieProduit.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onCategorieSelectionChanged(evt);
            }
        });
        JScrollPaneCategorie.setViewportView(jListCategorieProduit);

        panneau_card_categorie.add(JScrollPaneCategorie, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 27, 394, 108));

        jLabelCategorieModeles.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelCategorieModeles.setForeground(new java.awt.Color(0, 51, 153));
        jLabelCategorieModeles.setText(bundle.getString("Assistant.jLabel12.text")); // NOI18N
        panneau_card_categorie.add(jLabelCategorieModeles, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 327, 105, -1));

        imageCategorieModel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        imageCategorieModel.setLayout(new javax.swing.BoxLayout(imageCategorieModel, javax.swing.BoxLayout.LINE_AXIS));
        panneau_card_categorie.add(imageCategorieModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(414, 58, 347, 432));

        jLabelCategorieDocs.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabelCategorieDocs.setForeground(new java.awt.Color(255, 0, 0));
        jLabelCategorieDocs.setText(bundle.getString("Assistant.jLabel13.text")); // NOI18N
        panneau_card_categorie.add(jLabelCategorieDocs, new org.netbeans.lib.awtextra.AbsoluteConstraints(414, 11, 195, -1));

        jTextpaneCategorie.setEditable(false);
        jTextpaneCategorie.setFocusable(false);
        jTextpaneCategorie.setMaximumSize(new java.awt.Dimension(373, 170));
        jTextpaneCategorie.setMinimumSize(new java.awt.Dimension(373, 170));
        jTextpaneCategorie.setPreferredSize(new java.awt.Dimension(373, 170));
        JScrollPaneCategorieModeleNoticeScrollPane.setViewportView(jTextpaneCategorie);

        panneau_card_categorie.add(JScrollPaneCategorieModeleNoticeScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 343, 394, 147));

        jTextFieldNomDocumentCategorie.setText(bundle.getString("Assistant.text_nom_document2.text")); // NOI18N
        panneau_card_categorie.add(jTextFieldNomDocumentCategorie, new org.netbeans.lib.awtextra.AbsoluteConstraints(414, 27, 347, -1));

        JScrollPaneCategorieModele.setPreferredSize(new java.awt.Dimension(275, 200));

        jListCategorieType.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCategorieType.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onCategorieTypeSelectionChanged(evt);
            }
        });
        JScrollPaneCategorieModele.setViewportView(jListCategorieType);

        panneau_card_categorie.add(JScrollPaneCategorieModele, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 158, 393, 162));

        PanelCardContainer.add(panneau_card_categorie, "panneau_card_categorie");

        panneau_card_categorie_v2.setMinimumSize(new java.awt.Dimension(896, 625));
        panneau_card_categorie_v2.setPreferredSize(new java.awt.Dimension(869, 625));
        panneau_card_categorie_v2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        JLabelSaisie.setFont(new java.awt.Font("Tahoma", 0, 14));
        JLabelSaisie.setText(bundle.getString("Assistant.jLabelSelectionModele_cat_v2.text")); // NOI18N
        panneau_card_categorie_v2.add(JLabelSaisie, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 70, 210, 22));

        JLabelChoixProd1.setFont(new java.awt.Font("Tahoma", 0, 14));
        JLabelChoixProd1.setText(bundle.getString("Assistant.jLabelChoixProduit_cat_v2.text")); // NOI18N
        panneau_card_categorie_v2.add(JLabelChoixProd1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, 180, 22));

        jLabelNomDocument.setFont(new java.awt.Font("Tahoma", 0, 14));
        jLabelNomDocument.setText(bundle.getString("Assistant.jLabelNomDocument_cat_v2.text")); // NOI18N
        panneau_card_categorie_v2.add(jLabelNomDocument, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 220, 20));

        jTextFieldNomDocumentCategorieV2.setBackground(new java.awt.Color(240, 240, 240));
        jTextFieldNomDocumentCategorieV2.setText(bundle.getString("Assistant.text_nom_document_cat_v2.text")); // NOI18N
        jTextFieldNomDocumentCategorieV2.setBorder(new RoundedBorder(new java.awt.Color(167, 178, 217)));
        jTextFieldNomDocumentCategorieV2.setOpaque(false);
        panneau_card_categorie_v2.add(jTextFieldNomDocumentCategorieV2, new org.netbeans.lib.awtextra.AbsoluteConstraints(255, 40, 250, 25));

        jLabelVotreSelectionCategorieV2.setFont(new java.awt.Font("Tahoma", 0, 14));
        jLabelVotreSelectionCategorieV2.setText(bundle.getString("Assistant.jLabelVotreSelection_cat_v2.text")); // NOI18N
        panneau_card_categorie_v2.add(jLabelVotreSelectionCategorieV2, new org.netbeans.lib.awtextra.AbsoluteConstraints(565, 70, 209, 22));

        jLabelSaisie.setText(bundle.getString("Assistant.jLabelSelectionnez_cat_v2.text")); // NOI18N
        panneau_card_categorie_v2.add(jLabelSaisie, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 3, 458, 28));

        jPanelImageCategorieV2.setBorder(new RoundedBorder(new java.awt.Color(167, 178, 217)));
        jPanelImageCategorieV2.setMinimumSize(new java.awt.Dimension(300, 377));
        jPanelImageCategorieV2.setOpaque(false);

        imageCategorieModelV2.setMaximumSize(new java.awt.Dimension(280, 200));
        imageCategorieModelV2.setMinimumSize(new java.awt.Dimension(280, 200));
        imageCategorieModelV2.setName(""); // NOI18N
        imageCategorieModelV2.setOpaque(false);
        imageCategorieModelV2.setPreferredSize(new java.awt.Dimension(280, 200));
        imageCategorieModelV2.setRequestFocusEnabled(false);

        org.jdesktop.layout.GroupLayout imageCategorieModelV2Layout = new org.jdesktop.layout.GroupLayout(imageCategorieModelV2);
        imageCategorieModelV2.setLayout(imageCategorieModelV2Layout);
        imageCategorieModelV2Layout.setHorizontalGroup(
            imageCategorieModelV2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 352, Short.MAX_VALUE)
        );
        imageCategorieModelV2Layout.setVerticalGroup(
            imageCategorieModelV2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 246, Short.MAX_VALUE)
        );

        JScrollPaneCategorieV2Modeles1.setBorder(null);
        JScrollPaneCategorieV2Modeles1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JScrollPaneCategorieV2Modeles1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        JScrollPaneCategorieV2Modeles1.setOpaque(false);
        JScrollPaneCategorieV2Modeles1.setPreferredSize(new java.awt.Dimension(280, 150));
        JScrollPaneCategorieV2Modeles1.getViewport().setOpaque(false);

        jTextPaneCategorieV2Doc.setEditable(false);
        jTextPaneCategorieV2Doc.setBackground(new java.awt.Color(240, 240, 240));
        jTextPaneCategorieV2Doc.setContentType("text/html"); // NOI18N
        jTextPaneCategorieV2Doc.setFont(new java.awt.Font("Tahoma", 0, 8));
        jTextPaneCategorieV2Doc.setAutoscrolls(false);
        jTextPaneCategorieV2Doc.setFocusable(false);
        jTextPaneCategorieV2Doc.setMaximumSize(new java.awt.Dimension(373, 170));
        jTextPaneCategorieV2Doc.setMinimumSize(new java.awt.Dimension(373, 170));
        jTextPaneCategorieV2Doc.setOpaque(false);
        jTextPaneCategorieV2Doc.setPreferredSize(new java.awt.Dimension(280, 125));
        JScrollPaneCategorieV2Modeles1.setViewportView(jTextPaneCategorieV2Doc);

        org.jdesktop.layout.GroupLayout jPanelImageCategorieV2Layout = new org.jdesktop.layout.GroupLayout(jPanelImageCategorieV2);
        jPanelImageCategorieV2.setLayout(jPanelImageCategorieV2Layout);
        jPanelImageCategorieV2Layout.setHorizontalGroup(
            jPanelImageCategorieV2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelImageCategorieV2Layout.createSequentialGroup()
                .add(3, 3, 3)
                .add(jPanelImageCategorieV2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(imageCategorieModelV2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 352, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(JScrollPaneCategorieV2Modeles1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(5, 5, 5))
        );
        jPanelImageCategorieV2Layout.setVerticalGroup(
            jPanelImageCategorieV2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelImageCategorieV2Layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(imageCategorieModelV2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(JScrollPaneCategorieV2Modeles1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 172, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        panneau_card_categorie_v2.add(jPanelImageCategorieV2, new org.netbeans.lib.awtextra.AbsoluteConstraints(556, 100, 358, 410));

        JPanelCategorieV2Catalogue.setBorder(new RoundedBorder(new java.awt.Color(199, 197, 198)));
        JPanelCategorieV2Catalogue.setPreferredSize(new java.awt.Dimension(215, 410));

        JScrollPaneCategorieV2Catalogue.setBorder(null);
        JScrollPaneCategorieV2Catalogue.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JScrollPaneCategorieV2Catalogue.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        JScrollPaneCategorieV2Catalogue.setMaximumSize(new java.awt.Dimension(250, 250));
        JScrollPaneCategorieV2Catalogue.setMinimumSize(new java.awt.Dimension(250, 26));
        JScrollPaneCategorieV2Catalogue.setOpaque(false);
        JScrollPaneCategorieV2Catalogue.setPreferredSize(new java.awt.Dimension(250, 200));
        JScrollPaneCategorieV2Catalogue.getViewport().setOpaque(false);

        jListCategorieV2Catalogue.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCategorieV2Catalogue.setAutoscrolls(false);
        jListCategorieV2Catalogue.setCellRenderer(new SelectionRenderer());
        jListCategorieV2Catalogue.setMaximumSize(new java.awt.Dimension(250, 200));
        jListCategorieV2Catalogue.setOpaque(false);
        jListCategorieV2Catalogue.setPreferredSize(new java.awt.Dimension(250, 500));
        jListCategorieV2Catalogue.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onCategorieV2SelectionChanged(evt);
            }
        });
        JScrollPaneCategorieV2Catalogue.setViewportView(jListCategorieV2Catalogue);

        org.jdesktop.layout.GroupLayout JPanelCategorieV2CatalogueLayout = new org.jdesktop.layout.GroupLayout(JPanelCategorieV2Catalogue);
        JPanelCategorieV2Catalogue.setLayout(JPanelCategorieV2CatalogueLayout);
        JPanelCategorieV2CatalogueLayout.setHorizontalGroup(
            JPanelCategorieV2CatalogueLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, JPanelCategorieV2CatalogueLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(JScrollPaneCategorieV2Catalogue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, Short.MAX_VALUE)
                .add(10, 10, 10))
        );
        JPanelCategorieV2CatalogueLayout.setVerticalGroup(
            JPanelCategorieV2CatalogueLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, JPanelCategorieV2CatalogueLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(JScrollPaneCategorieV2Catalogue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 384, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10))
        );

        panneau_card_categorie_v2.add(JPanelCategorieV2Catalogue, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 215, 410));

        JPanelCategorieV2Modeles.setBorder(new RoundedBorder(new java.awt.Color(199, 197, 198)));
        JPanelCategorieV2Modeles.setPreferredSize(new java.awt.Dimension(325, 410));

        jScrollPaneCategorieV2Modeles.setBorder(null);
        jScrollPaneCategorieV2Modeles.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneCategorieV2Modeles.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPaneCategorieV2Modeles.setMaximumSize(new java.awt.Dimension(200, 32767));
        jScrollPaneCategorieV2Modeles.setOpaque(false);
        jScrollPaneCategorieV2Modeles.setPreferredSize(new java.awt.Dimension(280, 382));
        jScrollPaneCategorieV2Modeles.getViewport().setOpaque(false);

        jListCategorieV2Modeles.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCategorieV2Modeles.setCellRenderer(new SelectionRenderer());
        jListCategorieV2Modeles.setOpaque(false);
        jListCategorieV2Modeles.setSelectionBackground(new java.awt.Color(167, 178, 217));
        jListCategorieV2Modeles.setSelectionForeground(new java.awt.Color(0, 0, 0));
        // The v2 model list forwards to onMonatechSelectionChanged, like every other model list.
        jListCategorieV2Modeles.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onCategorieV2ModeleSelectionChanged(evt);
            }
        });
        jScrollPaneCategorieV2Modeles.setViewportView(jListCategorieV2Modeles);

        org.jdesktop.layout.GroupLayout JPanelCategorieV2ModelesLayout = new org.jdesktop.layout.GroupLayout(JPanelCategorieV2Modeles);
        JPanelCategorieV2Modeles.setLayout(JPanelCategorieV2ModelesLayout);
        JPanelCategorieV2ModelesLayout.setHorizontalGroup(
            JPanelCategorieV2ModelesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(JPanelCategorieV2ModelesLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jScrollPaneCategorieV2Modeles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addContainerGap())
        );
        JPanelCategorieV2ModelesLayout.setVerticalGroup(
            JPanelCategorieV2ModelesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(JPanelCategorieV2ModelesLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jScrollPaneCategorieV2Modeles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        panneau_card_categorie_v2.add(JPanelCategorieV2Modeles, new org.netbeans.lib.awtextra.AbsoluteConstraints(225, 100, 325, 410));

        jTextFieldPriceCategorieV2.setEditable(false);
        jTextFieldPriceCategorieV2.setFont(new java.awt.Font("Tahoma", 1, 12));
        jTextFieldPriceCategorieV2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Read-only price field whose initial text comes from the bundle; clearPreview blanks it
        // in the non-simple style.
        jTextFieldPriceCategorieV2.setText(bundle.getString("Assistant.jTextField_prix_cat_v2.text")); // NOI18N
        jTextFieldPriceCategorieV2.setBorder(null);
        jTextFieldPriceCategorieV2.setMinimumSize(new java.awt.Dimension(0, 17));
        jTextFieldPriceCategorieV2.setPreferredSize(new java.awt.Dimension(0, 17));
        jTextFieldPriceCategorieV2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCategoriePriceEntered(evt);
            }
        });
        panneau_card_categorie_v2.add(jTextFieldPriceCategorieV2, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 520, 180, 20));

        PanelCardContainer.add(panneau_card_categorie_v2, "panneau_card_categorie_v2");

        panneau_card_modele_v2.setPreferredSize(new java.awt.Dimension(869, 546));
        panneau_card_modele_v2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        JLabelSaisie6.setFont(new java.awt.Font("Tahoma", 0, 14));
        JLabelSaisie6.setText(bundle.getString("Assistant.jLabelSelectionModele_mod_v2.text")); // NOI18N
        panneau_card_modele_v2.add(JLabelSaisie6, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 80, 210, 22));

        JLabelNomDocument6.setFont(new java.awt.Font("Tahoma", 0, 14));
        JLabelNomDocument6.setText(bundle.getString("Assistant.jLabelNomDocument_mod_v2.text")); // NOI18N
        panneau_card_modele_v2.add(JLabelNomDocument6, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 21, 245, -1));

        jTextFieldNomDocumentMod.setText(bundle.getString("Assistant.text_nom_document_mod_v2.text")); // NOI18N
        jTextFieldNomDocumentMod.setBorder(new RoundedBorder(new java.awt.Color(167, 178, 217)));
        jTextFieldNomDocumentMod.setOpaque(false);
        panneau_card_modele_v2.add(jTextFieldNomDocumentMod, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 45, 220, 25));

        JLabelVotreSelection6.setFont(new java.awt.Font("Tahoma", 0, 14));
        JLabelVotreSelection6.setText(bundle.getString("Assistant.jLabelVotreSelection_mod_v2.text")); // NOI18N
        panneau_card_modele_v2.add(JLabelVotreSelection6, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 80, 209, 22));

        JLabelSaisie5.setText(bundle.getString("Assistant.jLabelSelectionnez_mod_v2.text")); // NOI18N
        panneau_card_modele_v2.add(JLabelSaisie5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 13, 458, 28));

        jPanelImageModele2.setBorder(new RoundedBorder(new java.awt.Color(167, 178, 217)));
        jPanelImageModele2.setMinimumSize(new java.awt.Dimension(300, 377));
        jPanelImageModele2.setOpaque(false);

        imageModel2.setMaximumSize(new java.awt.Dimension(280, 270));
        imageModel2.setMinimumSize(new java.awt.Dimension(270, 240));
        imageModel2.setPreferredSize(new java.awt.Dimension(280, 240));
        imageModel2.setRequestFocusEnabled(false);

        org.jdesktop.layout.GroupLayout imageModel2Layout = new org.jdesktop.layout.GroupLayout(imageModel2);
        imageModel2.setLayout(imageModel2Layout);
        imageModel2Layout.setHorizontalGroup(
            imageModel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 385, Short.MAX_VALUE)
        );
        imageModel2Layout.setVerticalGroup(
            imageModel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        jPanel4Model2.setMaximumSize(new java.awt.Dimension(298, 154));
        jPanel4Model2.setMinimumSize(new java.awt.Dimension(298, 154));
        jPanel4Model2.setName(""); // NOI18N
        jPanel4Model2.setOpaque(false);
        jPanel4Model2.setPreferredSize(new java.awt.Dimension(280, 120));

        jScrollPaneModele.setBorder(null);
        jScrollPaneModele.setForeground(new java.awt.Color(212, 208, 200));
        jScrollPaneModele.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPaneModele.setMaximumSize(new java.awt.Dimension(280, 120));
        jScrollPaneModele.setMinimumSize(new java.awt.Dimension(280, 120));

        jTextPaneModeleDoc.setEditable(false);
        jTextPaneModeleDoc.setBackground(new java.awt.Color(240, 240, 240));
        jTextPaneModeleDoc.setBorder(null);
        jTextPaneModeleDoc.setContentType("text/html"); // NOI18N
        jTextPaneModeleDoc.setFont(new java.awt.Font("Tahoma", 0, 12));
        jTextPaneModeleDoc.setForeground(new java.awt.Color(212, 208, 200));
        jTextPaneModeleDoc.setAutoscrolls(false);
        jTextPaneModeleDoc.setFocusable(false);
        jTextPaneModeleDoc.setMaximumSize(new java.awt.Dimension(373, 170));
        jTextPaneModeleDoc.setMinimumSize(new java.awt.Dimension(373, 170));
        jTextPaneModeleDoc.setOpaque(false);
        jTextPaneModeleDoc.setPreferredSize(new java.awt.Dimension(280, 120));
        jScrollPaneModele.setViewportView(jTextPaneModeleDoc);

        org.jdesktop.layout.GroupLayout jPanel4Model2Layout = new org.jdesktop.layout.GroupLayout(jPanel4Model2);
        jPanel4Model2.setLayout(jPanel4Model2Layout);
        jPanel4Model2Layout.setHorizontalGroup(
            jPanel4Model2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Model2Layout.createSequentialGroup()
                .add(jScrollPaneModele, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 290, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 8, Short.MAX_VALUE))
        );
        jPanel4Model2Layout.setVerticalGroup(
            jPanel4Model2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Model2Layout.createSequentialGroup()
                .add(jScrollPaneModele, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 148, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout jPanelImageModele2Layout = new org.jdesktop.layout.GroupLayout(jPanelImageModele2);
        jPanelImageModele2.setLayout(jPanelImageModele2Layout);
        jPanelImageModele2Layout.setHorizontalGroup(
            jPanelImageModele2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelImageModele2Layout.createSequentialGroup()
                .add(jPanelImageModele2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelImageModele2Layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(imageModel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 385, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanelImageModele2Layout.createSequentialGroup()
                        .add(63, 63, 63)
                        .add(jPanel4Model2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 298, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelImageModele2Layout.setVerticalGroup(
            jPanelImageModele2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelImageModele2Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(imageModel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 170, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel4Model2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 154, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        panneau_card_modele_v2.add(jPanelImageModele2, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 110, 410, 360));

        jPanelModelListHiddenParent.setBorder(new RoundedBorder(new java.awt.Color(199, 197, 198)));

        JScrollPaneModele2Catalogue.setBorder(null);
        JScrollPaneModele2Catalogue.setOpaque(false);
        JScrollPaneModele2Catalogue.setPreferredSize(new java.awt.Dimension(275, 200));

        jListModele.setBackground(new java.awt.Color(240, 240, 240));
        jListModele.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListModele.setCellRenderer(new SelectionRenderer());
        jListModele.setOpaque(false);
        jListModele.setRequestFocusEnabled(false);
        jListModele.setSelectionBackground(new java.awt.Color(167, 178, 217));
        jListModele.setSelectionForeground(new java.awt.Color(0, 0, 0));
        jListModele.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onModeleSelectionChanged(evt);
            }
        });
        JScrollPaneModele2Catalogue.setViewportView(jListModele);

        org.jdesktop.layout.GroupLayout jPanelModelListHiddenParentLayout = new org.jdesktop.layout.GroupLayout(jPanelModelListHiddenParent);
        jPanelModelListHiddenParent.setLayout(jPanelModelListHiddenParentLayout);
        jPanelModelListHiddenParentLayout.setHorizontalGroup(
            jPanelModelListHiddenParentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelModelListHiddenParentLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(JScrollPaneModele2Catalogue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 298, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24))
        );
        jPanelModelListHiddenParentLayout.setVerticalGroup(
            jPanelModelListHiddenParentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelModelListHiddenParentLayout.createSequentialGroup()
                .addContainerGap()
                .add(JScrollPaneModele2Catalogue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 315, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panneau_card_modele_v2.add(jPanelModelListHiddenParent, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 110, 325, 360));

        JPriceFreedoc.setEditable(false);
        JPriceFreedoc.setFont(new java.awt.Font("Tahoma", 1, 12));
        JPriceFreedoc.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        JPriceFreedoc.setText(bundle.getString("Assistant.jTextField_prix_mod_v2.text")); // NOI18N
        JPriceFreedoc.setBorder(null);
        JPriceFreedoc.setFocusable(false);
        JPriceFreedoc.setMaximumSize(new java.awt.Dimension(325, 25));
        JPriceFreedoc.setMinimumSize(new java.awt.Dimension(325, 15));
        JPriceFreedoc.setOpaque(false);
        JPriceFreedoc.setPreferredSize(new java.awt.Dimension(325, 15));
        JPriceFreedoc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onModelePriceEntered(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelPriceModeleLayout = new org.jdesktop.layout.GroupLayout(jPanelPriceModele);
        jPanelPriceModele.setLayout(jPanelPriceModeleLayout);
        jPanelPriceModeleLayout.setHorizontalGroup(
            jPanelPriceModeleLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, JPriceFreedoc, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
        );
        jPanelPriceModeleLayout.setVerticalGroup(
            jPanelPriceModeleLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, JPriceFreedoc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );

        JPriceFreedoc.setBackground(new java.awt.Color(240, 240, 240));

        panneau_card_modele_v2.add(jPanelPriceModele, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 485, 360, 30));

        PanelCardContainer.add(panneau_card_modele_v2, "panneau_card_modele_v2");

        org.jdesktop.layout.GroupLayout jPanelFormulaireLayout = new org.jdesktop.layout.GroupLayout(jPanelFormulaire);
        jPanelFormulaire.setLayout(jPanelFormulaireLayout);
        jPanelFormulaireLayout.setHorizontalGroup(
            jPanelFormulaireLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelFormulaireLayout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(PanelCardContainer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanelFormulaireLayout.setVerticalGroup(
            jPanelFormulaireLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelFormulaireLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(PanelCardContainer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 540, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(733, 733, 733))
        );

        // Form card. Whether jPanelFormulaire is visible is what finishWizard tests to decide
        // whether validation runs.
        jPanelPrincipal.add(jPanelFormulaire, "card3");

        jPanelFrameDossier.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelFrameDossier.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelDossierPhotos.setBackground(new java.awt.Color(255, 255, 255));
        jLabelDossierPhotos.setText(bundle.getString("Assistant.jLabelDossierPhotos.text")); // NOI18N
        jLabelDossierPhotos.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Disabled label used only to display the photo directory path.
        jLabelDossierPhotos.setEnabled(false);
        jPanelFrameDossier.add(jLabelDossierPhotos, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 30, 550, 20));

        jLabelDossier.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelDossier.setText(bundle.getString("Assistant.jLabel7.text")); // NOI18N
        jPanelFrameDossier.add(jLabelDossier, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 110, 20));

        jButtonParcourir.setText(bundle.getString("Assistant.jButton1.text")); // NOI18N
        jButtonParcourir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseClicked(evt);
            }
        });
        jPanelFrameDossier.add(jButtonParcourir, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 80, 400, -1));

        org.jdesktop.layout.GroupLayout dossier_photosLayout = new org.jdesktop.layout.GroupLayout(dossier_photos);
        dossier_photos.setLayout(dossier_photosLayout);
        dossier_photosLayout.setHorizontalGroup(
            dossier_photosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dossier_photosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameDossier, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 897, Short.MAX_VALUE)
                .addContainerGap())
        );
        dossier_photosLayout.setVerticalGroup(
            dossier_photosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dossier_photosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameDossier, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanelPrincipal.add(dossier_photos, "card4");

        debut_card_pages.setMaximumSize(new java.awt.Dimension(869, 501));
        debut_card_pages.setPreferredSize(new java.awt.Dimension(869, 501));

        jPanelFrameDebutWizard.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelFrameDebutWizard.setMaximumSize(new java.awt.Dimension(845, 471));
        jPanelFrameDebutWizard.setMinimumSize(new java.awt.Dimension(845, 471));
        jPanelFrameDebutWizard.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanelFrameDebutWizardt.setMaximumSize(new java.awt.Dimension(724, 100));
        jPanelFrameDebutWizardt.setMinimumSize(new java.awt.Dimension(0, 0));
        jPanelFrameDebutWizardt.setPreferredSize(new java.awt.Dimension(724, 200));

        jLabelDebutWizardNbPages.setText(bundle.getString("Assistant.jLabelDebutWizardNbPages.text")); // NOI18N

        // Placeholder for the page-count buttons. populatePageCounts empties it and replaces the
        // GroupLayout set here with a vertical BoxLayout.
        jPanelRadioButtonPage.setMaximumSize(new java.awt.Dimension(200, 600));
        jPanelRadioButtonPage.setMinimumSize(new java.awt.Dimension(200, 100));
        jPanelRadioButtonPage.setPreferredSize(new java.awt.Dimension(50, 122));

        org.jdesktop.layout.GroupLayout jPanelRadioButtonPageLayout = new org.jdesktop.layout.GroupLayout(jPanelRadioButtonPage);
        jPanelRadioButtonPage.setLayout(jPanelRadioButtonPageLayout);
        jPanelRadioButtonPageLayout.setHorizontalGroup(
            jPanelRadioButtonPageLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanelRadioButtonPageLayout.setVerticalGroup(
            jPanelRadioButtonPageLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 134, Short.MAX_VALUE)
        );

        jLabelFinWizardNbPages.setText(bundle.getString("Assistant.jLabelFinWizardNbPages.text")); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelFrameDebutWizardtLayout = new org.jdesktop.layout.GroupLayout(jPanelFrameDebutWizardt);
        jPanelFrameDebutWizardt.setLayout(jPanelFrameDebutWizardtLayout);
        jPanelFrameDebutWizardtLayout.setHorizontalGroup(
            jPanelFrameDebutWizardtLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelFrameDebutWizardtLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameDebutWizardtLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelRadioButtonPage, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE)
                    .add(jLabelDebutWizardNbPages, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabelFinWizardNbPages, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE)))
        );
        jPanelFrameDebutWizardtLayout.setVerticalGroup(
            jPanelFrameDebutWizardtLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelFrameDebutWizardtLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelDebutWizardNbPages)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelRadioButtonPage, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(jLabelFinWizardNbPages)
                .addContainerGap(50, Short.MAX_VALUE))
        );

        jPanelFrameDebutWizard.add(jPanelFrameDebutWizardt, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 16, 817, 254));

        jLabelDebutWizardText.setFont(new java.awt.Font("Tahoma", 0, 12));
        jLabelDebutWizardText.setText(bundle.getString("Assistant.jLabel5.text")); // NOI18N
        jLabelDebutWizardText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelDebutWizardText.setMaximumSize(new java.awt.Dimension(724, 120));
        jLabelDebutWizardText.setMinimumSize(new java.awt.Dimension(724, 120));
        jLabelDebutWizardText.setPreferredSize(new java.awt.Dimension(724, 120));
        jPanelFrameDebutWizard.add(jLabelDebutWizardText, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 275, 817, 79));

        org.jdesktop.layout.GroupLayout debut_card_pagesLayout = new org.jdesktop.layout.GroupLayout(debut_card_pages);
        debut_card_pages.setLayout(debut_card_pagesLayout);
        debut_card_pagesLayout.setHorizontalGroup(
            debut_card_pagesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(debut_card_pagesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameDebutWizard, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 897, Short.MAX_VALUE)
                .addContainerGap())
        );
        debut_card_pagesLayout.setVerticalGroup(
            debut_card_pagesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(debut_card_pagesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameDebutWizard, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Page-count card, made visible by populatePageCounts.
        jPanelPrincipal.add(debut_card_pages, "card5");

        fin_card_pages.setMaximumSize(new java.awt.Dimension(869, 501));
        fin_card_pages.setPreferredSize(new java.awt.Dimension(869, 501));

        jPanelFrameFinWizard.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelFrameFinWizard.setMaximumSize(new java.awt.Dimension(845, 471));
        jPanelFrameFinWizard.setMinimumSize(new java.awt.Dimension(845, 471));
        jPanelFrameFinWizard.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelFinWizardText.setFont(new java.awt.Font("Tahoma", 0, 12));
        jLabelFinWizardText.setText(bundle.getString("Assistant.jLabel15.text")); // NOI18N
        jLabelFinWizardText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelFinWizardText.setMaximumSize(new java.awt.Dimension(724, 120));
        jLabelFinWizardText.setMinimumSize(new java.awt.Dimension(724, 120));
        jLabelFinWizardText.setPreferredSize(new java.awt.Dimension(724, 120));
        jPanelFrameFinWizard.add(jLabelFinWizardText, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 820, 79));

        org.jdesktop.layout.GroupLayout fin_card_pagesLayout = new org.jdesktop.layout.GroupLayout(fin_card_pages);
        fin_card_pages.setLayout(fin_card_pagesLayout);
        fin_card_pagesLayout.setHorizontalGroup(
            fin_card_pagesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(fin_card_pagesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameFinWizard, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 897, Short.MAX_VALUE)
                .addContainerGap())
        );
        fin_card_pagesLayout.setVerticalGroup(
            fin_card_pagesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(fin_card_pagesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFrameFinWizard, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanelPrincipal.add(fin_card_pages, "cardFin_texte");

        jButtonPrecedent.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButtonPrecedent.setText(bundle.getString("Assistant.jButton_precedent.text")); // NOI18N
        // Previous and Finish start disabled and Next enabled. advanceToNextStep and
        // goToPreviousStep set all three together at each step.
        jButtonPrecedent.setEnabled(false);
        jButtonPrecedent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreviousClicked(evt);
            }
        });

        jButtonSuivant.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButtonSuivant.setText(bundle.getString("Assistant.jButton_suivant.text")); // NOI18N
        jButtonSuivant.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNextClicked(evt);
            }
        });

        jButtonTerminer.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButtonTerminer.setText(bundle.getString("Assistant.jButton_terminer.text")); // NOI18N
        jButtonTerminer.setEnabled(false);
        jButtonTerminer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFinishClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanelPrincipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 921, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButtonPrecedent)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonSuivant, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonTerminer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 103, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The three navigation buttons share one width.
        layout.linkSize(new java.awt.Component[] {jButtonPrecedent, jButtonSuivant, jButtonTerminer}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanelPrincipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 551, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonTerminer)
                    .add(jButtonPrecedent)
                    .add(jButtonSuivant))
                .addContainerGap())
        );

    }// </editor-fold>

    /**
     * Presses whichever navigation button is enabled, testing Finish first. On the form card
     * Finish is enabled and Next disabled, so the wizard finishes. On the introduction card only
     * Next is enabled, so the wizard advances. Each enabled state is read at the moment it is
     * tested, after the previous action has run.
     */
    public void triggerEnabledButtons() {
        if (jButtonTerminer.isEnabled()) {
            onFinishClicked(null);
        }
        if (jButtonSuivant.isEnabled()) {
            onNextClicked(null);
        }
    }

    public void closeDialog() {
        this.dispose();
    }

    private void onPreviousClicked(java.awt.event.ActionEvent evt) {
        goToPreviousStep();
    }

    private void onFinishClicked(java.awt.event.ActionEvent evt) {
        finishWizard();
    }

    /**
     * Passes the dialog and the name of the chosen document type to the album options'
     * onSelectionChanged. Except on Mac, focus then moves to the document name field, ready for
     * the user to type a name after picking a model.
     */
    private void onMonatechSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        if (Applic.getAlbum().getOptions().onSelectionChanged(this, Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber])) {
        }
        if (Applic.isMac == false) {
            jTextFieldNomDocument.requestFocus();
        }
    }

    /**
     * PhotoDirectoryChooser.chooseDirectory is static. The label is reread from AppPreferences
     * after it returns, so it shows whatever directory is stored at that point, whether or not it
     * changed.
     */
    private void onBrowseClicked(java.awt.event.ActionEvent evt) {
        PhotoDirectoryChooser.chooseDirectory();
        jLabelDossierPhotos.setText(AppPreferences.getPhotosDirectory());
    }

    /**
     * The freedoc, category type, v2 model and modele lists all share the handling of
     * onMonatechSelectionChanged.
     */
    private void onFreedocSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        onMonatechSelectionChanged(evt);
    }

    private void onCategorieSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        updateDocumentPreview();
    }

    private void onCategorieTypeSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        onMonatechSelectionChanged(evt);
    }

    private void onAgendaSelected(java.awt.event.ActionEvent evt) {
    }

    private void onTirageSelected(java.awt.event.ActionEvent evt) {
    }

    private void onOpenProjectClicked(java.awt.event.MouseEvent evt) {
        openProjectAndClose();
    }

    private void onCategorieV2SelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        updateDocumentPreview();
    }

    private void onCategorieV2ModeleSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        onMonatechSelectionChanged(evt);
    }

    private void onModeleSelectionChanged(javax.swing.event.ListSelectionEvent evt) {
        onMonatechSelectionChanged(evt);
    }

    private void onModelePriceEntered(java.awt.event.ActionEvent evt) {
    }

    private void onLivreSelected(java.awt.event.ActionEvent evt) {
    }

    private void onWindowGainedFocus(java.awt.event.WindowEvent evt) {
        repaint();
    }

    private void onPanelFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void onCategoriePriceEntered(java.awt.event.ActionEvent evt) {
    }

    private void onWindowClosed(java.awt.event.WindowEvent evt) {
    }

    private void onNextClicked(java.awt.event.ActionEvent evt) {
        advanceToNextStep();
    }

    /**
     * Resets the stored document type choices of the first four types to -1.
     */
    public static void clearDocumentTypePreferences() {
        // Writes to the user-root node of java.util.prefs, which persists across runs. Only
        // document types 0 to 3 are reset; type 4 is left as it is.
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userRoot();
        // The key is the application name, then "_TypeDocument_", then the type name from
        // Formatter.documentTypeName. For example, application name A and type name T give the key
        // "A_TypeDocument_T".
        prefs.putInt(AppConstants.appName + "_TypeDocument_" + Formatter.documentTypeName(0), -1);
        prefs.putInt(AppConstants.appName + "_TypeDocument_" + Formatter.documentTypeName(1), -1);
        prefs.putInt(AppConstants.appName + "_TypeDocument_" + Formatter.documentTypeName(2), -1);
        prefs.putInt(AppConstants.appName + "_TypeDocument_" + Formatter.documentTypeName(3), -1);
    }

    /**
     * Disables product selection buttons for products that are not available.
     *
     * <p>Checks each product (Livre, Calendrier, Agenda, Carte, Tirage) against
     * the list of available products.</p>
     */
    public void disableUnavailableProducts
        () {

        existingCopieNumber = 0;
        // availableProducts is loaded only while it is still null, so the list read by the first
        // Assistant is reused for the rest of the program's run.
        if (availableProducts==null) availableProducts =Applic.getAlbum().getOptions().listModelNames();
        String existingProduct =Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];
        // Each check disables the product button whose document type name is missing from
        // availableProducts. For example, if listModelNames returns only the names of types 0 and
        // 3, the Calendrier, Agenda and Tirage buttons are disabled. new String(...) makes an
        // equal copy, so contains compares by equals just as it would with the original string.
        if (!availableProducts.contains(new String(existingProduct))) {
             jRadioButtonProduitLivre.setEnabled(false);
        }
        existingCopieNumber = 1;
        existingProduct =Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];
        if (!availableProducts.contains(new String(existingProduct))) {
             jRadioButtonProduitCalendrier.setEnabled(false);
        }
        existingCopieNumber = 2;
        existingProduct =Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];
        if (!availableProducts.contains(new String(existingProduct))) {
             jRadioButtonAgenda.setEnabled(false);
        }
        existingCopieNumber = 3;
        existingProduct =Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];
        if (!availableProducts.contains(new String(existingProduct))) {
             jRadioButtonProduitCarte.setEnabled(false);
        }
        // existingCopieNumber is left at 4 afterwards, so applySelectedProduct must run before
        // anything reads it as the user's choice.
        existingCopieNumber = 4;
        existingProduct =Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];
        if (!availableProducts.contains(new String(existingProduct))) {
             jRadioButtonTirage.setEnabled(false);
        }
    }

    /**
     * Applies the user's product selection based on radio button state.
     *
     * <p>Reads which product radio button is selected, updates the existingCopieNumber
     * variable accordingly and sets the application mode to STATE_ONE.</p>
     */
    public void applySelectedProduct() {
        // The checks are independent, but the ButtonGroup allows at most one selected button, so
        // at most one branch runs. If none is selected, existingCopieNumber and the mode keep
        // their previous values.
        if (jRadioButtonProduitLivre.isSelected()) {
            existingCopieNumber = 0;
            Applic.setCurrentMode(Applic.STATE_ONE);
        }
        if (jRadioButtonProduitCalendrier.isSelected()) {
            existingCopieNumber = 1;
            Applic.setCurrentMode(Applic.STATE_ONE);
        }
        if (jRadioButtonAgenda.isSelected()) {
            existingCopieNumber = 2;
            Applic.setCurrentMode(Applic.STATE_ONE);
        }
        if (jRadioButtonProduitCarte.isSelected()) {
            existingCopieNumber = 3;
            Applic.setCurrentMode(Applic.STATE_ONE);
        }
        if (jRadioButtonTirage.isSelected()) {
            existingCopieNumber = 4;
            Applic.setCurrentMode(Applic.STATE_ONE);
        }
    }

    /**
     * Advances from the introduction screen to the form selection screen.
     *
     * <p>Processes the selected product, shows the matching form card,
     * enables the Previous and Finish buttons, and positions focus.</p>
     *
     * <p>If the model list has a single entry, or for photo products, the first model is selected.</p>
     */
    public void advanceToNextStep() {
        // applySelectedProduct runs on every Next press, even off the introduction card. The test
        // below then limits the card change to the introduction card with the mode at STATE_ONE.
        applySelectedProduct();
        if ((jPanelIntroduction1.isVisible()) && (Applic.getCurrentMode() == Applic.STATE_ONE)) {
            // applyProductSelection must come first. It shows the sub-card and sets
            // activeModelList, currentCardName and jTextFieldNomDocument, which the rest of this
            // block uses.
            applyProductSelection();
            jPanelIntroduction1.setVisible(false);
            jPanelFormulaire.setVisible(true);
            this.setTitle(Applic.getMessage("Assistant.titre2.livre"));

            // The title checks run in order, and each later match overwrites the book title. For
            // example, with Carte selected and one of the four listed application names, the title
            // ends as the Assistant.titre2.carte.polaprint message.
            if (jRadioButtonProduitCalendrier.isSelected()) {
                this.setTitle(Applic.getMessage("Assistant.titre2.calendrier"));
            }
            if (jRadioButtonAgenda.isSelected()) {
                this.setTitle(Applic.getMessage("Assistant.titre2.agenda"));
            }
            if (jRadioButtonProduitCarte.isSelected()) {
                this.setTitle(Applic.getMessage("Assistant.titre2.carte"));
                if (AppConstants.appName.equals("AtelierDuLivre")
                    || (AppConstants.appName.equals("AtelierDuLivre-ch"))
                    || (AppConstants.appName.equals("photoservice"))
                    || (AppConstants.appName.equals("photoservice_dev"))) {
                    this.setTitle(Applic.getMessage("Assistant.titre2.carte.polaprint"));
                }
            }
            // Tirage uses the tirage catalog title when it is non-empty; applyProductSelection
            // called ensureTirageLoaded just above.
            if (jRadioButtonTirage.isSelected()) {
                if (!ModelBrowser.tirageCatalog.getTitle().isEmpty()) {
                    this.setTitle(ModelBrowser.tirageCatalog.getTitle());
                } else {
                    this.setTitle(Applic.getMessage("Assistant.titre2.tirage_photo"));
                }
            }

            // From here Finish is the default button, so Enter validates and finishes. Next stays
            // disabled until the user goes back.
            jButtonPrecedent.setEnabled(true);
            jButtonTerminer.setEnabled(true);
            this.getRootPane().setDefaultButton(jButtonTerminer);
            jButtonTerminer.setDefaultCapable(true);
            jButtonSuivant.setEnabled(false);
            // With exactly one model, or for a photo product, the first entry is selected
            // programmatically. This fires the list's selection listener and so updates the
            // preview, and focus then goes to the name field. Otherwise the list takes focus and
            // nothing is preselected. On an empty list, JList.setSelectedIndex(0) does nothing.
            if (activeModelList.getModel().getSize() == 1) {
                activeModelList.setSelectedIndex(0);
                jTextFieldNomDocument.requestFocus();
            } else if (AppAppearance.isPhotoProduct()) {
                activeModelList.setSelectedIndex(0);
                jTextFieldNomDocument.requestFocus();
            } else {
                activeModelList.requestFocus();
            }
            repaint();
        }
    }

    /**
     * Title of the form when going back to it. Unlike advanceToNextStep, this sets no Tirage or
     * card-variant title, so those products fall back to the book or card title.
     */
    private void setFormTitle() {
        this.setTitle(Applic.getMessage("Assistant.titre2.livre"));
        if (jRadioButtonProduitCalendrier.isSelected()) {
            this.setTitle(Applic.getMessage("Assistant.titre2.calendrier"));
        }
        if (jRadioButtonAgenda.isSelected()) {
            this.setTitle(Applic.getMessage("Assistant.titre2.agenda"));
        }
        if (jRadioButtonProduitCarte.isSelected()) {
            this.setTitle(Applic.getMessage("Assistant.titre2.carte"));
        }
    }

    /**
     * Navigates to the previous step in the wizard.
     *
     * <p>Page-count card → form, end card → photo folder → form → introduction.</p>
     *
     * <p>Updates the window title, button states, and card visibility accordingly.</p>
     */
    public void goToPreviousStep() {
        // The deepest card is tested first. Only one card is visible at a time, and each branch
        // moves back exactly one level: the page-count card goes to the form, the end card to the
        // photo folder, the folder to the form, and the form to the introduction.
        if (debut_card_pages.isVisible()) {
            // Back from the page-count card to the form, with Next disabled and Finish enabled,
            // the same state advanceToNextStep leaves on the form. Pressing Finish again therefore
            // validates once more and rebuilds the page-count buttons.
            debut_card_pages.setVisible(false);
            jPanelFormulaire.setVisible(true);
            setFormTitle();
            jButtonPrecedent.setEnabled(true);
            jButtonSuivant.setEnabled(false);
            jButtonTerminer.setEnabled(true);
        } else if (fin_card_pages.isVisible()) {
            // Back from the end-text card to the photo-folder card, where Next is the enabled way
            // forward.
            fin_card_pages.setVisible(false);
            dossier_photos.setVisible(true);
            this.setTitle(Applic.getMessage("Assistant.titre3"));
            jButtonPrecedent.setEnabled(true);
            jButtonSuivant.setEnabled(true);
            jButtonTerminer.setEnabled(false);
        } else if (dossier_photos.isVisible()) {
            // Back from the photo-folder card to the form. Unlike the page-count branch, this one
            // leaves Next enabled and Finish disabled.
            dossier_photos.setVisible(false);
            jPanelFormulaire.setVisible(true);
            setFormTitle();
            jButtonPrecedent.setEnabled(true);
            jButtonSuivant.setEnabled(true);
            jButtonTerminer.setEnabled(false);
        } else if (jPanelFormulaire.isVisible()) {
            // Back to the introduction, restoring the application title and the initial button
            // states. The product choice and the sub-card contents are kept, and the next Next
            // press runs applyProductSelection again.
            jPanelFormulaire.setVisible(false);
            jPanelIntroduction1.setVisible(true);
            this.setTitle(AppAppearance.getAppTitle());
            jButtonPrecedent.setEnabled(false);
            jButtonSuivant.setEnabled(true);
            jButtonTerminer.setEnabled(false);
        }
    }

    /**
     * Completes the wizard and creates the document.
     *
     * <p>Validates the document input, creates the document, inserts the selected pages,
     * and closes the wizard. For photo prints, the composition window may be opened.</p>
     */
    public void finishWizard() {
        // Finish works in two passes when the model offers page layouts. The first press, on the
        // form, validates, hides the form and shows the page-count card. The second press, with
        // the form hidden, skips validation and goes straight to creating the document. Without
        // layouts, one press does both.
        if (jPanelFormulaire.isVisible()) {
            int validationResult = validateDocumentInput();
            if (validationResult == 0) {
                return;
            }
            Applic.getLogger().info("traitementPanneauModele:1");
            // the page counts the model offers are chosen on their own card before the album is made
            if (!Applic.getAlbum().getOptions().getLayouts().isEmpty()) {
                // If populatePageCounts finds no layouts it calls finishWizard again. Because the
                // form is already hidden, that call skips validation and goes straight to
                // creation.
                jPanelFormulaire.setVisible(false);
                populatePageCounts();
                return;
            }
        }
        // ChainageTools edits are suppressed only while the model is being opened and are turned
        // back on right after.
        ChainageTools.setSuppressEdits(true);
        // filePath and fileName are the values validateDocumentInput stored on its last run; the
        // page-count pass does not recompute them.
        Applic.getAlbum().openModel(filePath, fileName);
        ChainageTools.setSuppressEdits(false);
        // The layout list is read again here, after the model has been opened.
        if (!Applic.getAlbum().getOptions().getLayouts().isEmpty()) {
            int pageCount = 0;
            Formatter.setBusy(this);
            // Reads the page count from the selected button's action command, which
            // populatePageCounts set to the bare number. For example, a selected "24 pages" button
            // has command "24", giving 24. With no button selected, pageCount stays 0 and no pages
            // are inserted.
            Enumeration rbButtons = jButtonGroupPage.getElements();
            while (rbButtons.hasMoreElements()) {
                AbstractButton b = (AbstractButton)rbButtons.nextElement();
                if (b.isSelected()) {
                    pageCount = Formatter.toInt(b.getActionCommand());
                }
            }
            if (pageCount!=0)PageCollectionHelper.insertPagesAt(pageCount,false);
        }
        // Called whether or not setBusy ran, since setBusy is reached only when the model has
        // layouts.
        Formatter.clearBusy(this);
        Dialogs.showWarning(this, Applic.getMessage("Message.attentionSauvegarderProjet"));
        // For photo prints with filterIndex 0, which is the ModelBrowser.selectedCount stored by
        // validateDocumentInput, a Composition dialog is opened on the main frame before this
        // wizard is disposed. Any other filterIndex only prints a message.
        if (jRadioButtonTirage.isSelected()) {
            if (filterIndex==0){
                System.out.println("ouverture fen Composition_Tirage");
                new Composition(Applic.getMainFrame(), true).setVisible(true);
            } else {
                System.out.println("pas de fen Composition_Tirage");
            }

        }
        Applic.getLogger().info("fermeture fenetre : dispose");
        this.dispose();
    }

    /**
    * Applies the selected product and displays the appropriate form card.
    */
    private void applyProductSelection() {
        // Both catalogs are loaded, or their loading attempted, whatever the product; the two
        // flags decide whether a catalog card can be used.
        final boolean livreLoaded = ModelBrowser.ensureLivreLoaded();
        final boolean tirageLoaded = ModelBrowser.ensureTirageLoaded();

        selectedProductName = Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];

        // Only the names "Livre" and "Tirage Photo", each with its catalog loaded, get the
        // category card and showCatalogNames. Every other product, and these two when their
        // catalog did not load, gets the model card filled through loadModels. For example,
        // "Calendrier" always goes to the model card.
        if ((selectedProductName.equals("Livre") && livreLoaded)
                ||
            (selectedProductName.equals("Tirage Photo") && tirageLoaded)
                ) {
            showCategorieCard();

            DefinitionData definitionData;
            // The fresh DefinitionData is replaced in both branches that can reach this point, so
            // showCatalogNames always receives one of the two ModelBrowser catalogs.
            definitionData = new DefinitionData();

            if (selectedProductName.equals("Livre")) {
                definitionData = ModelBrowser.livreCatalog;
            }
            if (selectedProductName.equals("Tirage Photo")) {
                definitionData = ModelBrowser.tirageCatalog;
            }

            Applic.getAlbum().getOptions().showCatalogNames(this, selectedProductName, definitionData);
        } else {
            showFreedocCard();
            Applic.getAlbum().getOptions().loadModels(this, selectedProductName);
        }

        // Repaints the preview panel of the sub-card now shown, found by its name; each such panel
        // draws the shared previewImage.
        if (currentCardName.equals("panneau_card_monatech")) {
            imageMonatech.repaint();
        }
        if (currentCardName.equals("panneau_card_freedoc")) {
            imageFreedoc.repaint();
        }
        if (currentCardName.equals("panneau_card_categorie")) {
            imageCategorieModel.repaint();
        }
        if (currentCardName.equals("panneau_card_categorie_v2")) {
            imageCategorieModelV2.repaint();
        }

        if (currentCardName.equals("panneau_card_modele_v2")) {
            imageModel2.repaint();
        }

    }

    /**
     * Calculates the center offset for positioning an image centered in its container.
     *
     * <p>Returns half the difference between parent size and child size if the child is
     * smaller by at least 2 pixels.</p>
     *
     * @param parentSize the size of the parent container
     * @param childSize the size of the child image
     * @return the offset to center the image, or 0 if not applicable
     */
    private int centerOffset(int parentSize, int childSize) {
        // Examples: parent 300 and child 200 give 50. Parent 201 and child 200 give a difference
        // of 1, which is below 2, so the result is 0. A child larger than the parent also gives 0,
        // so the image is drawn from the left or top edge.
        int result = parentSize - childSize;
        // set it to zero if parent is smaller on width of height than the child
        // center image if parent is bigger on width and height
        if (result >= 2) {
            result = result / 2;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the current preview image to be displayed in the wizard.
     *
     * @return the preview image, or null if not set
     */
    private Image getPreviewImage() {return previewImage;}

    /**
     * Sets the preview image for display in the wizard.
     *
     * @param image the image to display as preview
     */
    public void setPreviewImage(BufferedImage image) {
        // Stores only the reference; nothing is redrawn until a repaint, which clearPreview issues
        // after clearing the image.
        this.previewImage = image;
    }


    /**
     * @param args the command line arguments
     */
    public static void main( String args[] ) {
        // Create and display the dialog
        java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Standalone launcher: builds the dialog on the event thread with a new parent
                    // frame, and exits the process when its window is closed.
                    Assistant dialog = new Assistant(new javax.swing.JFrame(), true);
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
     * Turns the model's layout list into page-count radio buttons. Each entry is an ArrayList
     * whose item 0 is the page count and whose item 1 is an Integer equal to 1 for the default.
     * For example, the entry [24, 1] becomes a selected button "24 pages" with action command
     * "24". The method then shows the page-count card, sets its title and repacks the dialog.
     */
    private void populatePageCounts() {
        ArrayList listCopieSpec = Applic.getAlbum().getOptions().getLayouts();
        if (!listCopieSpec.isEmpty()) {

            // Repaints of the frame are ignored while its button panel is rebuilt, and re-enabled
            // before the explicit repaint calls.
            jPanelFrameDebutWizard.setIgnoreRepaint(true);
            Iterator copieSpecIterator = listCopieSpec.iterator();
            // A new group and an emptied panel on every call, so going back and pressing Finish
            // again does not add the buttons twice. finishWizard reads this new group.
            jButtonGroupPage = new ButtonGroup();
            jPanelRadioButtonPage.removeAll();
            jPanelRadioButtonPage.setLayout(new BoxLayout(jPanelRadioButtonPage, BoxLayout.Y_AXIS));
            while (copieSpecIterator.hasNext()) {
            ArrayList totalitemlist = (ArrayList)copieSpecIterator.next();
                JRadioButton rb = new JRadioButton(totalitemlist.get(0)+" pages");
                rb.setActionCommand(""+totalitemlist.get(0));
                jButtonGroupPage.add(rb);
                jPanelRadioButtonPage.add(rb);
                // When several entries carry 1, each setSelected deselects the previous button in
                // the group, so the last one wins. When none carries 1, no button is selected, and
                // finishWizard inserts no pages unless the user picks one.
                if (((Integer)totalitemlist.get(1)).intValue()==1) rb.setSelected(true);
            }
            this.setTitle(Applic.getMessage("Assistant.titre5"));
            jPanelRadioButtonPage.repaint();
            jPanelFrameDebutWizardt.validate();
            jPanelFrameDebutWizardt.repaint();
            jPanelFrameDebutWizard.setIgnoreRepaint(false);
            jPanelFrameDebutWizard.repaint();
            jPanelFrameDebutWizard.setVisible(true);
            jPanelFrameDebutWizard.revalidate();

            debut_card_pages.repaint();
            debut_card_pages.setVisible(true);

            jPanelPrincipal.repaint();
            jPanelPrincipal.validate();
            // pack() resizes the dialog to the preferred sizes again after the new buttons were
            // added.
            this.pack();
            this.validate();

        } else {
                 // No layouts: with the form already hidden by the caller, finishWizard goes
                 // straight to creating the document.
                 finishWizard();
        }
    }

    /**
     * Acts only when the album options report existing album files. It switches the application to
     * STATE_TWO, lets the document manager open a document and closes the wizard; otherwise the
     * click does nothing.
     */
    private void openProjectAndClose() {
        if (Applic.getAlbum().getOptions().hasAlbumFiles()) {
            Applic.setCurrentMode(Applic.STATE_TWO);
            Applic.getAlbum().getDocumentManager().openDocument();
            this.dispose();
        }
    }

    /**
     * Passes the dialog to the album options' refreshSelectionModel; both category lists call this
     * when their selection changes.
     */
    private void updateDocumentPreview() {
        Applic.getAlbum().getOptions().refreshSelectionModel(this);
    }

    /**
     * Empties the preview image and the description text and repaints the preview panel of the
     * current style. In the simple style, jTextpaneMonatech is whichever pane the last show*Card
     * call pointed it at. The other style also blanks the price field.
     */
    public void clearPreview() {
        this.setPreviewImage((BufferedImage) null);
        if (AppConstants.currentStyle ==AppConstants.styleSimple){
            jTextpaneMonatech.setText("");
            imageMonatech.repaint();
        }else{
            jTextPaneCategorieV2Doc.setText("");
            jTextFieldPriceCategorieV2.setText("");
            imageCategorieModelV2.repaint();
        }
    }

    /**
     * Preview panel used on the form sub-cards. After normal painting it scales the shared
     * previewImage to fit the panel, keeping its aspect ratio and never enlarging it, and centres
     * it with centerOffset.
     */
    private class PanelApercuImage extends JPanel {

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            g.setColor(new Color(240, 240, 240));
            panelInsets = this.getInsets(panelInsets);
            panelSize = this.getSize(panelSize);

            // Read through getPreviewImage on each paint, so storing a new preview and repainting
            // is enough to change what every preview panel shows.
            Image imageApercu = getPreviewImage();

            if (imageApercu != null) {
                int originalWidth = imageApercu.getWidth(null);
                int originalHeight = imageApercu.getHeight(null);

                if (g instanceof Graphics2D) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                         RenderingHints.VALUE_ANTIALIAS_ON);
                }
                int imageX = 0;
                int imageY = 0;
                // Starts from the image size capped by the panel size, then shrinks one side to
                // restore the image's ratio. For example, an 800x600 image in a 347x432 panel
                // starts at 347x432. Since 347/432 ≈ 0.80 is below 800/600 ≈ 1.33, the height
                // becomes 347/1.33 = 260, and the image is drawn at (0, 86) because (432-260)/2 =
                // 86.
                int drawWidth = Math.min(panelSize.width, imageApercu.getWidth(this));
                int drawHeight = Math.min(panelSize.height, imageApercu.getHeight(this));

                double panelRatio = (double) drawWidth / drawHeight;
                double imageRatio = (double) originalWidth / originalHeight;

                // A small image keeps its size. For example, a 100x50 image in the same panel
                // gives ratios 2 and 2, so the else branch recomputes the width as 50*2 = 100, and
                // the image is centred at (123, 191).
                if (panelRatio < imageRatio) {
                    drawHeight = (int) (drawWidth / imageRatio);
                } else {
                    drawWidth = (int) (drawHeight * imageRatio);
                }

                g.drawImage(imageApercu, centerOffset(panelSize.width, drawWidth),
                            centerOffset(panelSize.height, drawHeight), drawWidth, drawHeight, null);

            }
        }
    }

    /**
     * Logo panel. It loads the image at imagePath from the class path on its first paint and keeps
     * it. It then draws the image either fitted and centred like PanelApercuImage, when
     * scaleFactor is 1, or at its own size divided by scaleFactor.
     */
    private class ScaledImagePanel extends JPanel{

        public String imagePath = "";

        /**
         * A value of 1 means fit to the panel; any other value divides the image's own size. For
         * example, 2 draws a 400x200 image at 200x100. The field is public and starts at 1.
         */
        public double scaleFactor = 1;

        public java.awt.Image imageApercu = null;

        public ScaledImagePanel(String imagePath){
            this.imagePath =  imagePath;
        }

        @Override
        public void paint (Graphics g) {
            super.paint(g);
            g.setColor(new Color(240, 240, 240));

            //Checks the size of the containing frame
            panelInsets = this.getInsets (panelInsets);
            panelSize = this.getSize(panelSize);

            if (imageApercu == null){

                //Loads the image on first paint
                imageApercu = new javax.swing.ImageIcon(getClass().getResource(imagePath)).getImage();

                // The loaded image is kept in imageApercu, so the resource is read only once per
                // panel.
                imageLoaded = true;
            }

            if (imageApercu != null) {

                int originalWidth = imageApercu.getWidth(null);
                int originalHeight = imageApercu.getHeight(null);

                if (g instanceof Graphics2D) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);

                }

                //Placement
                int imageX = 0;
                int imageY = 0;

                //Image size
                int drawWidth, drawHeight;

                    // With a scale factor the size ignores the panel, so the image can be larger
                    // than the panel, and centerOffset then returns 0 on that axis.
                    if (scaleFactor != 1){
                        //Sets the image size and resizes it using scale
                        int nominalWidth = imageApercu.getWidth (this);
                        int nominalHeight = imageApercu.getHeight (this);

                        drawWidth = (int)(nominalWidth / scaleFactor);
                        drawHeight = (int)(nominalHeight / scaleFactor);

                    } else {

                        //Fits the image inside the display
                        drawWidth = Math.min (panelSize.width, imageApercu.getWidth (this));
                        drawHeight = Math.min (panelSize.height, imageApercu.getHeight (this));

                        double panelRatio = (double)drawWidth / (double)drawHeight;
                        double imageRatio = (double)originalWidth / (double)originalHeight;

                        if (panelRatio < imageRatio) {
                                drawHeight = (int)(drawWidth / imageRatio);
                            }else
                                drawWidth = (int)(drawHeight * imageRatio);
                        }

                    // Both branches end at this same draw call, with offsets computed from the
                    // full panel size.
                    g.drawImage (imageApercu, centerOffset (panelSize.width, drawWidth), centerOffset (panelSize.height, drawHeight), drawWidth, drawHeight, null);
                }else{
                    int width = imageApercu.getWidth (null);
                    int height = imageApercu.getHeight (null);
                }
        }
    }

    /**
     * Returns 1 when the wizard may go on and 0 when it must stop. In STATE_TWO it reloads the
     * models for the chosen type and always returns 0. Otherwise the checks run in a fixed order,
     * and each failure shows an error and returns 0. A model must be selected, the name must have
     * at least three characters, the file must not already exist, the name must not contain & : /
     * or \, and the file must be creatable.
     */
    public int validateDocumentInput() {
        int iRtn = 1;
        if (Applic.getCurrentMode() == Applic.STATE_TWO){
            String daString= null;
            daString = Applic.getAlbum().getDocumentTypeNames()[existingCopieNumber];
            Applic.getAlbum().getOptions().loadModels(this, daString);
            return 0;
        }else{
            // activeModelList is the list of the sub-card that the last show*Card call chose; -1
            // means nothing is selected.
            if (activeModelList.getSelectedIndex() < 0) {
                Dialogs.showError(this, Applic.getMessage("Message.erreur_choix_modele"));
                jTextFieldNomDocument.requestFocus();
                repaint();
                return 0;
            }

            // For example, "ab" fails and "abc" passes, and leading or trailing spaces count
            // toward the length. Photo products get no yellow highlight here, but the field is
            // still made opaque.
            if (jTextFieldNomDocument.getText().length() < 3) {
                Dialogs.showError(this, Applic.getMessage("Message.erreur_saisie_nom"));
                jTextFieldNomDocument.requestFocus();
                if (!AppAppearance.isPhotoProduct()) {jTextFieldNomDocument.setBackground(Color.YELLOW);}
                jTextFieldNomDocument.setOpaque(true);
                repaint();
                return 0;
            }

            Applic.getAlbum().getOptions();
            // filePath and filterIndex come from static ModelBrowser fields. They are stored
            // before the file checks below, so a later failed check still leaves them and fileName
            // updated.
            filePath = ModelBrowser.currentModelPath;
            Applic.getAlbum().getOptions();
            filterIndex= ModelBrowser.selectedCount;
            fileName = "";
            // MODE_PRIMARY uses Applic.primaryDocumentExtension; any other mode uses
            // Applic.documentExtension. For example, the name "abc" gives "abc" followed by the
            // chosen extension.
            if (Applic.getDisplayMode()==Applic.MODE_PRIMARY) {
                 fileName= jTextFieldNomDocument.getText() + Applic.primaryDocumentExtension;
            }else {
                 fileName= jTextFieldNomDocument.getText() + Applic.documentExtension;
            }
            // The path joins the documents directory and the file name with "/".
            boolean exists = new File(Applic.getDocumentsAbsolutePath()+"/"+fileName).exists();
            if (exists) {
                Dialogs.showError(this, Applic.getMessage("Message.erreur_fichier_existe"));
                jTextFieldNomDocument.requestFocus();
                jTextFieldNomDocument.setBackground(Color.YELLOW);
                jTextFieldNomDocument.setOpaque(true);
                repaint();
                return 0;
            }

            // These characters are tested on the full file name, extension included, and only
            // after the existence check.
            if (fileName.contains("&")||fileName.contains(":")||fileName.contains("/")||fileName.contains("\\")) {
                Dialogs.showError(this, Applic.getMessage("Message.erreur_fichier_caracteres"));
                jTextFieldNomDocument.requestFocus();
                jTextFieldNomDocument.setBackground(Color.YELLOW);
                jTextFieldNomDocument.setOpaque(true);
                repaint();
                return 0;
            }
            // Checks that the name is usable by creating and deleting the file
            try {
                // createNewFile creates an empty file only if none exists and then returns true,
                // in which case the file is deleted again at once. An IOException, such as one for
                // a name the file system refuses, is reported with the same invalid-characters
                // message as the character check.
                File newFile = new File(Applic.getDocumentsAbsolutePath()+"/"+fileName);
                boolean result = newFile.createNewFile();
                if (result) {
                    newFile = new File(Applic.getDocumentsAbsolutePath()+"/"+fileName);
                    newFile.delete();
                }
            } catch (IOException ioex) {
                Dialogs.showError(this, Applic.getMessage("Message.erreur_fichier_caracteres"));
                jTextFieldNomDocument.requestFocus();
                jTextFieldNomDocument.setBackground(Color.YELLOW);
                jTextFieldNomDocument.setOpaque(true);
                repaint();
                return 0;
            }

                String photosDirectory = AppPreferences.getPhotosDirectory();
                // A photo directory is requested when a photo print is chosen with filterIndex 0,
                // or when no directory is stored yet, and the fill button's tooltip is then
                // blanked. Otherwise the fill button gets its tooltip from the bundle and the fill
                // action is enabled. Both cases use the simple or v2 controls of the main frame to
                // match the current style, and the method then returns 1.
                if ( ((this.jRadioButtonTirage.isSelected())&&(this.filterIndex==0) ) || photosDirectory.equals("") ) {
                    PhotoDirectoryChooser.chooseDirectory();
                    jLabelDossierPhotos.setText(AppPreferences.getPhotosDirectory());
                    if (AppConstants.currentStyle ==AppConstants.styleSimple){
                        Applic.getMainFrame().fillButton.setToolTipText("");
                    }else{
                        Applic.getMainFrame().fillButtonV2.setToolTipText("");
                    }
                }else{

                    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
                    if (AppConstants.currentStyle ==AppConstants.styleSimple){
                        Applic.getMainFrame().fillButton.setToolTipText(bundle.getString("Applic.jButton_remplissage1.toolTipText"));
                        Applic.getMainFrame().fillAction.setEnabled(true);
                    }else{
                        Applic.getMainFrame().fillButtonV2.setToolTipText(bundle.getString("Applic.jButton_remplissage1.toolTipText"));
                        Applic.getMainFrame().fillActionV2.setEnabled(true);
                    }
                }
        }
        return iRtn;
    }

    // Variables declaration
    private javax.swing.ButtonGroup jButtonGroupProduit;
    private javax.swing.ButtonGroup jButtonGroupPage;
    private javax.swing.JButton jButtonParcourir;
    private javax.swing.JButton jButtonPrecedent;
    private javax.swing.JButton jButtonSuivant;
    private javax.swing.JButton jButtonTerminer;
    /**
     * These panes are public static, so every Assistant shares them; each new Assistant's
     * initComponents overwrites them with its own panes. showCategorieCard and showFreedocCard
     * also repoint jTextpaneMonatech at one of the others.
     */
    public static javax.swing.JEditorPane jTextpaneMonatech;
    public static javax.swing.JEditorPane jTextpaneFreedoc;
    public static javax.swing.JEditorPane jTextpaneCategorie;
    public static javax.swing.JEditorPane jTextPaneModeleDoc;
    public static javax.swing.JEditorPane jTextPaneCategorieV2Doc;
    private javax.swing.JLabel jLabelFreedocErreurCaractere;
    private javax.swing.JLabel JLabelChoixProd;
    private javax.swing.JLabel jLabelCategorieModeles;
    private javax.swing.JLabel jLabelCategorieDocs;
    private javax.swing.JLabel JLabelFreedocModeleFichier;
    private javax.swing.JLabel jLabelFinWizardText;
    private javax.swing.JLabel JLabelTitreCategorie;
    private javax.swing.JLabel jLabelCatalogueModele;
    private javax.swing.JLabel jLabelMonatech;
    private javax.swing.JLabel jLabelDebutWizardText;
    private javax.swing.JLabel jLabelDossier;
    private javax.swing.JLabel JLabelTitreFledoc;
    private javax.swing.JLabel jLabelFreedoc;
    private javax.swing.JLabel JLabelChoixProd1;
    private javax.swing.JLabel jLabelDebutWizardNbPages;
    private javax.swing.JLabel jLabelDidacticiel;
    private javax.swing.JLabel jLabelDossierPhotos;
    private javax.swing.JLabel jLabelFinWizardNbPages;
    private javax.swing.JLabel jLabelNomDocument;
    private javax.swing.JLabel JLabelNomDocument6;
    private javax.swing.JLabel jLabelOuvrirProjet;
    private javax.swing.JLabel JLabelSaisie;
    private javax.swing.JLabel JLabelSaisie6;
    private javax.swing.JLabel jLabelSaisie;
    private javax.swing.JLabel JLabelSaisie5;
    private javax.swing.JLabel jLabelVotreSelectionCategorieV2;
    private javax.swing.JLabel JLabelVotreSelection6;
    public javax.swing.JList jListCategorieV2Catalogue;
    public javax.swing.JList jListCategorieProduit;
    public javax.swing.JList jListCategorieCatalogue;
    public javax.swing.JList jListFreedoc;
    public javax.swing.JList jListCategorieType;
    public javax.swing.JList jListCategorieV2Modeles;
    public javax.swing.JList jListModele;
    private javax.swing.JPanel jPanelFrameDossier;
    private javax.swing.JPanel jPanelFrameDebutWizard;
    private javax.swing.JPanel jPanelPrincipal;
    private javax.swing.JPanel PanneauEntete;
    private javax.swing.JPanel jPanelAvecRB;
    private javax.swing.JPanel jPanelBarreDidacticiel;
    private javax.swing.JPanel JPanelCategorieV2Catalogue;
    private javax.swing.JPanel jPanelDroite;
    public javax.swing.JPanel jPanel4Model2;
    private javax.swing.JPanel PannelResumeV2;
    private javax.swing.JPanel JPanelCategorieV2Modeles;
    private javax.swing.JPanel jPanelModelListHiddenParent;
    private javax.swing.JPanel jPanelPriceModele;
    private javax.swing.JPanel jPanelRadioButtonPage;
    private javax.swing.JPanel jPanelSansRB;
    private javax.swing.JPanel jPanelImageCategorieV2;
    private javax.swing.JPanel jPanelImageModele2;
    private javax.swing.JPanel jPanelFrameDebutWizardt;
    private javax.swing.JPanel jPanelFrameFinWizard;
    private javax.swing.JPanel jPanelLogoMonatech;
    /**
     * Also static: each initComponents overwrites them, so they refer to the buttons of the most
     * recently built Assistant.
     */
    public static javax.swing.JRadioButton jRadioButtonAgenda;
    private javax.swing.JRadioButton jRadioButtonProduitCalendrier;
    private javax.swing.JRadioButton jRadioButtonProduitCarte;
    public javax.swing.JRadioButton jRadioButtonProduitLivre;
    public static javax.swing.JRadioButton jRadioButtonTirage;
    private javax.swing.JScrollPane JScrollPaneCatalogueModele;
    private javax.swing.JScrollPane JScrollPaneFreedoc;
    private javax.swing.JScrollPane JScrollPaneCategorieDoc;
    private javax.swing.JScrollPane JScrollPaneFreedocNoticeScrollPane;
    private javax.swing.JScrollPane JScrollPaneCategorie;
    private javax.swing.JScrollPane JScrollPaneCategorieModeleNoticeScrollPane;
    private javax.swing.JScrollPane JScrollPaneCategorieModele;
    private javax.swing.JScrollPane jScrollPaneAvecRB;
    private javax.swing.JScrollPane jScrollPaneSansRB;
    private javax.swing.JScrollPane JScrollPaneCategorieV2Catalogue;
    public javax.swing.JScrollPane JScrollPaneCategorieV2Modeles1;
    public javax.swing.JScrollPane jScrollPaneModele;
    private javax.swing.JScrollPane jScrollPaneCategorieV2Modeles;
    private javax.swing.JScrollPane JScrollPaneModele2Catalogue;
    public javax.swing.JTextField jTextFieldPriceCategorieV2;
    public javax.swing.JTextField JPriceFreedoc;
    private javax.swing.JTextPane jTextPaneAvecRB;
    private javax.swing.JTextPane jTextPaneSansRB;
    private javax.swing.JPanel PanneauBoiteChoix;
    public javax.swing.JPanel imageCategorieModelV2;
    public javax.swing.JPanel imageCategorieModel;
    public javax.swing.JPanel imageFreedoc;
    public javax.swing.JPanel imageModel2;
    public javax.swing.JPanel imageMonatech;
    private javax.swing.JPanel jPanelFormulaire;
    private javax.swing.JPanel dossier_photos;
    private javax.swing.JPanel debut_card_pages;
    private javax.swing.JPanel fin_card_pages;
    private javax.swing.JPanel jPanelIntroduction1;
    public javax.swing.JPanel jPanelIntroduction2;
    private javax.swing.JPanel PanelCardContainer;
    public javax.swing.JPanel panneau_card_categorie;
    public javax.swing.JPanel panneau_card_categorie_v2;
    public javax.swing.JPanel panneau_card_freedoc;
    public javax.swing.JPanel panneau_card_modele_v2;
    public javax.swing.JPanel panneau_card_monatech;
    private javax.swing.JPanel jPanelIntroductionContenu;
    /**
     * Points first at the field built in initComponents, then showCategorieCard or showFreedocCard
     * repoint it to the name field of the sub-card in use. validateDocumentInput and the focus
     * calls use whichever field it holds.
     */
    private javax.swing.JTextField jTextFieldNomDocument;
    private javax.swing.JTextField jTextFieldNomDocumentFreedoc;
    private javax.swing.JTextField jTextFieldNomDocumentCategorie;
    private javax.swing.JTextField jTextFieldNomDocumentCategorieV2;
    private javax.swing.JTextField jTextFieldNomDocumentMod;
    // End of variables declaration
}
