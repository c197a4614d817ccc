/*
 * Coordinates an album editor's photo list and three page views: a main view holding the open
 * document and two side views holding cover and photo models. The constructor builds the views and
 * starts a background scan of the photos folder into the shared photos list. refreshViews matches
 * model files to the main album by product code, refills the static model lists and combo boxes,
 * then reconfigures and repaints each view. openModel, reloadModel, buildPages and saveModel load,
 * build or write documents through AlbumStorage and the DocumentManager. integratePhotos fills
 * page frames from the photo list on a worker thread, and the static fields let that worker, the
 * event thread and callers share selection, progress and cancel state.
 */
package albumphoto.album;

import bsd.albumphoto.aview.PageLayoutController;
import bsd.albumphoto.aview.PhotoListController;
import app.albumphoto.event.PageSelectionEvent;
import app.albumphoto.folder.FolderPageList;
import app.albumphoto.folder.PhotoFolderList;
import albumphoto.gui.AppAppearance;
import albumphoto.gui.AppConstants;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import albumphoto.gui.DocumentManager;
import albumphoto.gui.ModelBrowser;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PageEditor;
import albumphoto.gui.PhotoStructureCopier;
import albumphoto.gui.PhotoViewActions;
import albumphoto.gui.RenderWorker;
import bsd.albumphoto.gui.dialogue.AlbumProprietes;
import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.gui.dialogue.SauveModele;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.ListTextures;
import bsd.albumphoto.util.MathUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.sanselan.ImageInfo;
import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;

/**
 * Only one main page view is treated as the document: getCurrentModel, price, title and page-count
 * updates all read mainView, while the other two views only show models chosen by refreshViews.
 */
public class AlbumController {

    /**
     * Holds the open document; getCurrentModel returns its album, so resetView(mainView) or
     * setAlbum here changes what every other method treats as the current model.
     */
    private bsd.albumphoto.aview.PageLayoutController mainView;
    /**
     * In refreshViews this view receives the first matching cover model, and configureCoverView
     * lays it out; it is attached to the main frame's second page panel.
     */
    private bsd.albumphoto.aview.PageLayoutController secondView;
    /**
     * In refreshViews this view receives the first entry of photoModels and is configured by
     * configureThumbnailView through refreshView; it uses the main frame's third page panel.
     */
    private bsd.albumphoto.aview.PageLayoutController thirdView;
    /**
     * Built by AlbumPhotos in the constructor; integratePhotos, findPhoto and
     * removePhotosFromPages read photos from its view in list order, so index 0 is the first photo
     * placed.
     */
    private bsd.albumphoto.aview.PhotoListController photoView;

    /**
     * Stores the document's directory and file name; getFolderPath and getFileName pass its values
     * through Formatter.safe, and the save and reload paths join them as "dir/name", or just
     * "name" when the directory is empty.
     */
    private DocumentManager documentManager = new DocumentManager();

    /**
     * Returned as is by getOptions.
     */
    private ModelBrowser options = new ModelBrowser();

    /**
     * One list object reused across scans: loadPhotoFolder clears it and hands the same object to
     * the photo album, and the scan thread then appends to it.
     */
    public PhotoFolderList photos = new PhotoFolderList();
    /**
     * Installed as the page source of every view that resetView or clearPhotoReferences empties,
     * so those views keep an album but show this source's pages.
     */
    public bsd.albumphoto.page.PageSource emptyPage = new FolderPageList();
    public bsd.albumphoto.page.PageSource defaultPages = new FolderPageList();
    public bsd.albumphoto.page.PageSource spareList = new FolderPageList();

    /**
     * Static, so every instance shares them; refreshViews clears both and refills them in listing
     * order, and coverModels index i matches item i of the first combo box because titles are
     * added right after each cover.
     */
    private static final ArrayList<AlbumSettings> photoModels = new ArrayList();
    private static final ArrayList<AlbumSettings> coverModels = new ArrayList();

    private ArrayList<bsd.albumphoto.page.Page> pageList = new ArrayList();

    private double defaultWidth = 1000;
    private double defaultHeight = 1000;

    /**
     * Five localized names filled once in the constructor from the keys NomTypeDocument_1 to
     * NomTypeDocument_5, and returned unchanged by getDocumentTypeNames.
     */
    private String documentTypeNames[] = null;
    // type du document edite (Studio : document, couverture, page) ; album hors Studio
    private int documentType = Applic.TYPE_ALBUM;
    /**
     * Optional; reloadModel and saveModel only update its message label when it is non-null, and
     * nothing here assigns it.
     */
    public Attente waitDialog = null;
    /**
     * Shared with callers: a caller may open it before calling integratePhotos in mode 2, in which
     * case that method reuses it instead of creating its own.
     */
    public static Attente progressDialog = null;
    /**
     * Polled in both frame loops of integratePhotos; setting it stops the fill after the current
     * frame, and the worker's final event-thread step clears it again.
     */
    public static boolean cancelRequested = false;
    // the document task running in the background; set to null to stop it
    public Thread currentTask = null;
    /**
     * Filled in the constructor before any scan starts, because the folder filter in
     * addPhotosFromFolder compares each file extension against these names.
     */
    private String readerFormats[];
    /**
     * Started at the end of the constructor and only exposed through getBackgroundThread.
     */
    private RenderWorker backgroundThread = null;
    /**
     * Supplies the composition tooltips in refreshViews and the page-count prefix in
     * updatePageCountLabel.
     */
    ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");

    /**
     * Static: the scan thread in loadPhotoFolder reads this field rather than its argument, so it
     * works on whichever view was set most recently when it runs.
     */
    static bsd.albumphoto.aview.PhotoListController activeView;
    /**
     * Set by setActiveView and read by its deferred selection reset, so a later call before that
     * reset runs changes which view gets reset.
     */
    static bsd.albumphoto.aview.PageLayoutController focusedView;

    /**
     * Filled by the integratePhotos worker with each page it visits, once per page, then passed to
     * the page-selection event and to the main page view; setSelection replaces it.
     */
    static ArrayList<bsd.albumphoto.page.Page> selectedPages = null;

    /**
     * Read by the integratePhotos worker: 1 places photos only into frames whose first layer has
     * no image, 2 places them into every frame with a first layer.
     */
    static int integrationMode = 1;
    /**
     * Pages whose side number is below this are skipped by the first pass of integratePhotos; a
     * double-page spread is still filled in its second pass when side + 1 reaches it.
     */
    static int startPage = 1;

    /**
     * The order matters: the side views must exist before resetView runs, since resetView and
     * refreshViews read getSecondView and getThirdView, and the photo view is built before
     * showView starts its scan.
     */
    public AlbumController(PageGridPanel vue_pages_1, PhotoView vue_photos, PageGridPanel vue_pages_2, PageGridPanel vue_pages_3) {

        // Read before the scan starts, since the folder filter compares extensions against these
        // names.
        readerFormats = ImageIO.getReaderFormatNames();

        documentTypeNames = new String[5];
        documentTypeNames[0] = Applic.getMessage("NomTypeDocument_1");
        documentTypeNames[1] = Applic.getMessage("NomTypeDocument_2");
        documentTypeNames[2] = Applic.getMessage("NomTypeDocument_3");
        documentTypeNames[3] = Applic.getMessage("NomTypeDocument_4");
        documentTypeNames[4] = Applic.getMessage("NomTypeDocument_5");

        // The main view starts with an empty AlbumSettings and no extra panel; the two side views
        // start with no album and get the main frame's second and third page panels.
        mainView = new bsd.albumphoto.aview.PageLayoutController(new AlbumSettings(), vue_pages_1, null);
        this.secondView = new bsd.albumphoto.aview.PageLayoutController(null, vue_pages_2, Applic.getMainFrame().getSecondPagePanel());
        this.thirdView = new bsd.albumphoto.aview.PageLayoutController(null, vue_pages_3, Applic.getMainFrame().getThirdPagePanel());

        photoView = new AlbumPhotos().createView(vue_photos);

        // Starts the background scan of the photos folder; the constructor continues without
        // waiting for it.
        showView(photoView);

        resetPageDefaults();
        // Gives the main view a fresh empty album and empties any side-view page sources; in
        // primary mode an album that reports no pages makes the refreshViews call below return
        // right after clearing the model lists.
        resetView(mainView);

        refreshViews(mainView, secondView, thirdView, false);

        // Both model combo boxes start hidden; refreshViews fills the first with cover titles but
        // does not show it.
        Applic.getMainFrame().getFirstComboBox().setVisible(false);
        Applic.getMainFrame().getSecondComboBox().setVisible(false);

        backgroundThread = new RenderWorker();
        backgroundThread.start();

    }

    /**
     * Delegates to loadPhotoFolder, which returns at once while the scan runs on its own thread.
     */
    public void showView(bsd.albumphoto.aview.PhotoListController vue_photos) {

        loadPhotoFolder(vue_photos);

    }

