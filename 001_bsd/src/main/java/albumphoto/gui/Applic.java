/*
 * Builds and runs the application's single main window and exposes shared state through static
 * fields and accessors. main sets the display mode, appearance, preferences and directories, then
 * calls start on the event thread. start shows the splash and constructs the frame, whose
 * constructor builds components, menus and layout in that order because menus reuse the buttons'
 * listeners. startup then creates the editor, controller and views that the listeners call through
 * the static editor and album fields, and shows the window. Static accessors give other classes
 * the frame, controller, messages, paths and icons, and an idle timer triggers autosave after five
 * minutes without activity.
 */
package albumphoto.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import albumphoto.album.AlbumController;
import bsd.albumphoto.gui.dialogue.Apercu;
import bsd.albumphoto.gui.dialogue.Commande;
import bsd.albumphoto.gui.dialogue.Composition;
import bsd.albumphoto.gui.dialogue.ElementProprietes;
import bsd.albumphoto.gui.dialogue.FenChoixPoliceFoliotage;
import bsd.albumphoto.gui.dialogue.GesTexteCarspec;
import bsd.albumphoto.gui.dialogue.HelpDocument;
import bsd.albumphoto.gui.dialogue.IntervertirPage;
import bsd.albumphoto.gui.dialogue.Preferences;
import bsd.albumphoto.gui.dialogue.Splash;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.FontManager;
import bsd.albumphoto.texte.TextStyle;
import bsd.albumphoto.texte.chainage.ChainageTools;

/**
 * Fenetre principale de l'application (singleton) et acces statiques aux controleurs, chemins,
 * messages et constantes partages.
 */
public class Applic extends JFrame {

    // modes d'affichage : application album (principal) ou studio de modeles (secondaire)
    public static final int MODE_PRIMARY = 1;
    /**
     * The display mode is chosen once in main, from the -studio argument or the albumphoto.mode
     * property, and read through getDisplayMode.
     */
    public static final int MODE_SECONDARY = 2;
    // creation d'un nouveau modele ou ouverture d'un existant
    public static final int MODE_CREATION = 1;
    /**
     * Held in creationMode and changed through setCreationMode.
     */
    public static final int MODE_EXISTING = 2;
    // etats de l'assistant
    public static final int MODE_DISPLAY = 0;
    /**
     * Values held in currentMode; MODE_DISPLAY is the starting state.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    /**
     * Values held in documentKind, which starts as KIND_ALBUM.
     */
    public static final int KIND_MODEL = 1;
    public static final int KIND_ALBUM = 2;

    // types de document (ecrits dans les fichiers : ne pas changer les valeurs)
    public static final int TYPE_DOCUMENT = 4;
    /**
     * Several constants below alias these values, so different names compare equal. For example,
     * TYPE_PHOTO is 3 like TYPE_PAGE.
     */
    public static final int TYPE_COVER = 2;
    public static final int TYPE_PAGE = 3;
    public static final int TYPE_PHOTO = TYPE_PAGE;
    public static final int TYPE_ALBUM = 5;
    public static final int TYPE_MODEL_DOCUMENT = 1;
    public static final int TYPE_FLEXIBLE = 7;
    public static final int TYPE_LOCKED_COVER = 8;
    public static final int TYPE_LOCKED_SPINE = 9;
    // formules : D document, C couverture, P page, A album
    public static final int LAYOUT_ONE = TYPE_MODEL_DOCUMENT;
    public static final int LAYOUT_COVER = TYPE_COVER;
    public static final int LAYOUT_THREE = TYPE_COVER;
    public static final int LAYOUT_TWO = TYPE_PAGE;
    public static final int LAYOUT_FOUR = TYPE_DOCUMENT;
    public static final int LAYOUT_NAMED = 6;
    public static final int ALBUM_TYPE_DEFAULT = LAYOUT_ONE;
    public static final int DEFAULT_ALBUM_TYPE = TYPE_DOCUMENT;
    public static final int ALBUM_TYPE_COVER = TYPE_COVER;
    public static final int ALBUM_TYPE_DOCUMENT = TYPE_DOCUMENT;
    // disposition double page
    public static final int LAYOUT_TWO_PAGES = 2;
    /**
     * Two page-insertion modes, 0 for new and 1 for add.
     */
    public static final int PAGE_MODE_NEW = 0;
    public static final int PAGE_MODE_ADD = 1;
    // modes des vues de pages : pages du document, modeles de pages, couvertures
    public static final int VIEW_THUMBNAILS = TYPE_DOCUMENT;
    public static final int VIEW_MODE_EDIT = TYPE_DOCUMENT;
    public static final int VIEW_EDITOR = TYPE_PHOTO;
    public static final int VIEW_PREVIEW = TYPE_COVER;
    public static final int SECONDARY_VIEW_MODE = TYPE_PHOTO;

    /**
     * Computed once when the class loads, from AppConstants.
     */
    public static String appName = AppConstants.appName;
    /**
     * Removing "_dev" gives the name used for the hidden configuration directory in getBasePath,
     * so a development build and a release build share the same directory.
     */
    public static String adaptedAppName = AppConstants.appName.replace("_dev", "");
    /**
     * Built from the version suffix by toVersion, which turns each digit into its own component.
     */
    public static String appVersion = toVersion(AppConstants.versionSuffix);
    public static String displayVersion = appVersion;
    /**
     * File extensions used by the document, cover, page, backup, template, archive and PDF files.
     */
    public static String albumExtension = ".acd";
    public static String primaryDocumentExtension = ".acd";
    public static String documentExtension = ".mcd";
    public static String coverExtension = ".mcc";
    public static String pageExtension = ".mcp";
    public static String backupExtension = ".bak";
    public static String templateExtension = ".mdz";
    public static String archiveExtension = ".jpj";
    public static String pdfExtension = ".pdf";
    public static String cacheFilePrefix = "cache_";
    public static String tempFileBase = "temp_image";
    // serveurs de telechargement et de mise a jour : vides (fonctions reseau coupees) sauf reglage
    public static String serverUrl = System.getProperty("albumphoto.serverUrl", "");
    public static String updateServerUrl = System.getProperty("albumphoto.updateServerUrl", "");
    public static String easyBookUrl = "";
    public static String currentDirPath = ".";

    /**
     * Matches "mac" anywhere in the lower-cased os.name, for example "Mac OS X".
     */
    public static boolean isMac = System.getProperty("os.name", "").toLowerCase().contains("mac");
    /**
     * Boolean.getBoolean is true only when the system property albumphoto.debug equals "true",
     * ignoring case.
     */
    public static boolean debugEnabled = Boolean.getBoolean("albumphoto.debug");
    // debogage : chaque photo est lue dans un fichier fixe
    public static boolean useSplashImage = false;
    public static boolean macOpenCommand = false;
    public static int serverMode = 0;
    public static int pdfImportMode = 0;

    /**
     * Shared colours read by other classes.
     */
    public static Color panelColorGrey = new Color(242, 242, 242);
    /**
     * Taken from AppAppearance when the class loads, so later changes to the appearance do not
     * update this field.
     */
    public static Color highlightColor = AppAppearance.getHighlightColor();
    public static Color selectionColor = new Color(184, 207, 229);
    public static Color caretColor = Color.BLACK;

    /**
     * Created in startup; its menu is refreshed each time the File menu opens.
     */
    public static RecentFiles actionState;

    // zone d'edition des pages et ses regles
    public static AlbumPanel mainPanel;
    public static RulerPanel verticalRuler;
    public static RulerPanel horizontalRuler;
    /**
     * Created in buildMenus and disabled at the end of startup.
     */
    public static JMenuItem saveMenuItem;
    public static JMenuItem saveAsMenuItem;
    public static JButton saveButton;
    public static JButton altSaveButton;
    public static JButton exportButton;
    public static JButton altExportButton;
    public static JButton saveToolButton;
    /**
     * Shared by the image popup menu and the canvas popup menu, so both reach the same Action
     * objects.
     */
    public static Action copyImageAction;
    public static Action cutImageAction;
    public static Action pasteImageAction;
    public static JMenu sizeMenu;
    /**
     * Refers to the same menu as sizeMenu after buildMenus.
     */
    public static JMenu fontSizeMenu;
    /**
     * Points to comboPrimary or comboSecondary depending on the current style; see
     * buildComponents.
     */
    public static JComboBox fontComboBox;
    public static JPopupMenu canvasPopupMenu;

