package albumphoto.gui;

import albumphoto.album.AlbumSettings;
import albumphoto.album.AlbumStorage;
import albumphoto.album.DefinitionData;
import bsd.albumphoto.gui.dialogue.Assistant;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.ImageUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class ModelBrowser
{
    /**
     * Files found in the documents path
     */
    static File fichiersAlbums[];

    /**
     * Albums loaded for the Livre / Tirage Photo catalog
     */
    private static ArrayList<albumphoto.album.AlbumSettings> albumItems = null;

    /**
     * Liste des descriptions
     */
    private static final ArrayList<String> descriptions = new ArrayList<String>();

    /**
     * Liste des détails
     */
    private static final ArrayList<String> details = new ArrayList<String>();


    /**
     *  Liste pour stocker les thumbnails du modèle
     */
    private static final ArrayList<BufferedImage> thumbnails = new ArrayList();

    /**
     *  Liste pour stocker les prix
     */
    private static final ArrayList<Double> prices = new ArrayList();
    
     /**
     * Liste du chemin pour trouver les fichiers Modèles
     */
    private static final ArrayList<String> filePaths = new ArrayList();

    /**
     * Liste des états des modèles
     */
    private static final ArrayList<String> values = new ArrayList();

    /**
     * List of layouts
     */
    public static ArrayList<ArrayList> currentLayouts = new ArrayList();


    /**
     * Currently selected model document
     */
    public static String currentModelPath = "";

    /**
     * Layouts of the selected model
     */
    public static ArrayList<ArrayList> selectedLayouts = new ArrayList();

    /**
     * State value of the selected model
     */
    public static int selectedCount = 0;



    /**
     * DefinitionData catalog and definition file for album
     */
    public static DefinitionData livreCatalog = new DefinitionData();

    /**
     * DefinitionData catalog and definition file for photo print
     */
    public static DefinitionData tirageCatalog = new DefinitionData();


    /**
     * bundle for the application ressources.
     */
    public static ResourceBundle bundle =
	ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");



    /**
     *  If the models documents path exists and contains albums
     *  return true, false otherwise.
     *
     * @return true if the documents path contains files
     */
    public boolean hasAlbumFiles()
    {
	boolean result = true ;

	File dir = new File(Applic.getDocumentsPath());
	if (!dir.exists()) {
	    result = false ;
	}
	else {
	    // Checks an empty folder as well as a failed listing; a folder holding only subfolders
	    // still counts as having files.
	    File fichiersAlbums[] = (new File(Applic.getDocumentsPath())).listFiles();
	    if (fichiersAlbums == null) {
		result = false ;
	    }
	    if ((fichiersAlbums != null) && (fichiersAlbums.length == 0)) {
		result = false ;
	    }
	}

	return result ;
    }



    /**
     * Lists the distinct type names of the album documents
     * found in the documents path.
     *
     * @return the list of albums templates' names
     */
    public ArrayList<String> listModelNames()
    {
	ArrayList<String> model = new ArrayList<String>();

	// One AlbumSettings is reused for every file, so fields a document does not set may carry over
	// from the previous file. The type name is copied before the next load.
	AlbumSettings album = new AlbumSettings();
	fichiersAlbums = (new File(Applic.getDocumentsPath()))
	    .listFiles();

	if (fichiersAlbums != null) {
	    for (int i = 0 ; i < fichiersAlbums.length ; i++) {
		File fileName = fichiersAlbums[i];
		if (fileName.isFile()) {
		    album.setFilePath(fileName.getAbsolutePath());
		    AlbumStorage.loadDocument(album, false);
		    if (album.getAlbumType() == Applic.LAYOUT_ONE) {
			String s = new String(album.getTypeName());
			if (!model.contains(s)) {
			    // keep the name for further use
			    model.add(s);
			}
		    }
		}
	    }
	}

	return model;
    }

    
    /**
     * Looks in the documents path for an entry compatible with the given name.
     * @param name
     * 
     * @return 1 if a compatible entry was found in the documents path, 0 otherwise.
     */
    public int countEntries(String name) {

	int count = 0 ;

	if (!new File(Applic.getDocumentsPath()).exists()) {
	    return count ;
	}

	fichiersAlbums = (new File(Applic.getDocumentsPath())).listFiles();

	if (fichiersAlbums != null) {
	    // The loop stops at the first match, so count is only ever 0 or 1.
	    for (int i = 0; (i < fichiersAlbums.length) && (count == 0); i++) {

		File fs = fichiersAlbums[i];
		if (fs.isFile()) {
		    AlbumSettings album = new AlbumSettings();
		    album.setFilePath(fs.getAbsolutePath());
		    AlbumStorage.loadDocument(album, false);
		    if (album.getAlbumType() == Applic.LAYOUT_ONE) {
			if (name.equalsIgnoreCase(album.getTypeName())) {
			    count++ ;
			}
		    }
		}
	    }
	}

	return count ;
    }


    /**
     * Load Catalog Book definition file and construct DefinitionData
     * instance.
     * The definition file is retrieved in the documents path.
     * 
     * The result flag is true if the definition file is loaded,
     * it is set to false otherwise.
     *
     * @return result flag (true ok, false if it is not loaded.
     */
    public static boolean ensureLivreLoaded() {

 	boolean result = false ;

	// Loaded at most once. Once isLoaded is true, later calls do not read the folder again.
	if (ModelBrowser.livreCatalog.isLoaded()) {
 	    return true ;
 	}

	File fichiersAlbums[] = (new File(Applic.getDocumentsPath())).listFiles();

	if (fichiersAlbums != null) {
	    for (int i = 0 ; i < fichiersAlbums.length ; i++) {
		File fileName = fichiersAlbums[i];
		if (fileName.isFile()) {
		    String name = fileName.getName();

		    if (name.endsWith(
			    DefinitionData.definitionFileName)) {
			// A fresh instance is made for each candidate file. If no file loads, livreCatalog is
			// left holding the last failed attempt, not the initial instance.
			ModelBrowser.livreCatalog = new DefinitionData();
			ModelBrowser.livreCatalog.
			readFromFile(fileName);
			if (ModelBrowser.livreCatalog.isLoaded()) {
			    result = true ;
			    break ;
			}
		    }
		}
	    }
	}
	
	return result ;
    }


    /**
     * Load Catalog Photo definition file
     * and construct DefinitionData instance.
     * The definition file is retrieved in the documents path.
     *
     * The result flag is true if the definition file is loaded,
     * it is set to false otherwise.
     * 
     * @return result flag
     */
    public static boolean ensureTirageLoaded()
    {
	boolean result = false ;

 	if (ModelBrowser.tirageCatalog.isLoaded()) {
 	    return true ;
 	}

	File fichiers[] = (new File(Applic.getDocumentsPath())).listFiles();

	if (fichiers != null) {
	    for (int i = 0 ; i < fichiers.length ; i++) {
		File fileName = fichiers[i];
		if (fileName.isFile()) {
		    String name = fileName.getName();
		    if (name.endsWith(
			    albumphoto.album.DefinitionData.printDefinitionFileName)) {
			// Construct the DefinitionData
			ModelBrowser.tirageCatalog =
			    new DefinitionData();
			// As with the livre catalog, the first file that loads wins and the scan stops there.
			ModelBrowser.tirageCatalog.
			readFromFile(fileName);
			if (ModelBrowser.tirageCatalog.isLoaded()) {
			    result = true ;
			    break ;
			}
		    }
		}
	    }
	}

	return result ;
    }


    /**
     * Lister les modèles correspondant au nom de produit choisi
     * dans la boite de dialogue.
     *
     * @param name is the album category (product) name
     *
     * @return the result flag (true ok, false if no album was loaded)
     */
    public boolean loadModels(Assistant gui, String name)
    {
	boolean result = true ;

	File dir = new File(Applic.getDocumentsPath());
	if (!dir.exists()) {
	    result = false ;
	    return result ;
	}

	Formatter.setBusy(gui);

	Assistant.jTextpaneMonatech.setText("");

	gui.activeModelDescriptionScroll.setVisible(false);

	JList list = gui.activeModelList;
	list.removeAll();
	descriptions.clear();
	details.clear();
	thumbnails.clear();
	prices.clear();
	filePaths.clear();
	values.clear();
	currentLayouts.clear();

	PhotoEntry entry ;
	DefaultListModel model = new DefaultListModel();

	fichiersAlbums = (new File(Applic.getDocumentsPath())).listFiles();
	// listFiles returns null when the path is not a directory or cannot be read. Only existence is
	// checked above, so that case throws here.
	for (int i = 0 ; i < fichiersAlbums.length ; i++) {
	    File fichier = fichiersAlbums[i];
	    if (fichier.isFile()) {

		// The definition file sits in the same folder as the albums. It is skipped
		// case-insensitively so it is not parsed as an album.
		if (!fichier.getName().toLowerCase().
			endsWith(DefinitionData.definitionFileName.toLowerCase())) {

		    AlbumSettings album = new AlbumSettings();
		    album.setFilePath(fichier.getAbsolutePath());
		    // The state is reset before loading, so a document that does not set it keeps 0, which
		    // is then stored in values.
		    album.setState(0);
		    AlbumStorage.loadDocument(album, false);
		    if (album.getAlbumType() == Applic.LAYOUT_ONE) {
			if (name.equalsIgnoreCase(album.getTypeName())) {

			    String  label;
			    if (AppAppearance.isPhotoProduct()) {
				// Create entry
				// for the name to display, use the album title
				label = album.getEffectiveTitle();
			    }
			    else {
				// use the file name
				label = fichier.getName().replaceAll(Applic.documentExtension, "");			    
			    }

			    entry = new PhotoEntry(     label,
							album.getEffectiveTitle(),
							album.getProductCode(),
							album.getLayoutMode());
			    model.addElement(entry);

			    // Every list added below gets exactly one element per list model entry, in the
			    // same order. onSelectionChanged relies on that alignment.
			    filePaths.add(new String(fichier.getAbsolutePath()));

			    currentLayouts.add(album.getSlots()) ;
			    descriptions.add(buildDescription(album));
			    details.add(buildDetails(album));
			    values.add(Formatter.formatNumber(album.getState()));
			    thumbnails.add(ImageUtil.toBufferedImage(album.getThumbnail()));
			    // stocker les prix en même temps
			    prices.add(album.getDocumentPrice()) ;
			}
		    }
		}
	    }
	}
	Formatter.clearBusy(gui);
	list.setModel(model);

	// Show the selection icon, or the first thumbnail if there is none.
	String imageStr = AppAppearance.getModelSelectionIcon();

	// When no selection icon is configured or the resource is not found, the first model thumbnail
	// is shown instead. With no models, the preview is left unchanged.
	if (imageStr.equals("") ||
	        getClass().getResource(imageStr) == null) {
	    if (thumbnails.size() > 0) {
		gui.setPreviewImage(thumbnails.get(0));
	    }
	}
	else {
	    Image img = new ImageIcon(
	            getClass().getResource(imageStr)).getImage();
	    if (img != null) {
		gui.setPreviewImage(ImageUtil.toBufferedImage(img));
	    }
	}

	// Returns false when no document of LAYOUT_ONE type has the requested type name, even though
	// the directory exists.
	if (model.size() > 0) {

	    result = true;
	}
	else {
	    result = false ;
	}

	return result ;

    } // end loadModels()


    /**
     * Loads the AlbumSettings of the documents matching the product name
     * into the album items list, if that list exists.
     *
     * @param gui is the assistant dialog
     * @param name is the product name
     */
    public void loadAlbumEntries(Assistant gui,
	    String name) {

	if (albumItems == null) {
	    return ;
	}

	albumItems.clear() ;

	Formatter.setBusy(gui);

	File fichiers[] = (new File(Applic.getDocumentsPath())).listFiles();
	// albumItems is non null, but the directory is not checked here, so a null array from
	// listFiles throws.
	for (int i = 0 ; i < fichiers.length ; i++) {
	    
	    File fileName = fichiers[i];
	    
	    if (fileName.isFile()) {
	    
		AlbumSettings album = new AlbumSettings();
		album.setFilePath(fileName.getAbsolutePath());
		AlbumStorage.loadDocument(album, false);
		if (album.getAlbumType() == Applic.LAYOUT_ONE) {
		    if (name.equalsIgnoreCase(album.getTypeName())) {
			// The file name without the document extension is stored as author.
			// refreshSelectionModel shows it, and onSelectionChanged matches on it.
			album.setAuthor(fileName.getName().replaceAll(Applic.documentExtension, ""));
			albumItems.add(album);
		    }
		}
	    }
	}

	Formatter.clearBusy(gui);
    }

    
    
    /**
     * Lister les noms de la catégorie sélectionnée.
     *
     * @param name the selected product name
     * @param catalog is the loaded catalog DefinitionData
     */
    public boolean showCatalogNames(Assistant gui,
				    String name,
				    DefinitionData catalog)
    {
	boolean result = true;

	// Make sure root path exists
	File dir = new File(Applic.getDocumentsPath());
	if (!dir.exists()) {
	    result = false ;
	    return result ;
	}

	// Load albums corresponding to the category name
	if (name.equals("Livre") || name.equals("Tirage Photo")) {
	    albumItems = new ArrayList<AlbumSettings>() ;
	    loadAlbumEntries(gui, name);
	}
	
	// Clear the preview description
	Assistant.jTextpaneMonatech.setText("");

	// Clear the existing models by removing all elements.
	gui.activeModelList.removeAll();

	if (catalog.isLoaded()) {
	    DefaultListModel model = new DefaultListModel();
	    String[] s = catalog.getCategoryNames();
	    // Bounded by both the array length and the declared count, so a mismatch between them
	    // cannot overrun either one.
	    for (int i = 0; i < s.length && i < catalog.getCategoryCount(); i++) {
		model.addElement(s[i]);
	    }

	    if (AppConstants.currentStyle == AppConstants.styleSimple) {
		gui.jListCategorieCatalogue.removeAll();
		gui.jListCategorieCatalogue.setModel(model);
		// Selects the first category; an empty model simply leaves nothing selected.
		gui.jListCategorieCatalogue.setSelectedIndex(0);
	    }
	    else {
		gui.jListCategorieV2Catalogue.removeAll() ;
		gui.jListCategorieV2Catalogue.setModel(model);
		gui.jListCategorieV2Catalogue.setSelectedIndex(0);
	    }

	}

	return result ;
    }


    /**
     * Refresh the list displayed according to the categorySelection.
     * (do not refresh the categories!)
     * 
     * @return false if no category is selected or no albums are loaded
     */
    public boolean refreshSelectionModel(Assistant gui) {

	boolean result = true ;
	int selectionCatalog;
	if (AppConstants.currentStyle == AppConstants.styleSimple) {
	    selectionCatalog = gui.jListCategorieCatalogue.getSelectedIndex();
	}
	else {
	    selectionCatalog = gui.jListCategorieV2Catalogue.getSelectedIndex();
	}

	if (selectionCatalog < 0) {
	    return false ;
	}

	if (albumItems == null) {
	    return false;
	}

	// Category list indices start at 0, while album.getSelectedIndex() is compared as if it starts
	// at 1. For example, the third category (index 2) matches albums whose selected index is 3.
	int index = selectionCatalog + 1;
	DefaultListModel model = new DefaultListModel();
	model.clear();

	for (int i = 0; i < albumItems.size(); i++) {
	    AlbumSettings album = albumItems.get(i);
	    if (index == album.getSelectedIndex()) {

		PhotoEntry entry = new PhotoEntry(album.getAuthor(),
							album.getEffectiveTitle(),
							album.getProductCode(),
							album.getLayoutMode());

		model.addElement(entry);
	    }
	}

	// Perform sort on entry's name
	sortModel(model);

	if (AppConstants.currentStyle == AppConstants.styleSimple) {
	    gui.jListCategorieType.removeAll();
	    gui.jListCategorieType.setModel(model);
	}
	else {
	    gui.jListCategorieV2Modeles.removeAll() ;
	    gui.jListCategorieV2Modeles.setModel(model);
	}
	
	if (gui.selectedProductName.equals("Livre")) {
	    if (model.size() == 0) {
		// Category images are looked up at index - 1. The size >= index check keeps that lookup in
		// range, so the first category needs at least one image.
		if (ModelBrowser.livreCatalog.getCategoryImages().size() >= index) {
		    java.awt.Image imgMosaic = (Image) ModelBrowser.livreCatalog.
			getCategoryImages().get(index - 1);
		    if (imgMosaic != null) {
			gui.setPreviewImage(ImageUtil.toBufferedImage(imgMosaic));
		    } else {
			gui.clearPreview();
		    }
		} else {
		    gui.clearPreview();
		}
	    } else {
		// With matching albums, the first entry is selected so its details are shown.
		if (AppConstants.currentStyle == AppConstants.styleSimple) {
		    gui.jListCategorieType.setSelectedIndex(0);
		}
		else {
		    gui.jListCategorieV2Modeles.setSelectedIndex(0);
		}
	    }
	}
	else {

	    Assistant.jTextpaneMonatech.setText("");
	    if (AppConstants.currentStyle == AppConstants.styleSimple) {
		// Clears any earlier selection so no stale description or price stays visible.
		gui.jListCategorieType.setSelectedIndex(-1);
	    }
	    else {
		gui.jListCategorieV2Modeles.setSelectedIndex(-1);
		// The price field is cleared only in style 2, which is the only style that fills it.
		gui.jTextFieldPriceCategorieV2.setText("");
	    }

	    boolean b_image = false ;
	    // The livre catalog images are used here even outside the Livre product; if there are
	    // none, the model selection icon is shown instead.
	    if (ModelBrowser.livreCatalog.getCategoryImages().size() >= index) {
		java.awt.Image imgMosaic = (Image) ModelBrowser.livreCatalog.
		getCategoryImages().get(index - 1);
		if (imgMosaic != null) {
		    gui.setPreviewImage(ImageUtil.toBufferedImage(imgMosaic));
		    b_image = true ;
		}
	    }
	    if (b_image == false) {
		String imageStr = AppAppearance.getModelSelectionIcon();
		java.awt.Image image = null ;
		if (getClass().getResource(imageStr) != null) {
		    image = new ImageIcon(getClass().getResource
			(imageStr)).getImage();
		    if (image != null) {
			gui.setPreviewImage(ImageUtil.toBufferedImage(image));
		    }
		}
	    }

	} // not Livre subcategory

	// Repaint the panel
	if (AppConstants.currentStyle == AppConstants.styleSimple) {
	    gui.imageCategorieModel.repaint();
	}
	else {
	    gui.imageCategorieModelV2.repaint();
	}

	return result ;
    }


    /**
     * When the selection changes in the model list, display its
     * description, preview image and price.
     *
     * @param name is the selected product name
     */
    public boolean onSelectionChanged(Assistant gui, String name)
    {
	boolean result = true ;
	int selection = gui.activeModelList.getSelectedIndex();

	if (selection < 0) {
	    result = false ;
	    return result ;
	}

	// The list model holds PhotoEntry objects, as loadModels and refreshSelectionModel build it,
	// so the cast holds for those models.
	PhotoEntry entry = (PhotoEntry)gui.activeModelList.getSelectedValue();
	String code = entry.getComment();
	String auteurName = entry.getName();

	try {
	    // if Livre or Tirage Photo use albumItems
	    if ((albumItems != null)
	            && (albumItems.size() > selection ) &&
		    (name.equals("Livre")
		    		|| (name.equals("Tirage Photo") &&
				ModelBrowser.tirageCatalog.isLoaded()))) {

		// Rechercher modèles
		boolean b_find = false ;
		AlbumSettings album = null ;
		// Linear search on product code plus author; the author holds the file name without
		// extension, set in loadAlbumEntries. On a miss album still refers to the last item, but
		// b_find stays false, so nothing is displayed.
		for (int i = 0 ; (i < albumItems.size()) && !b_find ; i++) {
		    album = albumItems.get(i) ;
		    if (album.getProductCode().equals(code) &&
			    album.getAuthor().equals(auteurName)) {
			b_find = true ;
		    }
		}

		if (b_find == true) {
		    // A modèle was found for this selection, display it
		    currentModelPath = album.getFilePath();
		    selectedLayouts = album.getSlots();
		    selectedCount = album.getState();
		    String description = toHtml(buildDetails(album));
		    // Repainting is suppressed while the text and image change and is turned back on in
		    // both branches once the display is updated.
		    gui.setIgnoreRepaint(true);
		    Assistant.jTextpaneMonatech.setText(description);
		    gui.activeModelDescriptionScroll.setVisible(true);

		    // Set the image
		    java.awt.image.BufferedImage img =
			ImageUtil.toBufferedImage(album.getThumbnail());
		    if (img != null) {
			gui.setPreviewImage(img);
		    }

		    // Mettre à jour le prix et l'affichage
		    if (AppConstants.currentStyle == AppConstants.styleRounded)
		    {
			// Reset the text pane
			Assistant.jTextPaneCategorieV2Doc.setCaretPosition(0);
			double price = album.getDocumentPrice();
			// A price of exactly 0.0 means no price is shown, so the field is cleared.
			if (price != 0.0) {
			    gui.jTextFieldPriceCategorieV2.setText(bundle.getString("Assistant.jTextField_prix_v2.text.debut")
			    		+ " "
					+ Formatter.formatPrice(price)
					+ " " + AppAppearance.getCurrencySymbol() + " "
							+ bundle.getString("Assistant.jTextField_prix_v2.text.fin"));
			} else {
			    gui.jTextFieldPriceCategorieV2.setText("");
			}
		    }
		    gui.setIgnoreRepaint(false);
		}

	    } else {

		// Reached when the branch above does not apply: outside Livre or Tirage Photo, when
		// albumItems is null or has no more items than the selection index, or for Tirage Photo
		// without a loaded catalog. The index is used directly into filePaths, values,
		// currentLayouts and details, so these lists must stay parallel to the list model built by
		// loadModels. If they go out of step, a wrong model is shown, or the get throws and the
		// catch below only prints it.
		currentModelPath = filePaths.get(selection);
		selectedCount = Formatter.toInt(values.get(selection));
		selectedLayouts = currentLayouts.get(selection);
		String description = toHtml(details.get(selection));
		Assistant.jTextpaneMonatech.setText(description);
		gui.activeModelDescriptionScroll.setVisible(true);
		// The thumbnail size is checked before use, and the price is shown only when a thumbnail
		// exists.
		if (thumbnails.size() > selection) {

		    gui.setPreviewImage(
			    thumbnails.get(selection));

		    // Mettre à jour le prix et l'affichage
		    if (AppConstants.currentStyle == AppConstants.styleRounded)
		    {
			double price = prices.get(selection).doubleValue();
			if (price != 0.0) {
			    gui.JPriceFreedoc.setText(bundle.getString("Assistant.jTextField_prix_v2.text.debut")
			    		+ " "
					+ Formatter.formatPrice(price)
					+ " " + AppAppearance.getCurrencySymbol() + " "
							+ bundle.getString("Assistant.jTextField_prix_v2.text.fin"));
			} else {
			    gui.JPriceFreedoc.setText("");
			}
		    }
		}

		gui.setIgnoreRepaint(false);
	    }

	    // Repaint the assistant
	    gui.repaint();

	} catch (Exception e) {

	    System.out.println( "erreur in setSelectionListeModeles"
				       + e.getMessage() );
	}

	return result ;

    } // end onSelectionChanged()



    /**
     * Convertit le texte au format html si une balise html n'est pas détectée
     */
    public String toHtml(String chaine)
    {
    	String retour;
    	// Text that already contains an html tag is returned unchanged. Otherwise line breaks
    	// become br tags inside a styled wrapper.
    	if (!chaine.contains("<html>")) {

                retour = "<html>"
                                + "<div style=\"style=\"padding-top: 50%;text-align:bottom\"><font "
                                + "style=\"font-family: tahoma; font-size:12pt; font-style:plain \" > "
                                + chaine.replaceAll("\n", "<br>")
                                + "</div></html>";

    	} else {
            retour = chaine;
        }

    	return retour;
    }




    /**
     * Retourne le titre de l'album suivi de sa référence.
     *
     * @param album design the item
     * @return String with the details
     */
    public String buildDetails(AlbumSettings album)
    {
    	String comment = album.getTitle();
    	// A null title is treated as empty, so the result never starts with "null".
    	if (comment == null) {

    	    comment = new String("");
    	}
    	// The newline is added only after a non-empty title. For example, title "Mariage" and
    	// reference "R12" give "Mariage\nR12", while an empty title gives just "R12".
    	return new String(comment
	    + (comment.length() == 0 ? "" : "\n")
	        + album.getReference() );
    }


    /**
     * Retourne le titre de l'album.
     *
     * @param album design the item
     * @return String with the description
     */
    public String buildDescription(AlbumSettings album) {

    	String comment = album.getTitle();
    	if (comment == null) {

    	    comment = new String("");
    	}
    	return new String(comment);
    }


    /* Accesseurs */
    public ArrayList getLayouts()
    {
    	return selectedLayouts;
    }


    /**
     * Sort entries in a model
     * Use a comparator based on the entry's name.
     *
     * @param model the list model to sort in place
     */
    private void sortModel(DefaultListModel<PhotoEntry> model) {

	// Copy the model in a list
	List<PhotoEntry> list = new ArrayList<PhotoEntry>();

	// Copies into a list because DefaultListModel cannot be sorted in place. The model is cleared
	// and refilled in sorted order.
	for (int i = 0; i < model.size(); i++) {
	    PhotoEntry entry = (PhotoEntry) model.get(i);
	    list.add(entry);
	}

	// Sort the list
	Collections.sort(list);

	// Copy the sorted list to the model
	model.clear();
	ListIterator<PhotoEntry> iterateur = list.listIterator();

	while (iterateur.hasNext()) {
	    PhotoEntry entry = iterateur.next();
	    model.addElement(entry);
	}
    }

    
} // ModelBrowser