    /**
     * Control runs in this order: the thread is built, the shared list is cleared and attached,
     * the view repaints empty, and only then the thread starts, so the user sees an empty list
     * while the folder is read.
     */
    public void loadPhotoFolder(final bsd.albumphoto.aview.PhotoListController vue_photos) {

        activeView = vue_photos;
        Thread thread = new Thread() {

            @Override
            public void run() {
                // The static loading flag is true for the whole scan and false again before the
                // list is reattached.
                PhotoView.loading = true;
                addPhotosFromFolder(activeView);
                PhotoView.loading = false;
                // Reattaching the same list after the scan lets the album pick up the photos that
                // were appended to it.
                activeView.getAlbum().setPhotos(photos);

                // Repaint and tooltip change are Swing calls, so they are queued to the event
                // thread instead of running on the scan thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        PhotoViewActions.repaintLayout(activeView.getPhotoView());

                        // Shows the count of the shared list, for example "42 photos" after 42
                        // files were accepted.
                        Applic.getMainFrame().getPhotosButton().setToolTipText(AlbumController.this.photos.size() + " photos");

                    }
                });

            }
        };

        // Cleared before the thread starts, so the album shown during the scan is the same list
        // the thread fills.
        photos.clear();
        vue_photos.getAlbum().setPhotos(photos);

        PhotoViewActions.repaintLayout(vue_photos.getPhotoView());

        thread.start();
    }

    /**
     * Reads the folder from AppPreferences and returns with the list unchanged when it is "". Each
     * accepted file name becomes a Photo with the full path, in case-insensitive name order.
     */
    public void addPhotosFromFolder(bsd.albumphoto.aview.PhotoListController vue_photos) {

        String chemin_photos = AppPreferences.getPhotosDirectory();
        System.out.println("chemin_photos:"+chemin_photos);
        if (chemin_photos.equals("")) {
            return;
        }
        File dossier_photos = new File(chemin_photos);
        // The caption is set to the folder path before listing, so it shows even when the folder
        // cannot be read.
        vue_photos.getAlbum().setCaption(chemin_photos);
        // The filter accepts a name when its extension, compared in lower case, matches one of the
        // ImageIO reader formats, so "IMG_01.JPG" passes when "jpg" is a reader format.
        String liste_fichiers[] = dossier_photos.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                boolean accepter;

                accepter = false;

                // Recomputed for each name: PDF files pass only in secondary display mode or when
                // pdfImportMode is 1.
                int pdf_autorise = 0;
                if (Applic.getDisplayMode()==Applic.MODE_SECONDARY||Applic.pdfImportMode==1){
                    pdf_autorise=1;
                }
                for (int i = 0; i < readerFormats.length; i++) {
                    if ((pdf_autorise==1&&name.toLowerCase().endsWith(".pdf".toLowerCase()))||name.toLowerCase().endsWith("." + readerFormats[i].toLowerCase())) {
                        accepter = true;
                        break;
                    }
                }
                return accepter;
            }
        });

        // File.list returns null when the path is not a readable directory; the message is printed
        // and the photos list stays empty.
        if (liste_fichiers == null) {
            System.out.println("dossier inconnu !");
        } else {
            // Case-insensitive sort, so "b.jpg" comes after "A.jpg" and the photo list follows
            // this order.
            java.util.Arrays.sort(liste_fichiers, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < liste_fichiers.length; i++) {
                String nom_image = liste_fichiers[i];

                Photo photo = null;
                String chemin_photo = chemin_photos + File.separatorChar + nom_image;

                Object type_image=null;
                boolean affichable = true;
                // Sanselan reads only the image header here; a file whose color type is 3 is left
                // out of the list.
                try {
                    ImageInfo info = Sanselan.getImageInfo(new File(chemin_photo));
                    if (info != null) {
                        int couleur = info.getColorType();
                        // Les images de ce type de couleur ne sont pas affichees
                        if (couleur == 3) {
                            affichable = false;
                        }
                    }
                } catch (ImageReadException e) {

                } catch (IOException ex) {

                }

                if (affichable) {
                    // The Photo gets the owning view and the full path built as folder + separator
                    // + name; its display name is the bare file name.
                    photo = new Photo(vue_photos, chemin_photo);
                }

                if (photo != null) {
                    photo.setName(nom_image);
                    photos.add(photo);
                }
            }
        }
    }

    /**
     * Sets 10 mm margins, converted to pixels through MathUtil, and zoom 1.0 on the current frame.
     */
    public void resetPageDefaults() {
        Applic.getCurrentFrame().setMarginX((int) MathUtil.mmToPx(10.0));
        Applic.getCurrentFrame().setMarginY((int) MathUtil.mmToPx(10.0));
        Applic.getCurrentFrame().setZoom(1.0F);
    }

    /**
     * Puts the given view in document mode with one row, a 156 by 76 base size, margins 10 and 0
     * and caption offset 13; page loading starts only when its album has pages.
     */
    public void configurePageView(final bsd.albumphoto.aview.PageLayoutController vue_pages1) {
        vue_pages1.getPageView().setViewMode(Applic.TYPE_DOCUMENT);
        vue_pages1.getPageView().setRowCount(1);

        vue_pages1.getPageView().baseWidth = -1;
        vue_pages1.getPageView().baseHeight = -1;

        vue_pages1.getPageView().marginX = 10;
        vue_pages1.getPageView().marginY = 0;
        vue_pages1.getPageView().captionOffset = 13;
        vue_pages1.getPageView().baseWidth = 156;
        vue_pages1.getPageView().baseHeight = 76;


        if (vue_pages1.getAlbum() != null && vue_pages1.getAlbum().countPages() > 0) {
            vue_pages1.getPageView().startLoading();
        }

        // Lays out mainView, whatever view was passed, using the size of the main page view's
        // parent component.
        mainView.layoutPages(mainView.getPageView().getParent().getSize());
    }

    /**
     * Puts the given view in photo mode with one column, zero base size, margins 8 and -5 and no
     * caption offset; thirdView is laid out before loading starts.
     */
    public void configureThumbnailView(final bsd.albumphoto.aview.PageLayoutController vue_pages2) {
        vue_pages2.getPageView().setViewMode(Applic.TYPE_PHOTO);

        vue_pages2.getPageView().setColumnCount(1);

        vue_pages2.getPageView().baseWidth = -1;
        vue_pages2.getPageView().baseHeight = -1;

        vue_pages2.getPageView().marginX = 8;
        vue_pages2.getPageView().marginY = -5;

        vue_pages2.getPageView().captionOffset = 0;
        vue_pages2.getPageView().baseWidth = 0;
        vue_pages2.getPageView().baseHeight = 0;

        thirdView.layoutPages(thirdView.getPageView().getParent().getSize());

        // Loading only starts when the album exists and has at least one page.
        if (vue_pages2.getAlbum() != null && vue_pages2.getAlbum().countPages() > 0) {
            vue_pages2.getPageView().startLoading();
        }

    }

    /**
     * Same setup as the thumbnail view but in cover mode with a vertical margin of -10; secondView
     * is laid out with its parent's size.
     */
    public void configureCoverView(final bsd.albumphoto.aview.PageLayoutController vue_pages3) {
        vue_pages3.getPageView().setViewMode(Applic.TYPE_COVER);

        vue_pages3.getPageView().setColumnCount(1);

        vue_pages3.getPageView().baseWidth = -1;
        vue_pages3.getPageView().baseHeight = -1;
        vue_pages3.getPageView().marginX = 8;
        vue_pages3.getPageView().marginY = -10;

        vue_pages3.getPageView().captionOffset = 0;
        vue_pages3.getPageView().baseWidth = 0;
        vue_pages3.getPageView().baseHeight = 0;

        secondView.layoutPages(secondView.getPageView().getParent().getSize());
        int nb_pages = vue_pages3.getAlbum().countPages();

        if (vue_pages3.getAlbum() != null && vue_pages3.getAlbum().countPages() > 0) {
            vue_pages3.getPageView().startLoading();
        }

    }

    /**
     * The given view gets a new empty AlbumSettings, is configured as a document view and has page
     * 0 selected; undo history is cleared so it cannot refer to the previous document.
     */
    public void resetView(bsd.albumphoto.aview.PageLayoutController vue) {

        vue.setAlbum(new AlbumSettings());

        configurePageView(vue);

        vue.onPageSelected(0);
        PageEditor.clearUndo();

        // Views that still have an album get the empty page source and a refresh; a side view with
        // no album is skipped.
        if (getMainView() != null && getMainView().getAlbum() != null) {
            getMainView().getAlbum().setPageSource(emptyPage);
            getMainView().getPageView().refreshPage();
        }

        if (getSecondView().getAlbum() != null) {
            getSecondView().getAlbum().setPageSource(emptyPage);
            getSecondView().getPageView().refreshPage();
        }

        if (getThirdView().getAlbum() != null) {
            getThirdView().getAlbum().setPageSource(emptyPage);
            getThirdView().getPageView().refreshPage();
        }


        repaintViews();
    }

    /**
     * In primary mode, finds the model file whose product code matches the main album, then loads
     * matching cover and photo models into the side views; in every mode it then reconfigures and
     * repaints views that have albums.
     */
    public void refreshViews(bsd.albumphoto.aview.PageLayoutController vue_pages1, bsd.albumphoto.aview.PageLayoutController vue_pages2, bsd.albumphoto.aview.PageLayoutController vue_pages3, boolean tout_recharger) {

        // Outside primary mode both side panels are hidden; in primary mode only the second one is
        // shown, and both side views lose their alternate albums.
        if (Applic.getDisplayMode() != Applic.MODE_PRIMARY) {
            vue_pages2.setPanelVisible(false);
            vue_pages3.setPanelVisible(false);

        } else {

            vue_pages2.setPanelVisible(true);
            vue_pages3.setPanelVisible(false);

            vue_pages2.setAlternateAlbum((AlbumSettings) null);
            vue_pages3.setAlternateAlbum((AlbumSettings) null);

        }

        // Both static lists and both combo boxes are emptied on every call, including calls that
        // return early below.
        photoModels.clear();
        coverModels.clear();
        Applic.getMainFrame().getFirstComboBox().removeAllItems();
        Applic.getMainFrame().getSecondComboBox().removeAllItems();

        AlbumSettings modele_fichier;

        if (Applic.getDisplayMode() == Applic.MODE_PRIMARY) {

            AlbumSettings selected_doc_template = vue_pages1.getAlbum();
            // A missing or page-less main album ends the call here, skipping the view
            // configuration and repaint further down.
            if (selected_doc_template == null || selected_doc_template.countPages() == 0) {
                return;
            }

            // Every model file is compared with this code ignoring case, so "ALB30" matches
            // "alb30".
            String code_modele = selected_doc_template.getProductCode();

            boolean trouve_Modele = false;

            Applic.getLogger().info("liste des fichiers se trouvant dans " + Applic.getDocumentsPath());
            File dossier_modeles = new File(Applic.getDocumentsPath());
            // listFiles returns null when the documents folder is missing or unreadable, which
            // leaves trouve_Modele false and skips the cover and photo models.
            File liste_fichiers[] = dossier_modeles.listFiles();
            if (liste_fichiers != null) {
                //Chargement des modeles du dossier "documents"
                for (int i = 0; i < liste_fichiers.length && trouve_Modele == false; i++) {

                    File fichier_model = liste_fichiers[i];
                    //Ne lire que de vrais fichiers
                    if (!fichier_model.isFile()) {
                        continue;
                    }
                    modele_fichier = new AlbumSettings();
                    modele_fichier.setFilePath(fichier_model.getAbsolutePath());
                    modele_fichier.setAlbumType(Applic.TYPE_MODEL_DOCUMENT);
                    AlbumStorage.loadDocument(modele_fichier, false);

                    // The type was set to TYPE_MODEL_DOCUMENT before loading, so a different value
                    // here comes from loadDocument; the warning names the file and the loop goes
                    // on.
                    if (modele_fichier.getAlbumType() != Applic.TYPE_MODEL_DOCUMENT) {
                        Dialogs.showWarning(Applic.getMainFrame(), "Attention un modÃ¨le n'est pas de type 'Model_Document' ! \n Le logiciel ne peut pas fonctionner correctement.\n" + modele_fichier.getFilePath());
                    }
                    // A matching file is loaded again and becomes the main view's alternate album.
                    if (modele_fichier.getProductCode() != null && modele_fichier.getProductCode().equalsIgnoreCase(code_modele)) {
                        AlbumStorage.loadDocument(modele_fichier, Applic.getDisplayMode() != Applic.MODE_PRIMARY);
                        trouve_Modele = true;
                        vue_pages1.setAlternateAlbum(modele_fichier);
                    }

                }
            }
            //Chargement des Couvertures et des Photos correspondant au code produit du Modele de Page choisi
            if (trouve_Modele) {

                AlbumSettings unique_photo_model = null;

                if (tout_recharger) {
                    AlbumSettings unique_model = new AlbumSettings();
                    unique_model.setAlbumType(Applic.TYPE_DOCUMENT);
                    AlbumStorage.loadDocument(unique_model, true);
                }

                // Every regular file in the pages folder is loaded once to read its type and
                // product code; only covers and photo models with the matching code are kept.
                File liste_fichiers2[] = new File(Applic.getPagesPath()).listFiles();
                for (int i = 0; i < liste_fichiers2.length; i++) {
                    File fichier_model2 = liste_fichiers2[i];
                    //Ne lire que de vrais fichiers
                    if (!fichier_model2.isFile()) {
                        continue;
                    }
                    //Rechercher les  Couvertures et Photo ayant le meme code produit
                    AlbumSettings model = new AlbumSettings();
                    model.setFilePath(fichier_model2.getAbsolutePath());
                    AlbumStorage.loadDocument(model, false);

                    AlbumSettings cover_model = new AlbumSettings();
                    // A matching cover is reloaded with true, its PNG files are copied from the
                    // temp D folder to temp A, and its title is appended to the first combo box at
                    // the same index as in coverModels.
                    if (model.getProductCode() != null && model.getAlbumType() == Applic.TYPE_COVER && model.getProductCode().equalsIgnoreCase(code_modele)) {
                        cover_model.setFilePath(fichier_model2.getAbsolutePath());
                        AlbumStorage.loadDocument(cover_model, true);

                        File dossier_image_d = new File(AlbumStorage.getTempDirDPath());
                        File dossier_image_a = new File(AlbumStorage.getTempDirA(false));
                        try {
                            // Upper-casing the name makes the match case-insensitive, so both
                            // "a.png" and "A.PNG" pass.
                            File[] fichiers_png = dossier_image_d.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    name = name.toUpperCase();
                                    if (name.endsWith(".PNG")) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            for (File fichier_png : fichiers_png) {
                                // The true argument keeps each copied file's last-modified date.
                                FileUtils.copyFileToDirectory(fichier_png, dossier_image_a, true);
                            }
                        } catch (IOException ex) {
                            Applic.getLogger().severe("echec copie des photos png  de temp_d couverture dans temp_a:" + ex);
                        }

                        coverModels.add(cover_model);
                        Applic.getMainFrame().getFirstComboBox().addItem(cover_model.getTitle());
                        // Every page of the cover is tagged TYPE_COVER after loading.
                        for (int j = 0; j < cover_model.getPageCount(); j++) {
                            cover_model.getPages().getPage(j).setDocumentType(Applic.TYPE_COVER);
                        }
                    }

                    final AlbumSettings unique_photo_model1 = new AlbumSettings();
                    // A matching photo model is reloaded with true, and the whole temp D folder is
                    // copied into temp A; when several files match, unique_photo_model ends up as
                    // the last one in listing order.
                    if (model.getProductCode() != null && model.getAlbumType() == Applic.TYPE_PHOTO && model.getProductCode().equalsIgnoreCase(code_modele)) {
                        unique_photo_model1.setFilePath(fichier_model2.getAbsolutePath());

                        AlbumStorage.loadDocument(unique_photo_model1, true);
                        photoModels.add(unique_photo_model1);
                        File dossier_image_d = new File(AlbumStorage.getTempDirD(false));
                        File dossier_image_a = new File(AlbumStorage.getTempDirA(false));
                        try {

                            Applic.getLogger().info("copie des photos pdd  de temp_d  dans temp_a:" + dossier_image_d.getName() + "/" + dossier_image_a.getName());

                            new FileUtils();
                            FileUtils.copyDirectory(dossier_image_d, dossier_image_a);

                        } catch (IOException ex) {
                            Applic.getLogger().severe("echec copie des photos pdd  de temp_d  dans temp_a:" + ex);
                        }

                        // Every page of the photo model is tagged TYPE_PHOTO.
                        for (int j = 0; j < unique_photo_model1.getPageCount(); j++) {
                            unique_photo_model1.getPages().getPage(j).setDocumentType(Applic.TYPE_PHOTO);
                        }
                        unique_photo_model = unique_photo_model1;
                    }
                }

                // A product code starting with "COQ_" enables but hides the models button and
                // skips the personal models; otherwise loadModels receives the matching model and
                // the photoModels list.
                boolean chargerModeles = true;
                if (unique_photo_model != null) {
                    if (unique_photo_model.getProductCode().startsWith("COQ_")) {
                        Applic.getMainFrame().getModelsButton().setEnabled(true);
                        Applic.getMainFrame().getModelsButton().setVisible(false);
                        chargerModeles = false;
                    }

                }

                if (chargerModeles) {
                    if (unique_photo_model != null) {
                        PersonnelModelStore.loadModels(unique_photo_model, photoModels);
                    }
                }

                // The first entry of each list is what the side views show: photo models in the
                // third view, covers in the second.
                if (photoModels.size() > 0) {
                    vue_pages3.setAlbum(photoModels.get(0));
                }

                if (coverModels.size() > 0) {
                    vue_pages2.setAlbum(coverModels.get(0));
                }

                // The models panel is shown only when at least one cover or photo model was found.
                if (photoModels.size() == 0 && coverModels.size() == 0) {
                    Applic.getMainFrame().modelsPanel.setVisible(false);
                } else {
                    Applic.getMainFrame().modelsPanel.setVisible(true);
                }
            }

        }

        // The composition button is the first one in simple style and the third otherwise; it
        // starts enabled when the album's first number is not 0.
        if (vue_pages1 != null && vue_pages1.getAlbum() != null) {
            configurePageView(vue_pages1);
            vue_pages1.getPageView().refreshPage();
            vue_pages1.getPageView().resetSelection();
            if (AppConstants.currentStyle == AppConstants.styleSimple) {
                Applic.getMainFrame().compositionButton1.setEnabled(vue_pages1.getAlbum().getFirstNumber() != 0);
            } else {
                Applic.getMainFrame().compositionButton3.setEnabled((vue_pages1.getAlbum().getFirstNumber() != 0));
            }

            //Extraire la liste des pages du catalogue
            bsd.albumphoto.page.PageSource PageItem = vue_pages1.getAlbum().getPages();
            if (PageItem != null && PageItem.getPageCount() > 0) {
                // A first page whose format type is not 2 disables the composition button again,
                // whatever the first number was.
                if (PageItem.getPage(0).getFormatType() != 2) {
                    if (AppConstants.currentStyle == AppConstants.styleSimple) {
                        Applic.getMainFrame().compositionButton1.setEnabled(false);

                    } else {
                        Applic.getMainFrame().compositionButton3.setEnabled(false);

                    }
                }
            }

            // An album named "Tirage Photo" with state 0 overrides the rules above: composition
            // enabled with an empty tooltip and layout disabled; any other album gets the bundle
            // tooltip and an enabled layout button.
            if (vue_pages1.getAlbum().getTypeName().equals("Tirage Photo") && vue_pages1.getAlbum().getState() == 0) {

                if (AppConstants.currentStyle == AppConstants.styleSimple) {
                    Applic.getMainFrame().compositionButton1.setEnabled(true);
                    Applic.getMainFrame().compositionButton1.setToolTipText("");
                    Applic.getMainFrame().layoutButton1.setEnabled(false);
                } else {
                    Applic.getMainFrame().compositionButton3.setEnabled(true);
                    Applic.getMainFrame().compositionButton3.setToolTipText("");
                    Applic.getMainFrame().layoutButton3.setEnabled(false);
                }

            } else {
                if (AppConstants.currentStyle == AppConstants.styleSimple) {
                    Applic.getMainFrame().compositionButton1.setToolTipText(bundle.getString("Applic.jButton_composition1.toolTipText"));
                    Applic.getMainFrame().layoutButton1.setEnabled(true);
                } else {
                    Applic.getMainFrame().compositionButton3.setToolTipText(bundle.getString("Applic.jButton_composition3.toolTipText"));
                    Applic.getMainFrame().layoutButton3.setEnabled(true);
                }
            }
        }

        // The second view is set up in cover mode, and the third is set up through refreshView,
        // which repaints on its own before the final repaint.
        if (vue_pages2 != null && vue_pages2.getAlbum() != null) {
            configureCoverView(vue_pages2);
            vue_pages2.getPageView().refreshPage();
            vue_pages2.getPageView().resetSelection();
        }

        if (vue_pages3 != null && vue_pages3.getAlbum() != null) {
            refreshView(vue_pages3);
        }

        repaintViews();
    }

    /**
     * Configures the view as a photo thumbnail view, reloads its page and clears its selection,
     * then repaints all three views.
     */
    public void refreshView(bsd.albumphoto.aview.PageLayoutController vue) {

        configureThumbnailView(vue);
        vue.getPageView().refreshPage();
        vue.getPageView().resetSelection();

        repaintViews();
    }

    /**
     * Repaints all three page views, so all of them must have been created.
     */
    public void repaintViews() {

        mainView.getPageView().repaint();
        secondView.getPageView().repaint();
        thirdView.getPageView().repaint();
    }

    /**
     * Installs the page source in the view, starts loading, and makes its first page the current
     * frame's page, so liste_pages must hold at least one page.
     */
    public void setActiveView(final bsd.albumphoto.aview.PageLayoutController vue, bsd.albumphoto.page.PageSource liste_pages, boolean avertir) {

        vue.getAlbum().setPageSource(liste_pages);
        vue.getPageView().startLoading();

        focusedView = vue;

        {
            // The selection reset is queued to the event thread and reads the static focusedView
            // when it runs.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    focusedView.getPageView().resetSelection();

                }
            });
        }
        Applic.getCurrentFrame().setPage(liste_pages.getPage(0));
    }

    /**
     * The main document's page count decides which model pages go into the dialog: with one page
     * the model's page 0 becomes firstPage, with more its page 1 becomes secondPage, and the model
     * must then have at least two pages.
     */
    public void applyProperties(final int mode_page , final AlbumSettings fichier_modele, final AlbumProprietes boite_dialogue) {

        if (mainView.getAlbum().getPages().getPageCount() == 1) {
            boite_dialogue.firstPage = fichier_modele.getPages().getPage(0);
        }
        if (mainView.getAlbum().getPages().getPageCount() > 1) {
            boite_dialogue.secondPage = fichier_modele.getPages().getPage(1);
        }
        // For a new model, covers get two default and two minimum pages, and photo models are
        // numbered and do not start at the cover.
        if (mode_page == Applic.PAGE_MODE_NEW) {
            if (fichier_modele.getAlbumType() == Applic.TYPE_COVER) {
                fichier_modele.setDefaultPages(2);
                fichier_modele.setMinPages(2);
            }
            if (fichier_modele.getAlbumType() == Applic.TYPE_PHOTO) {
                fichier_modele.setPageNumbered(true);
                fichier_modele.setStartAtCover(false);
            }
        }
    }

    /**
     * In new mode, builds the model's pages from the two template pages and sets the model's page
     * source. In add mode with the secondary display, copies template sizes onto existing pages.
     * New mode then saves the model as the current one.
     */
    public void buildPages(int mode_page, final AlbumSettings fichier_modele, final bsd.albumphoto.page.Page model_page, final bsd.albumphoto.page.Page modele_page) {

        bsd.albumphoto.page.PageSource liste_pages = new FolderPageList();

        // Flat layout is the opposite of auto layout, and decides the cover sheet format.
        boolean flat_layout = !fichier_modele.isAutoLayout();//disposition a plat

        if (mode_page == Applic.PAGE_MODE_NEW) {
            liste_pages.clearPages();
        }

        int page_depart = 0;
        int delta_fin = 0;
        // Single-sided models make one page per minimum page with sides starting at 1;
        // double-spread models make half as many, e.g. 10 minimum pages give nb_pages 5.
        int nb_pages = 2;
        nb_pages = fichier_modele.getMinPages();
        int dim_feuille = 2;
        if (!fichier_modele.isDoubleSpread()) {
            dim_feuille = 1;
            fichier_modele.setPageNumbered(false);
            fichier_modele.setStartAtCover(false);
            page_depart = 1;
            delta_fin = 1;
            nb_pages = fichier_modele.getMinPages();
        } else {
            dim_feuille = 2;
            nb_pages = (fichier_modele.getMinPages() / 2);
        }

        // A template with zero base width or height takes that dimension from modele_page.
        if (model_page.getBaseWidth() == 0) {
            model_page.setWidth(modele_page.getBaseWidth());
        }
        if (model_page.getHeight() == 0) {
            model_page.setHeight(modele_page.getHeight());
        }

        // Page type 2 is used for covers and type 1 for all other models.
        int type_page = 1;
        if (mode_page == Applic.PAGE_MODE_NEW) {
            // A model that starts at the cover gets one extra first page of type 2, side -2,
            // marked TYPE_MODEL_DOCUMENT.
            if (fichier_modele.isStartAtCover()) {
                bsd.albumphoto.page.Page page = null;
                page = new bsd.albumphoto.page.Page(model_page, false);
                page.setDocumentType(Applic.TYPE_MODEL_DOCUMENT);
                page.setPageType(2);
                page.setFormatType(flat_layout ? 1 : 2);
                page.setSide(-2);
                page.recalculate();
                liste_pages.addPage(page);
            }
            // Numbered double-spread models start at side 1: with 10 minimum pages, nb_pages is 5,
            // so the loop runs i = 1 to 4 and makes spreads at sides 1, 3, 5 and 7.
            if (fichier_modele.isPageNumbered() && fichier_modele.getMinPages() % 2 == 0) {
                page_depart = 1;
                delta_fin = 0;
            }
            if (fichier_modele.isPageNumbered() && fichier_modele.getMinPages() % 2 != 0) {
                page_depart = 1;
                delta_fin = 1;
            }
            if (fichier_modele.getAlbumType() == Applic.TYPE_COVER) {
                type_page = 2;
                // A flat cover uses single-page format, so its sides advance by 1 instead of 2.
                if (flat_layout) {
                    dim_feuille = 1;
                }
            }
        }
        if (mode_page == Applic.PAGE_MODE_NEW) {
            // The loop counter only counts pages; page_depart carries the side number, growing by
            // 2 for spreads and by 1 for single pages.
            for (int i = page_depart; i < nb_pages + delta_fin; i++) {

                bsd.albumphoto.page.Page page = null;
                // Cover pages are copied from model_page, all others from modele_page.
                if (fichier_modele.getAlbumType() == Applic.TYPE_COVER) {
                    page = new bsd.albumphoto.page.Page(model_page, false);
                    page.setDocumentType(Applic.TYPE_COVER);
                } else {
                    page = new bsd.albumphoto.page.Page(modele_page, false);
                    page.setDocumentType(Applic.TYPE_PHOTO);
                }
                page.setPageType(type_page);
                page.setFormatType(dim_feuille);
                page.setSide(page_depart);
                page.recalculate();

                liste_pages.addPage(page);
                if (dim_feuille == 2) {
                    page_depart += 2;
                } else {
                    page_depart++;
                }
            }
            // After the loop, a double-spread model gets a closing page at the next side: numbered
            // models use format 2 for an even minimum, e.g. side 9 after the sides 1 to 7 above,
            // for 5 pages in all.
            if (dim_feuille == 2 && fichier_modele.isPageNumbered()) {
                bsd.albumphoto.page.Page page = null;
                if (fichier_modele.getAlbumType() == Applic.TYPE_COVER) {
                    page = new bsd.albumphoto.page.Page(model_page, false);
                } else {
                    page = new bsd.albumphoto.page.Page(modele_page, false);
                }
                page.setDocumentType(Applic.TYPE_MODEL_DOCUMENT);
                page.setPageType(type_page);
                page.setFormatType(fichier_modele.getMinPages() % 2 == 0 ? 2 : 1);
                page.setSide(page_depart);
                page.recalculate();
                liste_pages.addPage(page);
            }
            // Unnumbered double-spread models run the loop from side 0, so 10 minimum pages give
            // sides 0, 2, 4, 6 and 8, then a closing single-format page at side 10.
            if (dim_feuille == 2 && !fichier_modele.isPageNumbered()) {

                bsd.albumphoto.page.Page page = null;
                if (fichier_modele.getAlbumType() == Applic.TYPE_COVER) {
                    page = new bsd.albumphoto.page.Page(model_page, false);
                } else {
                    page = new bsd.albumphoto.page.Page(modele_page, false);
                }
                page.setDocumentType(Applic.TYPE_MODEL_DOCUMENT);
                page.setPageType(type_page);
                page.setFormatType(fichier_modele.getMinPages() % 2 == 0 ? 1 : 2);
                page.setSide(page_depart);
                page.recalculate();
                liste_pages.addPage(page);
            }
            fichier_modele.setPageSource(liste_pages);
        }
        // In add mode with the secondary display, type 2 pages take size and thickness settings
        // from model_page, and other pages take size and margins from modele_page.
        if (mode_page == Applic.PAGE_MODE_ADD && Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
            //Appliquer les parametres de base sur toutes les pages du modele

            bsd.albumphoto.page.PageSource PageItem = null;
            PageItem = fichier_modele.getPages();
            for (int j = 0; j < PageItem.getPageCount(); j++) {
                bsd.albumphoto.page.Page page = PageItem.getPage(j);
                if (page.getPageType() == 2) {
                    page.setWidth(model_page.getBaseWidth());
                    page.setHeight(model_page.getHeight());

                    page.setThicknessFactor(model_page.getThicknessFactor());
                    page.setThicknessOffset(model_page.getThicknessOffset());
                    page.setFlap(model_page.isFlap());

                    page.setFixedThickness(model_page.getFixedThickness());
                    page.setThicknessPerSheet(model_page.getThicknessPerSheet());
                    page.setSheetCount(model_page.getSheetCount());
                    page.setThicknessTable(model_page.getThicknessTable());
                    page.setThicknessMode(model_page.getThicknessMode());
                } else {
                    page.setWidth(modele_page.getBaseWidth());
                    page.setHeight(modele_page.getHeight());

                    page.setMarginInner(modele_page.getMarginInner());
                    page.setMarginOuter(modele_page.getMarginOuter());
                    page.setMarginStart(modele_page.getMarginStart());
                    page.setMarginEnd(modele_page.getMarginEnd());
                }
            }
        }

        // New cover and photo models are filed under the pages folder, others under the documents
        // folder.
        if (mode_page == Applic.PAGE_MODE_NEW) {
            if (fichier_modele.getAlbumType() == Applic.TYPE_COVER || fichier_modele.getAlbumType() == Applic.TYPE_PHOTO) {
                setFolderPath(Applic.getPagesPath());
            } else {
                setFolderPath(Applic.getDocumentsPath());
            }
        }

        // The save dialog opens for new models and whenever AlbumWizard.createAlbum is 1.
        if (mode_page == Applic.PAGE_MODE_NEW || AlbumWizard.createAlbum == 1) {
            SauveModele savebox = new SauveModele(Applic.getMainFrame(), true, fichier_modele);
            savebox.setVisible(true);
        }

        //En mode ajout de page, ne pas dialoguer
        if (mode_page == Applic.PAGE_MODE_ADD) {
            String chemin_document = getFolderPath() + (getFolderPath().equals("") ? "" : "/") + getFileName();
            // Add mode only flags the document as modified; it does not make the model current or
            // save it.
            Applic.getAlbum().getDocumentManager().setModified(true);
            return;

        }

        // The built model replaces the main album and is written with models, no reset and no
        // wait.
        setCurrentModel(fichier_modele);
        saveModel(true, false, false);
    }

    /**
     * Installs the model as the main album, drops the alternate album, refreshes all views and
     * selects the first page before updating the zoom slider.
     */
    public void setCurrentModel(AlbumSettings model) {

        mainView.setAlbum(model);
        mainView.setAlternateAlbum((AlbumSettings) null);
        refreshViews(mainView, secondView, thirdView, false);

        mainView.onPageSelected(0);
        mainView.getPageView().selectFirstPage();

        Applic.getMainFrame().updateZoomSlider();

    }

    /**
     * Opens a model file as a new document: the temp folder is cleared before loading, the model
     * is loaded as a TYPE_DOCUMENT album, and a copy made with the AlbumSettings copy constructor
     * becomes the main view's alternate album.
     */
    public void openModel(String chemin_document, String fichier_modele) {

        System.gc();

        ListTextures.clear();

        AlbumStorage.clearTempDir();

        AlbumSettings album;
        album = new AlbumSettings();
        album.setAlbumType(Applic.TYPE_DOCUMENT);
        album.setFilePath(chemin_document);
        AlbumStorage.loadDocument(album, true);

        mainView.setAlternateAlbum(new AlbumSettings(album));

        // The type is set again after loading so the main view holds the album as a document.
        album.setAlbumType(Applic.TYPE_DOCUMENT);
        mainView.setAlbum(album);

        // The document is filed under the absolute documents path, and setFileName keeps only the
        // last segment of fichier_modele.
        setFolderPath(Applic.getDocumentsAbsolutePath());
        setFileName(fichier_modele);

        refreshViews(mainView, secondView, thirdView, false);

        mainView.onPageSelected(0);

        album.resetPageFlags();
        photoView.getPhotoView().repaint();

        updatePriceDisplay(mainView.getAlbum());
        // The folio check box appears, enabled and unticked, when the model allows folios or its
        // type name is "Livre"; otherwise it is hidden.
        if (getCurrentModel().getFolioAllowed() || getCurrentModel().getTypeName().equals("Livre")) {

            Applic.getMainFrame().getCheckBoxMenuItem().setVisible(true);
            Applic.getMainFrame().getCheckBoxMenuItem().setEnabled(true);
            Applic.getMainFrame().getCheckBoxMenuItem().setSelected(false);
        } else {
            Applic.getMainFrame().getCheckBoxMenuItem().setVisible(false);
        }

        updatePageCountLabel();

        // Queued on the event thread after the setup above: selects the first page, marks the
        // document modified and calls saveWithWait, then refreshes the price from the main album.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                getMainView().getPageView().selectFirstPage();
                Applic.getMainFrame().updateZoomSlider();
                Applic.getAlbum().getDocumentManager().setModified(true);
                Applic.getAlbum().getDocumentManager().saveWithWait(false, false);
                updatePriceDisplay(Applic.getAlbum().getMainView().getAlbum());

            }
        });

    }

    /**
     * Rebuilds the main album from the file named by the current folder and file name, then
     * refreshes views, title, price, page count, recent files and the folio check box.
     */
    public void reloadModel(boolean afficher_progression) {

        System.gc();

        if (Applic.getMainFrame().getDisplayMode() == Applic.MODE_SECONDARY) {
            // In secondary display mode automatic property updates are turned off before
            // reloading.
            AlbumProprietes.autoUpdate = false;
        }

        if (waitDialog != null) {
            if (afficher_progression) {
                waitDialog.setTitle("Rafraichissement en cours");
            }
            String message = Applic.getMessage("Message.chargement");
            waitDialog.messageLabel.setText(message);
        }

        // Folder and file name are captured before clearPhotoReferences, which blanks them through
        // Applic.getAlbum(), and are put back right after.
        String chemin_document = getFolderPath();
        String fichier_modele = getFileName();
        clearPhotoReferences();
        setFolderPath(chemin_document);
        setFileName(fichier_modele);

        chemin_document = getFolderPath() + (getFolderPath().equals("") ? "" : "/") + getFileName();
        // resetView installs a new empty album, so getCurrentModel below returns that fresh album
        // to load into.
        resetView(mainView);
        ListTextures.clear();

        AlbumSettings album = getCurrentModel();

        // Primary and secondary modes load the file as TYPE_DOCUMENT; any other display mode keeps
        // the type set by resetView.
        if (Applic.getDisplayMode() != Applic.MODE_PRIMARY) {

            if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
                album.setAlbumType(Applic.TYPE_DOCUMENT);
            }
        } else {
            album.setAlbumType(Applic.TYPE_DOCUMENT);
        }

        album.setFilePath(chemin_document);
        // A non-zero result from loadDocument resets the main view, blanks the path, clears
        // references and updates the title before returning.
        if (AlbumStorage.loadDocument(album, true) != 0) {
            resetView(mainView);
            Applic.getAlbum().setFolderPath("");
            Applic.getAlbum().setFileName("");
            clearPhotoReferences();
            updateTitle();
            return;
        }

        mainView.setAlbum(album);

        PageLayoutController vue_pages1 = getMainView();
        PageLayoutController vue_pages2 = getSecondView();
        PageLayoutController vue_pages3 = getThirdView();

        boolean frais = false;
        if (Applic.getDisplayMode() == Applic.MODE_PRIMARY) {
            frais = true;
        }

        // Passes false in primary mode and true otherwise.
        refreshViews(vue_pages1, vue_pages2, vue_pages3, !frais);

        if (Applic.getDisplayMode() == Applic.MODE_PRIMARY) {
            getMainView().getAlbum().setAlbumType(Applic.TYPE_DOCUMENT);
        }

        updateTitle();
        updatePriceDisplay(getMainView().getAlbum());

        updatePageCountLabel();
        getDocumentManager().setModified(false);

        Applic.actionState.addRecentFile(chemin_document);
        Applic.actionState.saveFileList();

        // With a null list, every page's photos are looked up and repainted in the photo view.
        removePhotosFromPages(null);
        mainView.onPageSelected(0);

        // With pages present in primary mode, the folio check box follows the model: shown for
        // folio-capable or "Livre" albums, ticked and laid out with layoutPages(true, true) when
        // folio is active.
        if (getMainView().getAlbum().getPages().getPageCount() > 0) {
            getMainView().getPageView().selectFirstPage();
            if (Applic.getDisplayMode() == Applic.MODE_PRIMARY) {

                if (getCurrentModel().getFolioAllowed() || getCurrentModel().getTypeName().equals("Livre")) {

                    Applic.getMainFrame().getCheckBoxMenuItem().setVisible(true);
                    Applic.getMainFrame().getCheckBoxMenuItem().setEnabled(true);

                    if (getCurrentModel().isFolioActive()) {
                        Applic.getMainFrame().getCheckBoxMenuItem().setSelected(true);
                        getCurrentModel().layoutPages(true, true);
                    } else {
                        Applic.getMainFrame().getCheckBoxMenuItem().setSelected(false);
                    }
                } else {
                    Applic.getMainFrame().getCheckBoxMenuItem().setVisible(false);
                }

            }
        } else {

            Applic.getMainFrame().getCheckBoxMenuItem().setSelected(false);
            Applic.getMainFrame().getCheckBoxMenuItem().setEnabled(false);
            Applic.getMainFrame().getCheckBoxMenuItem().setVisible(false);

        }

        Applic.getMainFrame().updateZoomSlider();
        Applic.mainPanel.requestFocusInWindow();

    }

    /**
     * Writes the current model to "dir/name" when avec_modeles is true, passing attendre_fin to
     * saveDocument, then marks the document unmodified and refreshes title and page count.
     */
    public void saveModel(boolean avec_modeles, boolean reinitialiser, boolean attendre_fin) {

        System.gc();
        if (waitDialog != null) {
            waitDialog.messageLabel.setText(Applic.getMessage("Message.enregistrement"));
        }

        String chemin_document = getFolderPath() + (getFolderPath().equals("") ? "" : "/") + getFileName();

        // The path is added to the recent list only when the folder or the file name is non-empty.
        if (!getFolderPath().equals("") || !getFileName().equals("")) {

            Applic.actionState.addRecentFile(chemin_document);
            Applic.actionState.saveFileList();
        }

        if (avec_modeles) {

            getCurrentModel().setFilePath(chemin_document);
            AlbumStorage.saveDocument(getCurrentModel(), attendre_fin);
            // the list keeps only files that exist: written again once this one is saved
            Applic.actionState.saveFileList();

        }
        // The modified flag is cleared even when avec_modeles is false and nothing was written.
        Applic.getAlbum().getDocumentManager().setModified(false);

        // reinitialiser blanks the folder and name, drops page references and empties the price
        // labels.
        if (reinitialiser) {

            Applic.getAlbum().setFolderPath("");
            Applic.getAlbum().setFileName("");
            clearPhotoReferences();
            updatePriceDisplay((AlbumSettings) null);
        }

        updateTitle();
        updatePageCountLabel();
    }

    /**
     * For every page item, each image element's cache is flushed and cleared, its folder path
     * blanked and its PDF bytes dropped, then the item's list is emptied. After that, undo history
     * is cleared and every view with an album gets the empty page source.
     */
    public void clearPhotoReferences() {

        bsd.albumphoto.page.PageSource liste_pages = null;
        // The main view's album and its pages must be non-null here.
        liste_pages = getMainView().getAlbum().getPages();

        for (int j = 0; j < liste_pages.getPageCount(); j++) {
            bsd.albumphoto.page.Page page = liste_pages.getPage(j);
            for (int i = 0; i < page.getItems().size(); i++) {
                LayoutElement cadre_ou_page = page.getItems().get(i);

                for (int k = 0; k < cadre_ou_page.items.size(); k++) {

                    ImageElement image = cadre_ou_page.items.get(k);
                    if (image != null) {

                        image.imageCache.flush();
                        image.imageCache.clear();
                        image.setFolderPath("");
                        image.setPdfBytes((byte[]) null);
                        image = null;

                    }
                }
                cadre_ou_page.items.clear();

            }
        }
        System.gc();
        PageEditor.clearUndo();
        getMainView().getAlbum().setPageSource(emptyPage);
        if (getSecondView().getAlbum() != null) {
            getSecondView().getAlbum().setPageSource(emptyPage);
        }
        if (getThirdView().getAlbum() != null) {
            getThirdView().getAlbum().setPageSource(emptyPage);
        }

        getMainView().getPageView().repaint();
        getSecondView().getPageView().repaint();
        getThirdView().getPageView().repaint();

        Applic.getAlbum().setFolderPath("");
        Applic.getAlbum().setFileName("");

        // The current frame is left with no page, so nothing still points at a cleared page.
        Applic.getCurrentFrame().setPage((bsd.albumphoto.page.Page) null);
    }

    /**
     * Mode 1 asks for confirmation first; the fill itself runs on a new thread that walks pages
     * from startPage on, placing photos from the photo list in order until the photos run out or
     * cancelRequested is set.
     */
    public void integratePhotos(int mode_integration, int num_page_depart) {
        //mode_integration=1(vers cadres)//2 (remplacement)

        startPage = num_page_depart;

        if (Applic.isMac) {
            System.gc();

        }
        integrationMode = mode_integration;

        if (integrationMode == 1) {

            String message = Applic.getMessage("Message.integrer.photo");
            String message_dialogue = Applic.getMessage("Message.integrer.photo.dialogue.titre");

            boolean integrer_photos = Dialogs.confirm(Applic.getMainFrame(), message, message_dialogue);
            if (!integrer_photos) {
                return;
            }
        }
        // a fill of its own shows its progress window; a caller that opened one (Composition) keeps it
        final boolean ownDialog = mode_integration == 1 || progressDialog == null;
        if (ownDialog) {

            progressDialog = new Attente(Applic.getMainFrame(), true);
            progressDialog.setTitle(Applic.getMessage("Message.integrer.photo.dialogue.titre"));
            progressDialog.messageLabel.setText(Applic.getMessage("Message.integrer.photo.dialogue") + " ");

        }
        // Captured in a local because progressDialog is static and set to null in the end-of-run
        // step, which still has to dispose this dialog.
        final Attente dialogue = progressDialog;
        Thread thread = new Thread() {

            @Override
            public void run() {

                // The bar maximum counts frames whose first layer has no image, capped by the
                // photo count: 12 empty frames and 5 photos give 5, in both modes.
                int nb_cadres = 0;
                int nb_photos_selection = photoView.getPhotoView().getPhotos().size();
                int nb_photos = 0;
                for (int i = 0; i < getCurrentModel().getPages().getPageCount(); i++) {
                    bsd.albumphoto.page.Page page = getCurrentModel().getPages().getPage(i);
                    for (LayoutElement cadre : page.getItems()) {
                        ImageElement image = PageEditor.firstLayer(cadre);
                        if (image != null) {
                            // A frame whose first layer reports false from hasImage is
                            // counted as empty.
                            if (!image.hasImage()) {
                                nb_cadres++;
                            }
                        }
                    }
                }
                nb_photos = photoView.getPhotoView().getPhotos().size();
                //uniquement  sur les cadres vides
                if (integrationMode == 1) {
                    nb_cadres = Math.min(nb_cadres, nb_photos);
                }
                //sur tous les cadres
                if (integrationMode == 2) {
                    nb_cadres = Math.min(nb_cadres, nb_photos);
                }

                progressDialog.progressBar.setMinimum(0);
                progressDialog.progressBar.setMaximum(nb_cadres);
                progressDialog.statusLabel.setText(Formatter.formatNumber(1) + " / " + Formatter.formatNumber(nb_cadres) + " photos");
                progressDialog.progressBar.setValue(1);

                selectedPages = new ArrayList();

                int num_photo = 0;

                ArrayList<LayoutElement> liste_elements = new ArrayList();

                // Pages are visited in page-source order, and the header stops at the first page
                // after all photos are placed or cancel is requested.
                for (int i = 0; i < getCurrentModel().getPages().getPageCount() && num_photo < nb_photos_selection && cancelRequested == false; i++) {
                    bsd.albumphoto.page.Page page = getCurrentModel().getPages().getPage(i);
                    if (page.getSide() >= startPage) {
                        // Format 2 pages collect frames through collectPhotosOnPage; other pages
                        // use all their items.
                        if (page.getFormatType() == 2) {
                            liste_elements.clear();
                            PageEditor.collectPhotosOnPage(page, liste_elements, true);

                        } else {
                            // A copy, so clearing liste_elements for a later format 2 page does
                            // not empty this page's own item list.
                            liste_elements = new ArrayList(page.getItems());
                        }
                        if (liste_elements != null) {
                            for (Iterator iterator = liste_elements.iterator(); iterator.hasNext() && num_photo < nb_photos_selection && cancelRequested == false;) {
                                LayoutElement cadre = (LayoutElement) iterator.next();

                                ImageElement image = PageEditor.firstLayer(cadre);

                                if (image != null) {
                                    // Mode 1 skips frames that already have an image; mode 2
                                    // replaces whatever is there.
                                    if ((!image.hasImage() && integrationMode == 1) || integrationMode == 2) {
                                        Photo photo = photoView.getPhotoView().getPhotos().get(num_photo);
                                        // The photo goes into layer 2 before PhotoStructureCopier
                                        // copies its data into the image element.
                                        image.setLayer(2);
                                        PhotoStructureCopier.applyPhotoToStructure(photo, image);

                                        // With autoRotate set to 1, photo and frame orientations
                                        // are compared: a 2000 by 3000 portrait photo in a 300 by
                                        // 200 landscape frame differs, so the frame is rotated;
                                        // the cast expects a FrameElement.
                                        if (IntegrationOptions.autoRotate == 1) {
                                            boolean bRotation = image.getPdfHeight() > image.getPdfWidth();
                                            boolean bCadreRotation = (cadre.getPixelHeight() > cadre.getPixelWidth());
                                            if (bRotation != bCadreRotation) {
                                                PageEditor.rotatePhoto((FrameElement) cadre);
                                            }
                                            image.setColorMode(2);

                                        }
                                        num_photo++;
                                        if (Applic.isMac) {
                                            System.gc();
                                        }

                                    }
                                }

                                // A page is recorded once, as soon as any of its frames is
                                // visited, even if no photo went into it.
                                if (!selectedPages.contains(page)) {
                                    selectedPages.add(page);
                                }

                                //progression
                                progressDialog.statusLabel.setText(Formatter.formatNumber(num_photo + 1) + " / " + Formatter.formatNumber(nb_cadres) + " photos");
                                progressDialog.progressBar.setValue(num_photo + 1);
                            }
                        }
                    }
                    // The second pass covers elements from collectLeftElements on format 2 pages,
                    // using side + 1: with startPage 4, a spread at side 3 skips the first pass
                    // but runs this one.
                    if (page.getFormatType() == 2 && page.getSide() + 1 >= startPage) {

                        liste_elements.clear();
                        PageEditor.collectLeftElements(page, liste_elements, true);
                        if (liste_elements != null) {
                            for (Iterator iterator = liste_elements.iterator(); iterator.hasNext() && num_photo < nb_photos_selection && cancelRequested == false;) {
                                LayoutElement cadre = (LayoutElement) iterator.next();

                                ImageElement image = PageEditor.firstLayer(cadre);

                                if (image != null) {
                                    if ((!image.hasImage() && integrationMode == 1) || integrationMode == 2) {
                                        Photo photo = photoView.getPhotoView().getPhotos().get(num_photo);

                                        image.setLayer(2);
                                        PhotoStructureCopier.applyPhotoToStructure(photo, image);

                                        if (IntegrationOptions.autoRotate == 1) {
                                            boolean bRotation = image.getPdfHeight() > image.getPdfWidth();
                                            boolean bCadreRotation = (cadre.getPixelHeight() > cadre.getPixelWidth());
                                            if (bRotation != bCadreRotation) {
                                                PageEditor.rotatePhoto((FrameElement) cadre);
                                            }

                                            image.setColorMode(2);

                                        }

                                        num_photo++;
                                        if (Applic.isMac) {
                                            System.gc();
                                        }

                                    }
                                }

                                //progression
                                if (!selectedPages.contains(page)) {
                                    selectedPages.add(page);
                                }
                                progressDialog.statusLabel.setText(Formatter.formatNumber(num_photo + 1) + " / " + Formatter.formatNumber(nb_cadres) + " photos");
                                progressDialog.progressBar.setValue(num_photo + 1);
                            }
                        }
                    }

                    // The message label is set back to its base text after each page.
                    progressDialog.messageLabel.setText(Applic.getMessage("Message.integrer.photo.dialogue"));
                }
                // When the worker ends, the dialog is disposed and cancelRequested reset on the
                // event thread, so the next run starts with the cancel flag cleared.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        dialogue.dispose();
                        progressDialog = null;
                        cancelRequested = false;

                        Applic.getCurrentFrame().fireEvent(new PageSelectionEvent(Applic.getCurrentFrame(), selectedPages, 3));

                        getMainView().getPageView().setSelectedPages(selectedPages);

                        Applic.getAlbum().getDocumentManager().setModified(true);
                    }
                });

            }
        };

        thread.start();
        thread.setPriority(Thread.MAX_PRIORITY);

        if (ownDialog) {
            // In mode 1 the dialog is modal, so this call blocks until the worker's end disposes it.
            // The selection event is fired there, once selectedPages is complete.
            dialogue.setVisible(true);
        }

    }

    /**
     * Backslashes in the photo path become slashes; an image with no folder path matches by
     * LayoutElement.getFileName of the photo path against its file path, otherwise the folder path
     * must equal the full photo path exactly, case included.
     */
    public boolean matchesPhoto(Photo photo, ImageElement image) {
        if (photo == null) {
            return false;
        }
        if (image == null) {
            return false;
        }

        // With this, "C:\photos\a.jpg" becomes "C:/photos/a.jpg", which is the form compared
        // below.
        String photo_path = photo.path.replaceAll("[\\\\]", "/");
        String image_path = image.getFolderPath();
        if (image.getFolderPath().equals("")) {
            if (LayoutElement.getFileName(photo_path).equals(image.getFilePath())) {
                return true;
            } else {
                return false;
            }
        }

        if (image_path.equals(photo_path)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first page item whose first layer matches the photo; only the first
     * layer of each item is checked.
     */
    public boolean isPhotoUsed(final Photo photo) {

        if (getCurrentModel() == null) {
            return false;
        }
        if (getCurrentModel().getPages() == null) {
            return false;
        }

        for (int k = 0; k < getCurrentModel().getPages().getPageCount(); k++) {
            bsd.albumphoto.page.Page page = getCurrentModel().getPages().getPage(k);
            for (LayoutElement cadre_ou_page : page.getItems()) {
                ImageElement image = PageEditor.firstLayer(cadre_ou_page);
                if (image != null) {
                    if (matchesPhoto(photo, image)) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Returns the first photo in list order that matchesPhoto accepts, or null when the photo
     * list, its view or any match is missing.
     */
    public Photo findPhoto(ImageElement image) {
        if (photoView == null) {
            return null;
        }
        if (photoView.getPhotoView() == null) {
            return null;
        }
        if (photoView.getPhotoView().getPhotos() == null) {
            return null;
        }

        int nb_photos = photoView.getPhotoView().getPhotos().size();

        for (int p = 0; p < nb_photos; p++) {
            Photo photo = photoView.getPhotoView().getPhotos().get(p);
            if (matchesPhoto(photo, image)) {
                return photo;
            }
        }
        return null;
    }

    /**
     * A null list means every page; otherwise pages not in the list are skipped. For each item
     * whose first layer matches a listed photo, that photo is repainted in the photo view.
     */
    public void removePhotosFromPages(ArrayList<bsd.albumphoto.page.Page> liste_pages) {

        for (int k = 0; k < getCurrentModel().getPages().getPageCount(); k++) {
            bsd.albumphoto.page.Page page = getCurrentModel().getPages().getPage(k);

            boolean bPage = false;
            if (liste_pages != null && !liste_pages.contains(page)) {
                bPage = true;
            }

            if (!bPage) {
                for (LayoutElement cadre_ou_page : page.getItems()) {

                    ImageElement image = PageEditor.firstLayer(cadre_ou_page);
                    if (image != null) {
                        Photo photo = findPhoto(image);
                        if (photo != null) {
                            photoView.getPhotoView().repaintPhoto(photo);
                        }
                    }

                }
            }
        }
    }

    /**
     * Repaints the photo that matches the image, if any.
     */
    public void removePhoto(ImageElement image) {
        Photo photo = findPhoto(image);
        if (photo != null) {
            photoView.getPhotoView().repaintPhoto(photo);
        }
    }

    /**
     * Labels are cleared first, so a null album or a zero document price leaves them blank; the
     * secondary display mode never shows a price.
     */
    public void updatePriceDisplay(AlbumSettings album) {

        Applic.getMainFrame().getPriceCaptionLabel().setText("");
        Applic.getMainFrame().getPriceLabel().setText("");

        if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
            Applic.getMainFrame().getPriceCaptionLabel().setText("");
            Applic.getMainFrame().getPriceLabel().setText("");

        }

        if (Applic.getDisplayMode() != Applic.MODE_SECONDARY) {
            if (album != null) {
                double prix = 0;

                // Extra pages are priced only above the minimum: last index 24, minimum 20, page
                // price 1.5 and document price 30 give 30 + 6 = 36.
                int nb_pages_supplementaires = PageCollectionHelper.getLastPageIndex() - album.getMinPages();

                if (nb_pages_supplementaires > 0) {
                    prix += album.getPagePrice() * nb_pages_supplementaires;
                }

                if (album.getDocumentPrice() > 0) {
                    Applic.getMainFrame().getPriceCaptionLabel().setText("Prix :");
                    Applic.getMainFrame().getPriceLabel().setText(Formatter.formatPrice(album.getDocumentPrice() + prix) + AppAppearance.getCurrencySymbol());
                }
            }
        }
    }

    /**
     * Builds the window title from the application name, version, stripped album title and full
     * path.
     */
    public void updateTitle() {

        String chemin_fichier = getFullPath();
        String nom_document = new String("");

        if (getMainView() != null && getMainView().getAlbum() != null) {
            nom_document = getMainView().getAlbum().getTitle();
        }

        String titre_document = stripHtml(nom_document);

        // The secondary display mode always appends " - " and the path, even an empty one.
        if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
            String titre = Applic.adaptedAppName + " Studio  Version " + Applic.displayVersion + " - " + chemin_fichier;
            Applic.getMainFrame().setTitle(titre);
            Applic.getLogger().warning("titre application :" + titre);

        } else {
            String titre = Applic.adaptedAppName + "  Version " + Applic.displayVersion;
            // With a path, the title gets " - ", the album title, a " - " separator only when that
            // title is non-empty, then the path: "Mon album" and "x.alb" give " - Mon album -
            // x.alb", an empty title gives " - x.alb".
            if (!chemin_fichier.isEmpty()) {
                String separateur_titre = "";
                if (!chemin_fichier.equals("") && titre_document != null && !titre_document.equals("")) {
                    separateur_titre = " - ";
                }
                titre += " - " + titre_document + separateur_titre + chemin_fichier;
            }
            Applic.getMainFrame().setTitle(titre);
            Applic.getLogger().warning("titre application :" + titre);

        }
    }

    /**
     * Returns without changes when the main page view has no current page; the number comes from
     * getNextPageNumber.
     */
    public void updatePageCountLabel() {

        PageGridPanel vuePages = Applic.getAlbum().getMainView().getPageView();

        if (vuePages == null || vuePages.getCurrentPage() == null) {
            return;
        }
        int nb_pages_total = PageCollectionHelper.getNextPageNumber();
        String label = "";
        String msg = bundle.getString("Applic.jLabelNbPages.text");
        // Simple style shows plain text; other styles wrap the number in red HTML.
        if (AppConstants.currentStyle == AppConstants.styleSimple) {
            label = msg + nb_pages_total;
        } else {
            label = "<HTML>" + msg + "<Font color='RED'>" + nb_pages_total + "</Font></HTML>";
        }

        Applic.getMainFrame().getStatusLabel().setText(label);

    }

    public String getBlankPrefix() {
        return "";
    }

    /**
     * An empty folder yields the file name alone, otherwise "folder/name".
     */
    public String getFullPath() {
        if (getFolderPath().equals("")) {
            return getFileName();
        }
        return getFolderPath() + "/" + getFileName();
    }

    public String getFileName() {
        return Formatter.safe(documentManager.getFileName());

    }

    /**
     * Backslashes become slashes and only the last segment is kept: "C:\docs\a.alb" gives "a.alb";
     * split drops trailing empty strings, so "docs/a/" gives "a".
     */
    public void setFileName(String chemin_modele) {
        String chemin[] = chemin_modele.replace("\\", "/").split("/");
        String nom_fichier = chemin[chemin.length - 1];
        documentManager.setFileName(nom_fichier);
    }

    public String getFolderPath() {
        return Formatter.safe(documentManager.getDirectory());

    }

    /**
     * Stored as given, unlike setFileName, which trims the path.
     */
    public void setFolderPath(String chemin_dossier) {
        documentManager.setDirectory(chemin_dossier);
    }

    /** keeps the pages selected in the page views */
    public void setSelection(ArrayList<bsd.albumphoto.page.Page> pages) {
        selectedPages = pages;
    }

    public DocumentManager getDocumentManager() {
        return documentManager;
    }

    public ModelBrowser getOptions() {
        return options;
    }

    /**
     * Follows the main view's album, so it changes whenever resetView or setAlbum replaces it.
     */
    public AlbumSettings getCurrentModel() {
        return getMainView().getAlbum();
    }

    public AlbumPhotos getPhotoController() {
        return getPhotoView().getAlbum();
    }

    public PageLayoutController getMainView() {
        return mainView;
    }

    /**
     * The second view's album, which refreshViews sets to the first matching cover model.
     */
    public AlbumSettings getPageModel() {
        return getSecondView().getAlbum();
    }

    public PageLayoutController getSecondView() {
        return secondView;
    }

    public void setSecondView(PageLayoutController vue_pages_2) {
        this.secondView = vue_pages_2;
    }

    /**
     * The third view's album, which refreshViews sets to the first photo model.
     */
    public AlbumSettings getThirdPageModel() {
        return getThirdView().getAlbum();
    }

    public PageLayoutController getThirdView() {
        return thirdView;
    }

    public void setThirdView(PageLayoutController vue_pages_3) {
        this.thirdView = vue_pages_3;
    }

    public PhotoListController getPhotoView() {
        return photoView;
    }

    public void setPhotoView(PhotoListController photoPanel_1) {
        this.photoView = photoPanel_1;
    }

    public String[] getDocumentTypeNames() {
        return documentTypeNames;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public RenderWorker getBackgroundThread() {
        return backgroundThread;
    }

    /**
     * Returns the shared static list itself, so callers see refreshViews clearing and refilling
     * it.
     */
    public static ArrayList<AlbumSettings> getCoverModels() {
        return coverModels;
    }

    public static ArrayList<AlbumSettings> getPhotoModels() {
        return photoModels;
    }

    /**
     * Tags are removed, and "&nbsp;" and "&amp;" are dropped without being replaced:
     * "<b>A&amp;B</b>" becomes "AB". Null gives "".
     */
    public String stripHtml(String chaine) {
        if (chaine == null) {
            return "";
        }
        // The reluctant ".*?" removes each tag on its own: "a<b>x</b>" gives "ax" rather than
        // dropping everything from the first "<" to the last ">".
        chaine = chaine.replaceAll("\\<.*?>", "");
        chaine = chaine.replaceAll("&nbsp;", "");
        chaine = chaine.replaceAll("&amp;", "");
        return chaine;
    }
}