    /**
     * Set in the constructor, so it is non-null from the moment construction starts. Static
     * methods such as updatePanelVisibility check it before use.
     */
    private static Applic instance = null;
    /**
     * Null until startup creates it. quit handles null, and the zoom slider listener tests editor
     * for null.
     */
    private static AlbumController album = null;
    private static ElementEditor editor = null;
    /**
     * Created lazily and then reused by getColorChooser.
     */
    private static JColorChooser colorChooser = null;
    /**
     * Wraps the page grid; built in buildLayout and returned by getMainScrollPane.
     */
    private static JScrollPane mainScrollPane = null;
    private static final Logger logger = Logger.getLogger("albumphoto");
    /**
     * Changed only by main, before the window is built.
     */
    private static int displayMode = MODE_PRIMARY;
    private static int creationMode = MODE_CREATION;
    private static int currentMode = MODE_DISPLAY;
    private static int documentKind = KIND_ALBUM;
    /**
     * Set to true at the end of startup, once the window is visible and the idle timer has
     * started.
     */
    private static boolean running = false;
    /**
     * Non-repeating. It fires once after IDLE_DELAY unless resetActivity restarts it.
     */
    private static Timer idleTimer = null;
    // delai d'inactivite avant la proposition de sauvegarde intermediaire
    private static final int IDLE_DELAY = 5 * 60 * 1000;

    // ---- composants de la fenetre
    public JButton addAfterButton, addBeforeButton, addPagesButton, deletePageButton;
    public JButton centerButton, leftButton, rightButton;
    public JButton compositionButton1, compositionButton3, layoutButton1, layoutButton3;
    public JButton fillButton, fillButtonV2;
    public JToggleButton blocToggle, blocToggleAlt, creationTextToggle, modifyImageToggle, modifyTextToggle;
    public JToggleButton pointerImageToggle, pointerImageToggleAlt, pointerTextToggle;
    public JToggleButton creationTextToggleAlt, modifyImageToggleAlt, modifyTextToggleAlt, pointerTextToggleAlt;
    public JMenuItem bookPageItem, deletePageItem, insertPageItem, movePageItem;
    public JMenuItem leftFolioItem, rightFolioItem;
    public JMenuItem cropModeItem, largeViewItem, mediumViewItem, smallViewItem;
    public JMenuItem sortByDateItem, sortByNameItem, sortBySizeItem;
    public JMenu recentFilesMenu;
    public JCheckBoxMenuItem showHorizontalGridItem, showVerticalGridItem, showRulersItem;
    /**
     * Editable size boxes paired with the family boxes; see buildComponents for which box is wired
     * to what.
     */
    public AutoWidthComboBox comboPrimary, comboSecondary;
    public JComboBox comboPrimaryAux, comboSecondaryAux;
    public JTextField commandField, secondCommandField;
    public JPanel albumPanel, backgroundPanel, controlBarV1, controlBarV2, highlightBar, highlightPanel;
    public JPanel listPanel, lowerPanel, upperPanel;
    public JPanel mode1Panel, mode1PanelAlt, mode2Panel, mode2PanelAlt, mode3Panel, mode3PanelAlt;
    public JPanel modelsCardV1, modelsCardV2, photosCardV1, photosCardV2;
    public JPanel sectionPanel, sectionSubPanel, sidePanelV1, sidePanelV2, statusPanel;
    public JPanel toolbarPanel, toolsPanel, toolsPanelV1, toolsPanelV2, workspacePanel, optionalBar;
    public JPanel photosPanel, modelsPanel;
    public JPopupMenu frameMenu, imageMenu, pageMenu, pagePopupMenu, photoPopupMenu, textPopupMenu;
    public Action fillAction, fillActionV2;
    public JLabel altZoomLabel, zoomLabel, statusLabel, templateTitle;
    public JSplitPane photosSplitPane, splitPane;
    /**
     * The time the frame object was created.
     */
    public Date creationDate = new Date();
    public boolean macAppLauncher = false;
    // vue generale des pages du document
    public PageGridPanel pagePanel;

    private JMenuItem albumMenuItem;
    private JCheckBoxMenuItem checkBoxMenuItem;
    private JPanel coverTemplatePanel, pageTemplatePanel, secondPagePanel, thirdPagePanel, previewPanel;
    private JComboBox firstComboBox, secondComboBox;
    private JButton modelsButton, photosButton;
    private JLabel nextArrow, previousArrow, priceCaptionLabel, priceLabel;
    private JPopupMenu popupMenu;
    private JTabbedPane tabbedPane;
    private JToggleButton chainToggle, unchainToggle;
    /**
     * Index 0 is top, 1 middle, 2 bottom; setViewMode selects the toggle at the matching index.
     */
    private JToggleButton[] boxAlignToggles;
    private JSlider zoomSlider;
    /**
     * Set while updateZoomSlider moves the slider, so the slider's listener does not feed the
     * value back into the editor.
     */
    private boolean updatingZoom = false;
    /**
     * Receives page-list actions from the buttons and menus. Registered as an album listener of
     * the editor in startup.
     */
    private PageCollectionHelper viewer = new PageCollectionHelper();
    private PhotoView photoView;
    private PageGridPanel modelsGrid, coversGrid;
    private JPanel canvasPanel;
    private JScrollPane canvasScrollPane;
    /**
     * Loaded lazily by the getters at the end of the class.
     */
    private BufferedImage overflowIcon, parentLinkIcon, childLinkIcon;

    public static void main(String[] args) {
        // Any argument equal to "-studio", ignoring case and in any position, selects the
        // secondary mode.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-studio")) displayMode = MODE_SECONDARY;
        }
        // The system property albumphoto.mode=studio has the same effect as the argument.
        if ("studio".equalsIgnoreCase(System.getProperty("albumphoto.mode"))) displayMode = MODE_SECONDARY;
        AppAppearance.initMacProperties();
        AppAppearance.initLocale();
        // Preferences are loaded and directories created before the window exists, so the builders
        // and startup can read them.
        AppPreferences.load();
        createDirectories();
        // All window construction happens on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    /**
     * Construit la fenetre et les controleurs puis lance l'application ; s'execute sur l'EDT.
     */
    private static void start() {
        // The splash is shown before the main window is built, so it stays visible during
        // construction.
        Splash splash = new Splash(null, false, true);
        splash.setVisible(true);
        // The constructor stores itself in instance, which startup is then called on.
        new Applic();
        instance.startup();
        // l'assistant s'ouvre a la fermeture de l'accueil, apres la mise a jour des modeles
        splash.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (!Boolean.getBoolean("albumphoto.noWizard")) album.getDocumentManager().showNewDocumentWizard();
            }
        });
        // verification des mises a jour seulement si les serveurs sont donnes par reglage
        if (!serverUrl.isEmpty() && !updateServerUrl.isEmpty()) splash.checkUpdatesAndClose();
        else splash.dispose();
    }

    public Applic() {
        // The window title is the application name.
        super(AppConstants.appName);
        instance = this;
        // Closing does nothing by itself; the listener below routes it through quit, which may
        // cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Order matters: buildMenus takes listeners from buttons made in buildComponents, and
        // buildLayout places components made by both.
        buildComponents();
        buildMenus();
        buildLayout();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                quit();
            }
        });
    }

    /**
     * Cree les controleurs une fois la fenetre construite (AlbumController lit la fenetre).
     */
    private void startup() {
        // The canvas scroll pane is created here and not in buildLayout because ElementEditor
        // needs it.
        canvasScrollPane = new JScrollPane(mainPanel);
        canvasPanel.add(canvasScrollPane, BorderLayout.CENTER);
        // Must exist before installCanvasListeners, whose handlers call editor.
        editor = new ElementEditor(this, mainPanel, canvasScrollPane);
        editor.addAlbumListener(viewer);
        installCanvasListeners();
        ElementTextEditor.setUpEditor();
        // The controller receives the grids and photo view built in buildComponents.
        album = new AlbumController(pagePanel, photoView, modelsGrid, coversGrid);
        photoView.startLoading();
        actionState = new RecentFiles();
        // The recent-file list is loaded and the menu built before the window is shown.
        actionState.loadFileList();
        actionState.refreshMenu();
        // Fonts are loaded before the size menu items are added.
        FontManager.loadFonts();
        FontManager.addSizeMenuItems();

        AppAppearance.initLookAndFeel();
        AppAppearance.configureComponentMargins();
        AppAppearance.switchPanelLayout();
        new AppAppearance().setWindowIcon(this);
        new AppAppearance().setEasyBookUrl();
        // Restores the saved bounds. If either dimension is below 200 pixels, the window falls
        // back to 1200 × 800 centred on screen.
        AppPreferences.restoreWindowBounds();
        if (getWidth() < 200 || getHeight() < 200) {
            setSize(1200, 800);
            setLocationRelativeTo(null);
        }
        AppPreferences.changerAffichagePages();
        updatePanelVisibility();
        updateToggleVisibility();
        // Starts in pointer mode, as if the image pointer toggle had been pressed.
        setModeTools(ToolMode.MODE_POINTER, "jToggleButtonPointerImage");
        album.updateTitle();
        // Save items start disabled.
        saveMenuItem.setEnabled(false);
        saveAsMenuItem.setEnabled(false);
        // The window appears only after the controllers exist, so no listener runs with a null
        // editor or album from a user action.
        setVisible(true);
        running = true;
        idleTimer = new Timer(IDLE_DELAY, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                album.getDocumentManager().autoSaveIfDue();
            }
        });
        // One-shot: after it fires, it waits for resetActivity to arm it again.
        idleTimer.setRepeats(false);
        idleTimer.start();
        // Runs last, after the window is visible.
        startUninstall();
    }

    // desinstallation d'une ancienne version demandee par le programme de mise a jour
    private void startUninstall() {
        // The uninstall request file lives in the configuration directory. Nothing happens when it
        // is absent.
        File file = new File(getConfigPath() + "/desinstallation.txt");
        if (file.isFile()) new UninstallThread(isMac, file, 10).start();
    }

    private void buildComponents() {
        // The canvas must be focusable to receive the key listener installed in
        // installCanvasListeners.
        mainPanel = new AlbumPanel();
        mainPanel.setFocusable(true);
        // l'editeur de texte est pose sur le canevas a la place du cadre (setLocation)
        mainPanel.setLayout(null);
        horizontalRuler = new RulerPanel();
        // Both rulers are 20 pixels thick, matching the 20-pixel corner added in buildLayout.
        horizontalRuler.setPreferredSize(new Dimension(20, 20));
        verticalRuler = new RulerPanel();
        verticalRuler.setOrientation(RulerPanel.VERTICAL);
        verticalRuler.setPreferredSize(new Dimension(20, 20));

        // Three page grids: document pages, page models and covers.
        pagePanel = new PageGridPanel();
        modelsGrid = new PageGridPanel();
        coversGrid = new PageGridPanel();
        photoView = new PhotoView();

        comboPrimary = new AutoWidthComboBox();
        comboSecondary = new AutoWidthComboBox();
        comboPrimaryAux = new JComboBox();
        comboPrimaryAux.setEditable(true);
        comboSecondaryAux = new JComboBox();
        comboSecondaryAux.setEditable(true);
        // In the simple style the family box is comboPrimary; otherwise it is comboSecondary.
        fontComboBox = AppConstants.currentStyle == AppConstants.styleSimple ? comboPrimary : comboSecondary;
        // la famille du style secondaire est lue a l'index de comboPrimary : meme modele
        if (AppConstants.currentStyle != AppConstants.styleSimple) comboPrimary.setModel(comboSecondary.getModel());
        ActionListener familyListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object family = ((JComboBox) e.getSource()).getSelectedItem();
                // Only fontComboBox gets this listener, and the selected item's string is applied
                // to the text being edited.
                if (family != null) ElementTextEditor.applyFontFamily(family.toString());
            }
        };
        fontComboBox.addActionListener(familyListener);
        ActionListener sizeListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object size = ((JComboBox) e.getSource()).getSelectedItem();
                // Both size boxes are editable and share this listener, so a typed size such as
                // "14" is applied as text.
                if (size != null) ElementTextEditor.applyFontSize(size.toString());
            }
        };
        comboPrimaryAux.addActionListener(sizeListener);
        comboSecondaryAux.addActionListener(sizeListener);
        commandField = new JTextField(4);
        secondCommandField = new JTextField(4);

        fillAction = new AbstractAction("Remplir") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Does nothing unless a page is open in the editor.
                if (editor.getPage() != null) album.integratePhotos(1, 1);
            }
        };
        // The same Action object, so both fill buttons share its enabled state and name.
        fillActionV2 = fillAction;
        copyImageAction = new AbstractAction("Copier la photo") {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.copyPhoto();
            }
        };
        cutImageAction = new AbstractAction("Couper la photo") {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.cutPhoto();
            }
        };
        pasteImageAction = new AbstractAction("Coller la photo") {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.pastePhoto();
            }
        };

        // The "Enregistrer" button calls saveBackup, while saveToolButton ("Enregistrer sous")
        // calls saveDocument.
        saveButton = button("Enregistrer", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                album.getDocumentManager().saveBackup();
            }
        });
        // Reuses the first button's listener, which is the only one button adds, so both buttons
        // run the same save.
        altSaveButton = button("Enregistrer", saveButton.getActionListeners()[0]);
        saveToolButton = button("Enregistrer sous", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                album.getDocumentManager().saveDocument();
            }
        });
        exportButton = button("Commander / PDF", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showDialog(new Commande(Applic.this, true));
            }
        });
        // Same listener as exportButton; the File menu item reuses it too.
        altExportButton = button("Commander / PDF", exportButton.getActionListeners()[0]);

        fillButton = new JButton(fillAction);
        fillButtonV2 = new JButton(fillActionV2);
        // One listener shared by both composition buttons and, later, the Pages menu item.
        ActionListener composition = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showDialog(new Composition(Applic.this, true));
            }
        };
        compositionButton1 = button("Composition", composition);
        compositionButton3 = button("Composition", composition);
        ActionListener layout = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same integration call as the fill action but with first argument 2; it also
                // needs an open page.
                if (editor.getPage() != null) album.integratePhotos(2, 1);
            }
        };
        layoutButton1 = button("Mise en page", layout);
        layoutButton3 = button("Mise en page", layout);

        addAfterButton = button("Ajouter après", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // selectCurrentPage publishes the grid selection to PageCollectionHelper before
                // the insertion runs.
                if (selectCurrentPage()) viewer.addPagesAfter();
            }
        });
        addBeforeButton = button("Ajouter avant", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (selectCurrentPage()) viewer.addPagesBefore();
            }
        });
        addPagesButton = button("Ajouter des pages", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Requires an open page, but no page selected in the grid.
                if (editor.getPage() != null) viewer.addPagesAction();
            }
        });
        deletePageButton = button("Supprimer la page", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Deletion goes through the viewer's selectPage, guarded only by an open page.
                if (editor.getPage() != null) viewer.selectPage();
            }
        });

        // position des folios
        leftButton = folioButton("Gauche", TextStyle.LEFT);
        centerButton = folioButton("Centre", TextStyle.CENTER);
        rightButton = folioButton("Droite", TextStyle.RIGHT);

        // outils : creation / pointeur / modification, pour les images et les textes
        blocToggle = toolToggle("Cadre photo", ToolMode.MODE_PHOTO_FRAME, "jToggleButtonCreationImage");
        pointerImageToggle = toolToggle("Pointeur", ToolMode.MODE_POINTER, "jToggleButtonPointerImage");
        modifyImageToggle = toolToggle("Modifier photo", ToolMode.MODE_MODIFY_PHOTO, "jToggleButtonModifierImage");
        creationTextToggle = toolToggle("Cadre texte", ToolMode.MODE_TEXT_FRAME, "jToggleButtonCreationTexte");
        pointerTextToggle = toolToggle("Pointeur texte", ToolMode.MODE_POINTER, "jToggleButtonPointerTexte");
        modifyTextToggle = toolToggle("Modifier texte", ToolMode.MODE_MODIFY_TEXT, "jToggleButtonModifierTexte");
        blocToggleAlt = toolToggle("Cadre photo", ToolMode.MODE_PHOTO_FRAME, "jToggleButtonCreationImage");
        pointerImageToggleAlt = toolToggle("Pointeur", ToolMode.MODE_POINTER, "jToggleButtonPointerImage");
        modifyImageToggleAlt = toolToggle("Modifier photo", ToolMode.MODE_MODIFY_PHOTO, "jToggleButtonModifierImage");
        creationTextToggleAlt = toolToggle("Cadre texte", ToolMode.MODE_TEXT_FRAME, "jToggleButtonCreationTexte");
        pointerTextToggleAlt = toolToggle("Pointeur texte", ToolMode.MODE_POINTER, "jToggleButtonPointerTexte");
        modifyTextToggleAlt = toolToggle("Modifier texte", ToolMode.MODE_MODIFY_TEXT, "jToggleButtonModifierTexte");
        chainToggle = new JToggleButton("Chaîner");
        unchainToggle = new JToggleButton("Déchaîner");
        // The chain and unchain toggles exclude each other; see selectChainSource.
        chainToggle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectChainSource(chainToggle, unchainToggle, "chainage");
            }
        });
        unchainToggle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectChainSource(unchainToggle, chainToggle, "dechainage");
            }
        });
        // alignement vertical du texte dans son cadre (reflete l'element en cours d'edition)
        boxAlignToggles = new JToggleButton[]{new JToggleButton("Haut"), new JToggleButton("Milieu"), new JToggleButton("Bas")};
        // Disabled because they only reflect the edited text's alignment through setViewMode and
        // take no input.
        for (int i = 0; i < boxAlignToggles.length; i++) boxAlignToggles[i].setEnabled(false);

        zoomLabel = new JLabel("100%");
        altZoomLabel = new JLabel("100%");
        statusLabel = new JLabel(" ");
        templateTitle = new JLabel(" ");
        priceCaptionLabel = new JLabel("");
        priceLabel = new JLabel("");
        previousArrow = new JLabel(icon(AppAppearance.getChainParentIcon()));
        nextArrow = new JLabel(icon(AppAppearance.getChainChildIcon()));
        // Range 10 to 400, starting at 100, as a percentage of the screen-resolution scale.
        zoomSlider = new JSlider(10, 400, 100);
        zoomSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (updatingZoom || editor == null) return;
                // The zoom includes the resolution factor. For example, resolution "96" and slider
                // 150 give 1.5 × 96 / 72 = 2.0.
                double d1 = Double.parseDouble(AppPreferences.resolution_ecran) / 72.0;
                editor.setZoom((float) (zoomSlider.getValue() / 100.0 * d1));
                // A manual zoom turns off fit-to-page. Canvas and rulers are repainted together so
                // the graduations match.
                editor.setFitPage(false);
                mainPanel.repaint();
                horizontalRuler.repaint();
                verticalRuler.repaint();
            }
        });
        photosButton = button("Photos", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PhotoDirectoryChooser.chooseDirectory();
            }
        });
        modelsButton = button("Modèles", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Switches the side panel to the first tab, "Modèles".
                tabbedPane.setSelectedIndex(0);
            }
        });
        firstComboBox = new JComboBox();
        secondComboBox = new JComboBox();
    }

    private void buildMenus() {
        JMenuBar bar = new JMenuBar();

        JMenu file = new JMenu("Fichier");
        // A key argument other than 0 adds the platform shortcut modifier, for example Ctrl+N, or
        // Cmd+N on Mac.
        file.add(item("Nouveau...", KeyEvent.VK_N, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                album.getDocumentManager().showNewDocumentWizard();
            }
        }));
        file.add(item("Ouvrir...", KeyEvent.VK_O, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                album.getDocumentManager().openDocument();
            }
        }));
        recentFilesMenu = new JMenu("Fichiers récents");
        // la liste suit les enregistrements et ouvertures faits depuis le demarrage
        file.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                actionState.refreshMenu();
            }
            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }
            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
        file.add(recentFilesMenu);
        file.addSeparator();
        // Reuses saveButton's listener, which is why buildComponents must run before buildMenus.
        saveMenuItem = item("Enregistrer", KeyEvent.VK_S, saveButton.getActionListeners()[0]);
        file.add(saveMenuItem);
        saveAsMenuItem = item("Enregistrer sous...", 0, saveToolButton.getActionListeners()[0]);
        file.add(saveAsMenuItem);
        file.addSeparator();
        file.add(item("Ajouter des photos...", 0, photosButton.getActionListeners()[0]));
        file.add(item("Aperçu", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The preview opens only when a page is loaded.
                if (editor.getPage() != null) showDialog(new Apercu(Applic.this, true));
            }
        }));
        file.add(item("Exporter en PDF / Commander...", 0, exportButton.getActionListeners()[0]));
        file.addSeparator();
        file.add(item("Quitter", KeyEvent.VK_Q, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                quit();
            }
        }));
        bar.add(file);

        JMenu edit = new JMenu("Edition");
        edit.add(item("Annuler", KeyEvent.VK_Z, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh PageEditor is created for each undo and redo.
                new PageEditor().undo();
                mainPanel.repaint();
            }
        }));
        edit.add(item("Rétablir", KeyEvent.VK_Y, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new PageEditor().redo();
                mainPanel.repaint();
            }
        }));
        edit.addSeparator();
        edit.add(item("Couper", KeyEvent.VK_X, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.cutSelection();
            }
        }));
        edit.add(item("Copier", KeyEvent.VK_C, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.copySelection();
            }
        }));
        edit.add(item("Coller", KeyEvent.VK_V, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.pasteSelection();
            }
        }));
        edit.add(item("Tout sélectionner", KeyEvent.VK_A, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.selectAll();
            }
        }));
        edit.add(item("Supprimer", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.deleteSelection();
            }
        }));
        edit.addSeparator();
        // Element actions go through elementActionItem with a PageEditor action constant.
        edit.add(elementActionItem("Premier plan", PageEditor.ACTION_BRING_TO_FRONT));
        edit.add(elementActionItem("Arrière-plan", PageEditor.ACTION_SEND_TO_BACK));
        edit.add(item("Propriétés de l'élément...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Modes are 1 for element properties, 2 for page background and 3 for element
                // style; see showProperties.
                showProperties(1);
            }
        }));
        edit.add(item("Fond de page...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showProperties(2);
            }
        }));
        edit.add(item("Style des éléments...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showProperties(3);
            }
        }));
        bar.add(edit);

        JMenu pages = new JMenu("Pages");
        // buttonItem keeps each item's enabled state equal to its button's.
        pages.add(buttonItem("Ajouter des pages", addPagesButton));
        pages.add(buttonItem("Ajouter après la page sélectionnée", addAfterButton));
        pages.add(buttonItem("Ajouter avant la page sélectionnée", addBeforeButton));
        pages.add(buttonItem("Supprimer la page sélectionnée", deletePageButton));
        pages.add(item("Intervertir deux pages...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Swapping pages needs an open page.
                if (editor.getPage() != null) showDialog(new IntervertirPage(Applic.this, true));
            }
        }));
        albumMenuItem = item("Ajouter la page à mes modèles", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // le texte en cours de frappe est d'abord rendu a son cadre
                ElementTextEditor.endEditing();
                // Adds the page only when one is open; the text edit is ended first in any case.
                if (editor.getPage() != null) albumphoto.album.PersonnelModelStore.addPageToModel(editor.getPage());
            }
        });
        pages.add(albumMenuItem);
        pages.add(item("Retirer la page de mes modèles", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removal acts on the selected page and has no open-page check.
                albumphoto.album.PersonnelModelStore.removeSelectedPage();
            }
        }));
        pages.add(item("Composition automatique...", 0, compositionButton1.getActionListeners()[0]));
        // Same Action as the fill button, so the item's label and enabled state follow it.
        pages.add(new JMenuItem(fillAction));
        bar.add(pages);

        JMenu text = new JMenu("Texte");
        // la taille des folios (TextStyle), pas celle du texte en cours : elle suit la police des folios
        sizeMenu = new JMenu("Taille des folios");
        fontSizeMenu = sizeMenu;
        // Ctrl+G : dans le texte en cours de frappe, Ctrl+B recule le curseur (ElementTextEditor.installKeyBindings)
        text.add(item("Gras", KeyEvent.VK_G, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.toggleBold();
            }
        }));
        text.add(item("Italique", KeyEvent.VK_I, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.toggleItalic();
            }
        }));
        text.add(item("Souligné", KeyEvent.VK_U, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.toggleUnderline();
            }
        }));
        text.add(item("Aligner à gauche", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.alignLeft();
            }
        }));
        text.add(item("Centrer", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.alignCenter();
            }
        }));
        text.add(item("Aligner à droite", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.alignRight();
            }
        }));
        text.add(item("Justifier", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.alignJustify();
            }
        }));
        text.add(item("Couleur du texte...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling the chooser returns null, and nothing is applied.
                Color c = JColorChooser.showDialog(Applic.this, getMessage("Message.couleur"), Color.BLACK);
                if (c != null) ElementTextEditor.applyForeground(c);
            }
        }));
        text.add(item("Caractères spéciaux...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Non-modal dialog, unlike the other dialogs opened here.
                showDialog(new GesTexteCarspec(Applic.this, false));
            }
        }));
        text.addSeparator();
        text.add(item("Police des folios...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseFolioFont();
            }
        }));
        text.add(sizeMenu);
        bar.add(text);

        JMenu view = new JMenu("Affichage");
        // Each check item saves the display options and updates visibility when toggled; see
        // checkItem.
        showRulersItem = checkItem("Règles");
        showHorizontalGridItem = checkItem("Grille horizontale");
        showVerticalGridItem = checkItem("Grille verticale");
        view.add(showRulersItem);
        view.add(showHorizontalGridItem);
        view.add(showVerticalGridItem);
        checkBoxMenuItem = new JCheckBoxMenuItem("Numéros de page");
        checkBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggling page numbers re-lays out the current model's pages and marks the
                // document modified.
                album.getCurrentModel().layoutPages(checkBoxMenuItem.isSelected(), true);
                album.getDocumentManager().setModified(true);
                mainPanel.repaint();
            }
        });
        // Hidden at creation; other classes reach it through getCheckBoxMenuItem.
        checkBoxMenuItem.setVisible(false);
        view.add(checkBoxMenuItem);
        view.add(item("Page entière", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fit-to-page is set first, then the slider is moved to show the fitted zoom.
                editor.setFitPage(true);
                updateZoomSlider();
                mainPanel.repaint();
            }
        }));
        bar.add(view);

        JMenu tools = new JMenu("Outils");
        tools.add(item("Préférences...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showDialog(new Preferences(Applic.this, true));
            }
        }));
        bar.add(tools);

        JMenu help = new JMenu("Aide");
        help.add(item("Aide (PDF)", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without a server URL the help item only writes a message in the status bar.
                if (serverUrl.isEmpty()) statusLabel.setText("Aide non disponible (aucun serveur)");
                else new HelpDocument().openHelp();
            }
        }));
        help.add(item("A propos", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The about box reuses the splash window, modal this time.
                new Splash(Applic.this, true, false).setVisible(true);
            }
        }));
        bar.add(help);
        setJMenuBar(bar);

        // menus contextuels
        pagePopupMenu = new JPopupMenu();
        insertPageItem = item("Insérer des pages", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // These popup items act on whatever page PageCollectionHelper already holds; they
                // do not refresh the selection first.
                viewer.addPagesAfter();
            }
        });
        bookPageItem = item("Insérer des pages avant", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewer.addPagesBefore();
            }
        });
        movePageItem = item("Déplacer la page...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling gives null. Only an optionally negative whole number passes the
                // check, for example "12" or "-1"; anything else is ignored.
                String s = JOptionPane.showInputDialog(Applic.this, "Numéro de la page de destination :");
                if (s != null && s.trim().matches("-?\\d+"))
                    viewer.movePage(PageCollectionHelper.pageView, PageCollectionHelper.currentPage,
                            PageCollectionHelper.findPageBySlot(Integer.parseInt(s.trim())));
            }
        });
        deletePageItem = item("Supprimer la page", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewer.selectPage();
            }
        });
        pagePopupMenu.add(insertPageItem);
        pagePopupMenu.add(bookPageItem);
        pagePopupMenu.add(movePageItem);
        pagePopupMenu.add(deletePageItem);

        photoPopupMenu = new JPopupMenu();
        // The choice number selects which PhotoViewActions call runs; see photoItem.
        smallViewItem = photoItem("Petites vignettes", 1);
        mediumViewItem = photoItem("Vignettes moyennes", 2);
        largeViewItem = photoItem("Grandes vignettes", 3);
        sortByNameItem = photoItem("Trier par nom", 4);
        sortByDateItem = photoItem("Trier par date", 5);
        sortBySizeItem = photoItem("Trier par taille", 6);
        cropModeItem = photoItem("Photos utilisées cochées", 7);
        photoPopupMenu.add(smallViewItem);
        photoPopupMenu.add(mediumViewItem);
        photoPopupMenu.add(largeViewItem);
        photoPopupMenu.addSeparator();
        photoPopupMenu.add(sortByNameItem);
        photoPopupMenu.add(sortByDateItem);
        photoPopupMenu.add(sortBySizeItem);
        photoPopupMenu.addSeparator();
        photoPopupMenu.add(cropModeItem);

        // menu des numeros de page (folios)
        popupMenu = new JPopupMenu();
        // Reuses the folio buttons' listeners, so menu and buttons behave the same.
        leftFolioItem = item("Gauche", 0, leftButton.getActionListeners()[0]);
        rightFolioItem = item("Droite", 0, rightButton.getActionListeners()[0]);
        popupMenu.add(leftFolioItem);
        popupMenu.add(item("Au centre", 0, centerButton.getActionListeners()[0]));
        popupMenu.add(rightFolioItem);
        popupMenu.addSeparator();
        popupMenu.add(item("Police des folios...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseFolioFont();
            }
        }));

        // menu de la page (clic hors des elements)
        pageMenu = new JPopupMenu();
        // Shown for a click on the page outside any element.
        pageMenu.add(item("Coller", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.pasteSelection();
            }
        }));
        pageMenu.add(item("Fond de page...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showProperties(2);
            }
        }));
        pageMenu.add(item("Style des éléments...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showProperties(3);
            }
        }));

        frameMenu = new JPopupMenu();
        frameMenu.add(item("Propriétés...", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showProperties(1);
            }
        }));
        // Element actions act on the current selection through PageEditor.
        frameMenu.add(elementActionItem("Pivoter le cadre", PageEditor.ACTION_ROTATE_FRAME));
        frameMenu.add(elementActionItem("Premier plan", PageEditor.ACTION_BRING_TO_FRONT));
        frameMenu.add(elementActionItem("Arrière-plan", PageEditor.ACTION_SEND_TO_BACK));
        frameMenu.add(item("Supprimer", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageEditor.deleteSelection();
            }
        }));

        imageMenu = new JPopupMenu();
        // The image menu shares the same cut, copy and paste Actions as the canvas menu.
        imageMenu.add(new JMenuItem(cutImageAction));
        imageMenu.add(new JMenuItem(copyImageAction));
        imageMenu.add(new JMenuItem(pasteImageAction));
        imageMenu.addSeparator();
        imageMenu.add(elementActionItem("Pivoter la photo", PageEditor.ACTION_ROTATE_PHOTO));
        imageMenu.add(elementActionItem("Réinitialiser la photo", PageEditor.ACTION_RESET_PHOTO));
        imageMenu.add(elementActionItem("Ajuster le cadre à la photo", PageEditor.ACTION_FIT_FRAME_TO_PHOTO));
        imageMenu.add(elementActionItem("Retirer la photo", PageEditor.ACTION_DELETE_PHOTO));

        textPopupMenu = new JPopupMenu();
        textPopupMenu.add(item("Couper", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clipboard actions act on the text editor's pane directly, not on page elements.
                ElementTextEditor.getTextPane().cut();
            }
        }));
        textPopupMenu.add(item("Copier", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.getTextPane().copy();
            }
        }));
        textPopupMenu.add(item("Coller", 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ElementTextEditor.getTextPane().paste();
            }
        }));

        canvasPopupMenu = new JPopupMenu();
        // The canvas menu offers pasting a photo and removing it.
        canvasPopupMenu.add(new JMenuItem(pasteImageAction));
        canvasPopupMenu.add(elementActionItem("Retirer la photo", PageEditor.ACTION_DELETE_PHOTO));
    }

    private void buildLayout() {
        // barre d'outils : style 1 horizontal (V1), autre style vertical (V2)
        mode1Panel = flow(pointerImageToggle, blocToggle, modifyImageToggle);
        mode2Panel = flow(new JLabel("Photo :"), fillButton, compositionButton1, layoutButton1);
        // The first style's font row also holds the three vertical-alignment toggles.
        mode3Panel = flow(comboPrimary, comboPrimaryAux, boxAlignToggles[0], boxAlignToggles[1], boxAlignToggles[2]);
        mode1PanelAlt = flow(pointerImageToggleAlt, blocToggleAlt, modifyImageToggleAlt);
        mode2PanelAlt = flow(fillButtonV2, compositionButton3, layoutButton3);
        mode3PanelAlt = flow(comboSecondary, comboSecondaryAux);
        toolsPanelV1 = flow(altSaveButton, altExportButton, creationTextToggle, pointerTextToggle, modifyTextToggle,
                mode1Panel, mode2Panel, mode3Panel);
        toolsPanelV2 = flow(saveButton, exportButton, creationTextToggleAlt, pointerTextToggleAlt, modifyTextToggleAlt,
                mode1PanelAlt, mode2PanelAlt, mode3PanelAlt);
        // Both toolbar variants are stacked in toolsPanel.
        toolsPanel = new JPanel();
        toolsPanel.setLayout(new BoxLayout(toolsPanel, BoxLayout.Y_AXIS));
        toolsPanel.add(toolsPanelV1);
        toolsPanel.add(toolsPanelV2);
        highlightPanel = flow(templateTitle);
        highlightBar = new JPanel(new BorderLayout());
        highlightBar.add(highlightPanel, BorderLayout.CENTER);
        // Folio position buttons, chain toggles, chain arrows and the two command fields share one
        // bar.
        optionalBar = flow(leftButton, centerButton, rightButton, chainToggle, unchainToggle, previousArrow, nextArrow,
                commandField, secondCommandField);
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.Y_AXIS));
        toolbarPanel.add(toolsPanel);
        toolbarPanel.add(highlightBar);
        toolbarPanel.add(optionalBar);

        // panneau lateral : photos et modeles
        photosCardV1 = new JPanel(new BorderLayout());
        photosCardV2 = new JPanel(new BorderLayout());
        (AppConstants.currentStyle == AppConstants.styleSimple ? photosCardV1 : photosCardV2).add(new JScrollPane(photoView), BorderLayout.CENTER);
        photosPanel = new JPanel(new CardLayout());
        photosPanel.add(photosCardV1, "CardPanneau_photos_v1");
        photosPanel.add(photosCardV2, "CardPanneau_photos_v2");

        pageTemplatePanel = new JPanel(new BorderLayout());
        secondPagePanel = new JPanel(new BorderLayout());
        // The page-model grid is put in secondPagePanel, and the cover grid in thirdPagePanel.
        secondPagePanel.add(new JScrollPane(modelsGrid), BorderLayout.CENTER);
        pageTemplatePanel.add(secondComboBox, BorderLayout.NORTH);
        coverTemplatePanel = new JPanel(new BorderLayout());
        thirdPagePanel = new JPanel(new BorderLayout());
        thirdPagePanel.add(new JScrollPane(coversGrid), BorderLayout.CENTER);
        coverTemplatePanel.add(firstComboBox, BorderLayout.NORTH);
        coverTemplatePanel.add(secondPagePanel, BorderLayout.CENTER);
        pageTemplatePanel.add(thirdPagePanel, BorderLayout.CENTER);
        previewPanel = new JPanel(new BorderLayout());
        previewPanel.add(coverTemplatePanel, BorderLayout.CENTER);
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Modèles", pageTemplatePanel);
        tabbedPane.addTab("Couvertures", previewPanel);
        // mes modeles : la vue des modeles de pages montre le modele personnel, charge en dernier
        final JPanel personalModelsPanel = new JPanel(new BorderLayout());
        tabbedPane.addTab("Mes modèles", personalModelsPanel);
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                java.util.ArrayList<albumphoto.album.AlbumSettings> models = AlbumController.getPhotoModels();
                boolean mine = tabbedPane.getSelectedComponent() == personalModelsPanel;
                // Nothing happens before the controller exists, with fewer than two models, or on
                // the "Couvertures" tab.
                if (album == null || models.size() < 2 || !mine && tabbedPane.getSelectedComponent() != pageTemplatePanel) return;
                (mine ? personalModelsPanel : pageTemplatePanel).add(thirdPagePanel, BorderLayout.CENTER);
                // The personal tab shows the last model and the "Modèles" tab shows the first. For
                // example, with 3 models the personal tab uses index 2.
                int m = mine ? models.size() - 1 : 0;
                album.getThirdView().setAlbum(models.get(m));
                albumphoto.album.PersonnelModelStore.refreshModel(m);
            }
        });
        modelsCardV1 = new JPanel(new BorderLayout());
        modelsCardV2 = new JPanel(new BorderLayout());
        (AppConstants.currentStyle == AppConstants.styleSimple ? modelsCardV1 : modelsCardV2).add(tabbedPane, BorderLayout.CENTER);
        modelsPanel = new JPanel(new CardLayout());
        modelsPanel.add(modelsCardV1, "cardPanneau_modeles_v1");
        modelsPanel.add(modelsCardV2, "cardPanneau_modeles_v2");
        albumPanel = new JPanel(new BorderLayout());
        albumPanel.add(modelsPanel, BorderLayout.CENTER);

        sectionSubPanel = flow(photosButton, modelsButton);
        sectionPanel = new JPanel(new BorderLayout());
        sectionPanel.add(sectionSubPanel, BorderLayout.CENTER);
        JSplitPane sideSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, photosPanel, albumPanel);
        // Extra height is split equally between photos and models.
        sideSplit.setResizeWeight(0.5);
        sidePanelV1 = new JPanel(new BorderLayout());
        sidePanelV2 = new JPanel(new BorderLayout());
        JPanel side = new JPanel(new BorderLayout());
        side.add(sectionPanel, BorderLayout.NORTH);
        side.add(sideSplit, BorderLayout.CENTER);
        (AppConstants.currentStyle == AppConstants.styleSimple ? sidePanelV1 : sidePanelV2).add(side, BorderLayout.CENTER);
        JPanel sidePanel = new JPanel(new BorderLayout());
        // Both style variants are placed; only the one chosen above has content.
        sidePanel.add(sidePanelV1, BorderLayout.WEST);
        sidePanel.add(sidePanelV2, BorderLayout.CENTER);
        sidePanelV1.setPreferredSize(new Dimension(220, 400));

        // zone d'edition avec regles
        canvasPanel = new JPanel(new BorderLayout());
        JPanel rulerTop = new JPanel(new BorderLayout());
        JPanel corner = new JPanel();
        // The 20-pixel corner lines the horizontal ruler up with the canvas, next to the 20-pixel
        // vertical ruler.
        corner.setPreferredSize(new Dimension(20, 20));
        rulerTop.add(corner, BorderLayout.WEST);
        rulerTop.add(horizontalRuler, BorderLayout.CENTER);
        canvasPanel.add(rulerTop, BorderLayout.NORTH);
        // The canvas scroll pane goes into the centre later, in startup.
        canvasPanel.add(verticalRuler, BorderLayout.WEST);
        upperPanel = new JPanel(new BorderLayout());
        upperPanel.add(canvasPanel, BorderLayout.CENTER);

        // vue generale des pages du document
        mainScrollPane = new JScrollPane(pagePanel);
        listPanel = new JPanel(new BorderLayout());
        listPanel.add(mainScrollPane, BorderLayout.CENTER);
        // le zoom affiche suit le style (PageView.setZoom) : zoomLabel en v1, altZoomLabel en v2
        controlBarV1 = flow(zoomLabel);
        controlBarV2 = flow(altZoomLabel);
        JPanel pageBar = AppConstants.currentStyle == AppConstants.styleSimple ? controlBarV1 : controlBarV2;
        pageBar.add(zoomSlider);
        pageBar.add(addBeforeButton);
        pageBar.add(addAfterButton);
        pageBar.add(addPagesButton);
        pageBar.add(deletePageButton);
        lowerPanel = new JPanel(new BorderLayout());
        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
        controls.add(controlBarV1);
        controls.add(controlBarV2);
        lowerPanel.add(controls, BorderLayout.NORTH);
        lowerPanel.add(listPanel, BorderLayout.CENTER);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upperPanel, lowerPanel);
        // The editing area above takes 75% of any extra height, the page list 25%.
        splitPane.setResizeWeight(0.75);
        photosSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sidePanel, splitPane);

        statusPanel = flow(statusLabel, priceCaptionLabel, priceLabel);
        statusPanel.add(saveToolButton);
        workspacePanel = new JPanel(new BorderLayout());
        workspacePanel.add(photosSplitPane, BorderLayout.CENTER);
        // Hidden at first, so only the toolbar and status bar show until something makes it
        // visible.
        workspacePanel.setVisible(false);
        backgroundPanel = new JPanel(new BorderLayout());
        backgroundPanel.add(toolbarPanel, BorderLayout.NORTH);
        backgroundPanel.add(workspacePanel, BorderLayout.CENTER);
        backgroundPanel.add(statusPanel, BorderLayout.SOUTH);
        setContentPane(backgroundPanel);
        backgroundPanel.setBorder(BorderFactory.createEmptyBorder());
    }

    // les evenements de la zone d'edition sont traites par l'editeur de page, quand une page est ouverte
    private void installCanvasListeners() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Every handler ignores events while no page is open, so the editor never handles
                // input without a page.
                if (editor.getPage() == null) return;
                // Pressing takes the keyboard focus, so later keys reach the canvas key listener.
                mainPanel.requestFocusInWindow();
                editor.onMousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (editor.getPage() == null) return;
                editor.onMouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (editor.getPage() == null) return;
                editor.onMouseClicked(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (editor.getPage() == null) return;
                editor.onMouseEntered(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (editor.getPage() == null) return;
                editor.onMouseExited(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                if (editor.getPage() == null) return;
                editor.onMouseMoved(e);
                editor.updateCursor(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (editor.getPage() == null) return;
                // Dragging only paints the preview; the move is handled on release.
                editor.paintDragPreview(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (editor.getPage() == null) return;
                editor.onMouseWheelMoved(e);
            }
        };
        // One adapter serves as mouse, motion and wheel listener.
        mainPanel.addMouseListener(mouse);
        mainPanel.addMouseMotionListener(mouse);
        mainPanel.addMouseWheelListener(mouse);
        mainPanel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (editor.getPage() == null) return;
                // Keys reach the editor only when the canvas has focus and a page is open.
                editor.handleKeyPressed(e);
            }
        });
    }

    private JButton button(String text, ActionListener l) {
        JButton b = new JButton(text);
        // A null listener gives a button with no action.
        if (l != null) b.addActionListener(l);
        return b;
    }

    private JMenuItem item(String text, int key, ActionListener l) {
        JMenuItem m = new JMenuItem(text);
        // Key 0 means no accelerator.
        if (key != 0) m.setAccelerator(KeyStroke.getKeyStroke(key, getToolkit().getMenuShortcutKeyMaskEx()));
        if (l != null) m.addActionListener(l);
        return m;
    }

    // l'action d'un bouton des pages, active seulement quand le bouton l'est
    private JMenuItem buttonItem(String text, final JButton button) {
        final JMenuItem m = item(text, 0, button.getActionListeners()[0]);
        m.setEnabled(button.isEnabled());
        // The item follows later changes of the button's enabled property, not just its state at
        // creation.
        button.addPropertyChangeListener("enabled", e -> m.setEnabled(button.isEnabled()));
        return m;
    }

    private JCheckBoxMenuItem checkItem(String text) {
        JCheckBoxMenuItem m = new JCheckBoxMenuItem(text);
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Options are saved before visibility is applied.
                AppPreferences.saveDisplayOptions();
                updatePanelVisibility();
                mainPanel.repaint();
            }
        });
        return m;
    }

    // action : une constante ACTION_* de PageEditor.applyElementAction
    private JMenuItem elementActionItem(String text, final int action) {
        return item(text, 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Always acts on the current selection (null target, true flag).
                PageEditor.applyElementAction(action, null, true);
            }
        });
    }

    private JMenuItem photoItem(String text, final int choice) {
        return item(text, 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Choices 1 to 7 map one-to-one to the PhotoViewActions calls below; any other
                // value does nothing.
                if (choice == 1) PhotoViewActions.applyLayoutSmall(photoView);
                if (choice == 2) PhotoViewActions.applyLayoutMedium(photoView);
                if (choice == 3) PhotoViewActions.applyLayoutLarge(photoView);
                if (choice == 4) PhotoViewActions.setViewNormal(photoView);
                if (choice == 5) PhotoViewActions.setViewCompact(photoView);
                if (choice == 6) PhotoViewActions.setViewWide(photoView);
                if (choice == 7) new PhotoViewActions().toggleChecked(photoView);
            }
        });
    }

    private JButton folioButton(String text, final String position) {
        return button(text, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The position is stored, the buttons are highlighted for the current page number,
                // and changes are flushed before repainting.
                TextStyle.setPosition(position);
                TextStyle.highlightButtons(TextStyle.getPageNumber());
                TextStyle.flushChanges();
                mainPanel.repaint();
            }
        });
    }

    private JToggleButton toolToggle(String text, final int mode, final String name) {
        final JToggleButton t = new JToggleButton(text);
        t.setName(name);
        t.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The name, not the mode, decides the routing in setModeTools.
                setModeTools(mode, name);
            }
        });
        return t;
    }

    private void setModeTools(int mode, String name) {
        // The three names listed switch through ToolMode and ignore mode; any other name switches
        // the editor tool and updates the toggles by name.
        if (name.equals("jToggleButtonPointerTexte")) ToolMode.selectPointerTextMode();
        else if (name.equals("jToggleButtonModifierImage")) ToolMode.selectModifyImageMode();
        else if (name.equals("jToggleButtonModifierTexte")) ToolMode.selectModifyTextMode();
        else {
            editor.switchTool(mode);
            ToolMode.updateToolButtons(name);
        }
    }

    private static JPanel flow(JComponent... parts) {
        // Left-aligned, with 3-pixel horizontal and 2-pixel vertical gaps.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 2));
        for (int i = 0; i < parts.length; i++) p.add(parts[i]);
        return p;
    }

    private static ImageIcon icon(String path) {
        // A null or empty path, or a missing resource, gives a null icon, so the label shows no
        // image.
        URL url = path == null || path.isEmpty() ? null : Applic.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    // la page courante des boutons d'ajout est la page selectionnee dans la vue generale
    private boolean selectCurrentPage() {
        // Publishes the page grid and its first selected page as statics before anything is
        // checked.
        PageCollectionHelper.pageView = pagePanel;
        PageCollectionHelper.currentPage = pagePanel.getFirstSelected();
        // True only with an open page and a page selected in the grid.
        return editor.getPage() != null && PageCollectionHelper.currentPage != null;
    }

    // le bloc de texte selectionne devient la source du chainage (ou dechainage) : le clic
    // suivant sur un autre bloc le lie (ou le delie)
    private void selectChainSource(JToggleButton button, JToggleButton other, String action) {
        if (!button.isSelected()) {
            // Un-pressing a toggle drops any pending chaining selection.
            ChainageTools.clearChainageSelection();
            return;
        }
        // The two toggles exclude each other.
        other.setSelected(false);
        TextElement source = PageEditor.firstFrame(editor.getFirstSelection());
        // Without a selected text frame the toggle pops back up and nothing is recorded.
        if (source == null) {
            button.setSelected(false);
            return;
        }
        album.getCurrentModel().setPageNode(source);
        // The action string, "chainage" or "dechainage", is stored with the source so the next
        // click knows which operation to apply.
        album.getCurrentModel().setStyleName(action);
    }

    // la police choisie devient celle des numeros de page de l'album
    private void chooseFolioFont() {
        albumphoto.album.AlbumSettings m = album.getCurrentModel();
        // The folio attributes are read before the dialog opens.
        TextStyle.getAttributes();
        FenChoixPoliceFoliotage d = new FenChoixPoliceFoliotage(this, true);
        d.setLocationRelativeTo(this);
        // The dialog opens on the album's current folio font, colour, bold, italic and size; the
        // result is applied and flushed.
        TextStyle.applyAttributes(d.chooseFont(m.getFontName(), m.getColor(), m.getFolioBold(), m.getFolioItalic(), m.getFontSize()));
        TextStyle.flushChanges();
        mainPanel.repaint();
    }

    // mode 1 : element selectionne, 2 : fond des pages, 3 : style des elements
    private void showProperties(int mode) {
        FrameElement element = PageEditor.firstSelected();
        // Mode 1 needs a selected element; modes 2 and 3 need only an open page and may pass a
        // null element.
        if (editor.getPage() == null || (mode == 1 && element == null)) return;
        showDialog(new ElementProprietes(this, true, element, mode));
    }

    private static void showDialog(java.awt.Dialog d) {
        // Every dialog is centred on the main window.
        d.setLocationRelativeTo(instance);
        d.setVisible(true);
    }

    private void quit() {
        // With no controller yet, quitting proceeds as if the user had answered yes.
        int n = album == null ? JOptionPane.YES_OPTION : album.getDocumentManager().confirmAndSave();
        // Cancel or closing the dialog aborts the quit and leaves the window open.
        if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) return;
        // Bounds and display options are saved before the process exits.
        AppPreferences.saveWindowBounds();
        AppPreferences.saveDisplayOptions();
        dispose();
        System.exit(0);
    }

    // ---- acces statiques

    public static Applic getMainFrame() {
        return instance;
    }

    public static AlbumController getAlbum() {
        return album;
    }

    public static ElementEditor getCurrentFrame() {
        return editor;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Message du fichier Bundle ; la cle elle-meme si elle est absente.
     */
    public static String getMessage(String key) {
        try {
            // A missing bundle or a missing key both raise MissingResourceException. Either way
            // the warning is logged and the key itself is returned, so a missing "Message.couleur"
            // shows that text.
            return ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle").getString(key);
        } catch (MissingResourceException e) {
            logger.log(Level.WARNING, "message absent : " + key);
            return key;
        }
    }

    public static JColorChooser getColorChooser() {
        // Created on first request and reused afterwards.
        if (colorChooser == null) colorChooser = new JColorChooser();
        return colorChooser;
    }

    public static JScrollPane getMainScrollPane() {
        return mainScrollPane;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static int getCreationMode() {
        return creationMode;
    }

    public static void setCreationMode(int mode) {
        creationMode = mode;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    public static void setDocumentKind(int kind) {
        documentKind = kind;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Relance le delai d'inactivite apres lequel la sauvegarde intermediaire est proposee.
     */
    public static void resetActivity() {
        // restart cancels any pending firing and waits the full five minutes again.
        if (idleTimer != null) idleTimer.restart();
    }

    // rafraichit la fenetre d'attente pendant un traitement long
    public static void refreshState() {
        // Repaints the controller's wait dialog when one exists.
        if (album != null && album.waitDialog != null) album.waitDialog.repaint();
    }

    public static void paintPage(Graphics g) {
        if (editor == null) return;
        // Paints within the graphics clip; nothing happens before the editor exists.
        editor.paintAll((Graphics2D) g, g.getClipBounds(), 0);
    }

    /**
     * Regles visibles selon l'option d'affichage.
     */
    public static void updatePanelVisibility() {
        if (instance == null) return;
        // Ruler visibility follows the "Règles" check item.
        boolean rulers = instance.showRulersItem.isSelected();
        // The parent (the ruler row with its corner) is hidden with the rulers, and layout is
        // redone only when the state actually changes.
        if (horizontalRuler.isVisible() != rulers) {
            horizontalRuler.getParent().setVisible(rulers);
            horizontalRuler.setVisible(rulers);
            verticalRuler.setVisible(rulers);
            instance.canvasPanel.revalidate();
        }
        // les graduations suivent l'unite des preferences
        horizontalRuler.repaint();
        verticalRuler.repaint();
    }

    // ---- chemins

    private static String getBasePath() {
        // The albumphoto.home property overrides the default. With adaptedAppName "X", the default
        // is the user home joined with ".X".
        return System.getProperty("albumphoto.home",
                System.getProperty("user.home") + File.separator + "." + adaptedAppName);
    }

    public static String getConfigPath() {
        return getBasePath();
    }

    public static File getHiddenAppDirectory() {
        // Temporary files go under the base directory, in "temp".
        return new File(getBasePath(), "temp");
    }

    public static String getModelsPath() {
        // Models sit under the configuration directory, with documents and pages in subfolders.
        return getConfigPath() + "/modeles";
    }

    public static String getDocumentsPath() {
        return getModelsPath() + "/documents";
    }

    public static String getPagesPath() {
        return getModelsPath() + "/pages";
    }

    public static String getTexturesPath() {
        return getConfigPath() + "/textures";
    }

    public static String getTyposPath() {
        return getConfigPath() + "/typos";
    }

    public static File getUserHome() {
        return new File(System.getProperty("user.home"));
    }

    public static File getDocumentsDirectory() {
        File docs = new File(getUserHome(), "Documents");
        // Falls back to the user home when there is no "Documents" folder.
        return docs.isDirectory() ? docs : getUserHome();
    }

    public static String getDocumentsAbsolutePath() {
        return getDocumentsDirectory().getAbsolutePath();
    }

    public static File getPicturesDirectory() {
        File pictures = new File(getUserHome(), "Pictures");
        // Tries "Pictures", then "Images", and falls back to the user home.
        if (!pictures.isDirectory()) pictures = new File(getUserHome(), "Images");
        return pictures.isDirectory() ? pictures : getUserHome();
    }

    public static String getAppPath() {
        // The working directory of the running process.
        return System.getProperty("user.dir");
    }

    static void createDirectories() {
        String[] dirs = {getConfigPath(), getHiddenAppDirectory().getPath(), getModelsPath(), getDocumentsPath(),
                getPagesPath(), getTexturesPath(), getTyposPath()};
        // mkdirs creates missing parents and leaves existing directories alone.
        for (int i = 0; i < dirs.length; i++) new File(dirs[i]).mkdirs();
        // schema du fichier des prix, installe avec le programme
        File xsd = new File(getConfigPath(), ModelUpdater.prixXsdFile);
        try (InputStream in = Applic.class.getResourceAsStream("/bsd/albumphoto/" + ModelUpdater.prixXsdFile)) {
            // The schema is copied only when it is not already present, so an edited copy is kept.
            if (!xsd.exists()) Files.copy(in, xsd.toPath());
        } catch (IOException e) {
            // A copy failure is logged and startup goes on.
            logger.warning("schema des prix non installe : " + e.getMessage());
        }
        // Runs after the directories exist, since the models are written into them.
        installModels();
    }

    // modeles livres avec le programme (XML de AlbumXmlWriter), installes au premier demarrage :
    // chaque document est range comme bsd.xml dans l'archive que AlbumStorage.loadDocument ouvre
    static void installModels() {
        String[] list = new File(getDocumentsPath()).list();
        // Returns when the documents directory cannot be listed or already holds a file; models
        // are installed only into an empty directory.
        if (list == null || list.length > 0) return;
        String[][] models = {{"Definition.xml", getDocumentsPath() + "/" + albumphoto.album.DefinitionData.definitionFileName},
                {"LivreCarre.xml", getDocumentsPath() + "/LivreCarre" + documentExtension},
                {"CouvertureCarre.xml", getPagesPath() + "/CouvertureCarre" + coverExtension},
                {"PageCarre.xml", getPagesPath() + "/PageCarre" + pageExtension}};
        for (String[] model : models) {
            try (InputStream in = Applic.class.getResourceAsStream("/bsd/albumphoto/modeles/" + model[0])) {
                // A target ending in ".xml" is copied as is; every other target becomes a zip.
                if (model[1].endsWith(".xml")) {
                    Files.copy(in, new File(model[1]).toPath());
                    continue;
                }
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(new File(model[1]).toPath()))) {
                    // The single zip entry is named bsd.xml and holds the bundled XML.
                    zip.putNextEntry(new java.util.zip.ZipEntry("bsd.xml"));
                    in.transferTo(zip);
                }
            } catch (IOException e) {
                // A failure skips only that model; the loop goes on with the next.
                logger.warning("modele non installe : " + model[1] + " " + e.getMessage());
            }
        }
    }

    // "_272" -> "2.7.2"
    static String toVersion(String suffix) {
        // Each digit becomes its own component after non-digits are removed. For example, "v3_10"
        // gives "3.1.0", and a suffix with no digits gives "".
        String digits = suffix.replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0) sb.append('.');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    // ---- parties de la fenetre lues par les autres classes

    public JMenuItem getAlbumMenuItem() {
        return albumMenuItem;
    }

    public JCheckBoxMenuItem getCheckBoxMenuItem() {
        return checkBoxMenuItem;
    }

    public JPanel getCoverTemplatePanel() {
        return coverTemplatePanel;
    }

    public JPanel getPageTemplatePanel() {
        return pageTemplatePanel;
    }

    public JComboBox getFirstComboBox() {
        return firstComboBox;
    }

    public JComboBox getSecondComboBox() {
        return secondComboBox;
    }

    public JButton getModelsButton() {
        return modelsButton;
    }

    public JButton getPhotosButton() {
        return photosButton;
    }

    public JComponent getNextArrow() {
        return nextArrow;
    }

    public JComponent getPreviousArrow() {
        return previousArrow;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public JPanel getPreviewPanel() {
        return previewPanel;
    }

    public JLabel getPriceCaptionLabel() {
        return priceCaptionLabel;
    }

    public JLabel getPriceLabel() {
        return priceLabel;
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public JPanel getSecondPagePanel() {
        return secondPagePanel;
    }

    public JPanel getThirdPagePanel() {
        return thirdPagePanel;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public JToggleButton getChainToggle() {
        return chainToggle;
    }

    public JToggleButton getUnchainToggle() {
        return unchainToggle;
    }

    public PageCollectionHelper getViewer() {
        return viewer;
    }

    // icones dessinees sur les paves de texte : depassement, liens vers les paves pere et fils
    public BufferedImage getOverflowIcon() {
        // Loaded on first use and then cached for the life of the frame.
        if (overflowIcon == null) overflowIcon = image(AppAppearance.getTextFinIcon());
        return overflowIcon;
    }

    public BufferedImage getParentLinkIcon() {
        if (parentLinkIcon == null) parentLinkIcon = image(AppAppearance.getChainParentIcon());
        return parentLinkIcon;
    }

    public BufferedImage getChildLinkIcon() {
        if (childLinkIcon == null) childLinkIcon = image(AppAppearance.getChainChildIcon());
        return childLinkIcon;
    }

    private static BufferedImage image(String path) {
        try {
            URL url = Applic.class.getResource(path);
            if (url != null) return ImageIO.read(url);
        } catch (IOException e) {
            logger.warning("image illisible " + path + " : " + e.getMessage());
        }
        // A missing resource or a read error gives a 1 × 1 transparent image instead.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Reflete l'alignement vertical du texte de l'element en cours d'edition.
     */
    public void setViewMode(int boxAlignment) {
        // An index outside 0 to 2 leaves all three toggles unselected.
        for (int i = 0; i < boxAlignToggles.length; i++) boxAlignToggles[i].setSelected(i == boxAlignment);
    }

    // boutons de chainage visibles selon la preference
    public void updateToggleVisibility() {
        // The chain toggles show only when the preference iconeschainage equals 1.
        boolean visible = AppPreferences.iconeschainage == 1;
        chainToggle.setVisible(visible);
        unchainToggle.setVisible(visible);
    }

    public void updateZoomSlider() {
        if (editor == null) return;
        // Inverse of the slider listener. For example, zoom 2.0 at resolution "96" gives round(2.0
        // × 100 / 1.333…) = 150.
        double d1 = Double.parseDouble(AppPreferences.resolution_ecran) / 72.0;
        // The guard stops setValue from triggering the slider listener and resetting fit-to-page.
        updatingZoom = true;
        zoomSlider.setValue((int) Math.round(editor.getZoom() * 100 / d1));
        updatingZoom = false;
        // le canevas prend la taille de la page au zoom courant
        editor.setFitPage(editor.isFitPage());
    }

    /**
     * Lance le programme de desinstallation Windows de l'application nommee, installee a cote de
     * celle-ci.
     */
    public void runUninstaller(String name) {
        // The uninstaller is looked for beside the application's directory. For example, with
        // working directory /a/b and name "Old", the path is /a/Old/uninstall.exe.
        File uninstaller = new File(new File(getAppPath()).getParentFile(), name + File.separator + "uninstall.exe");
        // Names containing a path separator, or without an uninstall.exe, are ignored.
        if (name.contains("/") || name.contains("\\") || !uninstaller.isFile()) return;
        try {
            new ProcessBuilder(uninstaller.getPath()).start();
        } catch (Exception e) {
            // Any failure to start the process is logged and otherwise ignored.
            logger.warning("desinstallation impossible : " + e.getMessage());
        }
    }

    /**
     * Met a la corbeille l'application Mac nommee.
     */
    public void runMacUninstaller(String name) {
        File app = new File("/Applications/" + name + ".app");
        // Names containing "/" or an application that does not exist are ignored.
        if (name.contains("/") || !app.exists()) return;
        // The application is moved into the user's .Trash folder with its name unchanged; a failed
        // rename is only logged.
        if (!app.renameTo(new File(getUserHome(), ".Trash/" + app.getName())))
            logger.warning("desinstallation impossible : " + app);
    }
}
