/*
 * Handles the disk side of an album document. Loading unpacks the .acd archive into a working
 * directory, reads its XML into an AlbumSettings, and matches each ImageElement to image files and
 * their __bd_ JPEG thumbnails. Saving rewrites bsd.xml, prunes unused temp images, moves the old
 * document to a _bak.bak backup and zips the directory back over the document path. resolveDir
 * picks the working directory from the display mode and from the model's subject, lock state and
 * album type. Each per-type temp path is computed once and cached in a static field, so every call
 * shares it until a caller asks for a unique one. Static fields carry state between steps:
 * writeXml sets xmlWritten, which saveDocument checks, and readXmlFiles sets albumVersion, which
 * loadDocument reads.
 */
package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.ZipArchive;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class AlbumStorage {

    /**
     * Working directory of the latest operation. loadDocument, saveDocument, writeXml,
     * refreshImagePaths and copyImageToTemp all reassign it, so its value depends on which of them
     * ran last.
     */
    private static String currentDir = "";
    /**
     * Cached temp paths, one per album kind. An empty string means not yet computed; the matching
     * getter fills it on first use or when a unique path is requested.
     */
    private static String tempDirA = "";
    private static String tempDirD = "";
    private static String tempDirC = "";
    private static String tempDirP = "";
    private static String tempDirPerso = "";
    private static String savedXmlDir = "";
    /**
     * Folder name prefixes under the hidden application directory; the temp getters append a time
     * stamp, e.g. temp_a_143015123.
     */
    private static final String tempAPrefix = "temp_a";
    private static final String tempDPrefix = "temp_d";
    private static final String tempCPrefix = "temp_c";
    private static final String tempPPrefix = "temp_p";
    private static final String tempPersoPrefix = "temp_perso";
    private static final String savedXmlPrefix = "sav_sup_xml";

    /**
     * Marks a thumbnail file name: photo.jpg has its thumbnail at photo__bd_.jpg, and removing the
     * marker maps that name back to photo.jpg.
     */
    private static final String thumbnailMarker = "__bd_";
    /**
     * When true, LAYOUT_FOUR albums skip the delete-and-extract step in loadDocument, and
     * readXmlFiles leaves albumVersion unchanged.
     */
    private static boolean repriseDone = false;
    /**
     * Version string read from a LAYOUT_FOUR document's XML. loadDocument compares its parsed
     * value with 101 to decide whether the older-document recovery runs.
     */
    private static String albumVersion = "";
    /**
     * Set false when writeXml starts and true only after the XML save returns; saveDocument reads
     * it in place of a return value.
     */
    private static boolean xmlWritten = false;

    /**
     * Opens the archive at setting.getFilePath() in a freshly created working directory and loads
     * its XML and images into the model. Returns -1 if extraction fails and -2 if the directory
     * cannot be listed. Returns -3 when a wait dialog existed at the start but is gone after a
     * LAYOUT_FOUR extraction. Otherwise returns 0, including when the XML read fails, which only
     * skips the later steps. actualiser goes to the XML reader and also gates the font check and
     * image reload.
     */
    public static int loadDocument(AlbumSettings setting, boolean actualiser) {

        String docPath;
        String dirPath;
        Boolean avecAnnuler = false;
        int iRet = 1;

        // Cancel-on-close is allowed only while a wait dialog shows; avecAnnuler records that, so
        // a dialog missing after extraction can be read as a cancel.
        ZipArchive.cancelOnClose = false;
        if (Applic.getAlbum().waitDialog != null) {
            ZipArchive.cancelOnClose = true;
            avecAnnuler = true;
        }

        AlbumSettings modelCopie;
        modelCopie = setting;
        // ZipArchive gets the document name without its .acd extension, e.g. /albums/trip.acd
        // gives trip.
        ZipArchive.currentDocumentName = new File(setting.getFilePath()).getName();
        ZipArchive.currentDocumentName=ZipArchive.currentDocumentName.replaceAll(".acd", "");
        //repertoire du document
        dirPath = getDocumentDir(modelCopie);
        currentDir = dirPath;

        if (modelCopie.getAlbumType() == Applic.LAYOUT_FOUR && repriseDone) {
            repriseDone = true;
        }

        if (modelCopie.getAlbumType() != Applic.LAYOUT_FOUR || (modelCopie.getAlbumType() == Applic.LAYOUT_FOUR && !repriseDone)) {
            //panel principal uniquement : creation temp
            AlbumStorage.deleteDir(currentDir);
            // Deletes the previously resolved directory, then resolves again with uniq=true, so
            // the temp cases get a fresh time-stamped path. When the model has a subject, the same
            // subject path comes back and is recreated empty.
            currentDir = resolveDir(modelCopie, true);
            AlbumStorage.ensureDir(currentDir);

            docPath = modelCopie.getFilePath();
            ZipArchive dezip = new ZipArchive(0);
            dezip.targetDirectory = currentDir;
            dezip.archivePath = docPath;

            // The cancel button is enabled only while extraction runs.
            if (modelCopie.getAlbumType() == Applic.LAYOUT_FOUR && Applic.getAlbum().waitDialog != null) {
                Applic.getAlbum().waitDialog.cancelButton.setEnabled(true);

            }

            boolean result = dezip.extractDocument(modelCopie);

            if (modelCopie.getAlbumType() == Applic.LAYOUT_FOUR && Applic.getAlbum().waitDialog != null) {
                Applic.getAlbum().waitDialog.cancelButton.setEnabled(false);
            }

            //controle utilisateur annule
            if (avecAnnuler && modelCopie.getAlbumType() == Applic.LAYOUT_FOUR && Applic.getAlbum().waitDialog == null) {
                return -3;
            } else //echec decompression
            if (result == false) {
                return -1;
            }

        }

        if (modelCopie.getAlbumType() == Applic.LAYOUT_FOUR && !repriseDone) {
        }

        // A null listing means the extracted directory is missing or unreadable.
        File[] list_docDisque = new File(currentDir).listFiles();
        if (list_docDisque == null) {
            System.out.println("list_docDisque null  :  " + currentDir);
            return -2;

        }

        if (readXmlFiles(modelCopie, list_docDisque, actualiser)) {
            //chargement base (init_xml)
            if (actualiser) {
                //restaurer references entre les fichiers/items du dossier actuel
                //Cette phase connait la liaison entre les items du disque et ceux du model, mais ces derniers ne sont pas composés.

                if (!checkFonts(Applic.getAlbum().waitDialog, modelCopie)) {

                }
                // Matches each model image to a file in this listing; an image without a match is
                // copied back from its original folder and marked layer 2.
                reloadImages(modelCopie, list_docDisque);

                // stop si version >= 101 (hors mode secondaire)
                if (albumVersion.isEmpty() || Formatter.parseVersion(albumVersion.replaceAll("_","")) >= 101) {
                    // The load ends here for an empty version, or one that parses to 101 or more
                    // once underscores are removed. Secondary mode always falls through to the
                    // recovery below.
                    Applic.getMainFrame();
                    if (Applic.getDisplayMode() != Applic.MODE_SECONDARY) {
                        return 0;
                    }
                }
                Applic.getLogger().log(Level.INFO, "Reprise document version < 101 : version_album :{0}",albumVersion);
                // Older documents get a thumbnail for every file in the directory. The listing is
                // then read again, so the second reload pass sees the new __bd_ files.
                refreshFolderImages(currentDir);
                list_docDisque = new File(currentDir).listFiles();
                if (list_docDisque != null) {
                    reloadImages(modelCopie, list_docDisque);
                }
            }

        }

        return 0;
    }

    /**
     * Checks each font name the model requests against the families and PostScript names installed
     * locally. Shows one error dialog per missing name and returns false if any is missing.
     * Returns true when nothing is requested.
     */
    static Boolean checkFonts(Component parent, AlbumSettings modelCopie) {
        Boolean result = true;

        Boolean success = true;
        // The dialogs need an owner; with no wait dialog passed in, the main frame is used.
        if (parent == null) {
            parent = Applic.getMainFrame();
        }

        ArrayList<String> demande = modelCopie.getLabels();

        if (demande.isEmpty()) {
            return true;
        }

        ArrayList<String> actuels = new ArrayList<String>();

        // Each family is added once but each PostScript name every time, so a requested name
        // matches either form.
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (!actuels.contains(font.getFamily())) {
                actuels.add(font.getFamily());
            }
            actuels.add(font.getPSName());
        }

        for (String fontName : demande) {
            {
                Boolean trouve = false;

                for (String s : actuels) {
                    if (fontName.equals(s)) {
                        trouve = true;
                        break;
                    }
                }

                if (!trouve) {
                    JOptionPane.showMessageDialog(parent, Applic.getMessage("Message.police.policeManquante")+fontName, Applic.getMessage("Message.police.vericationPolice"), JOptionPane.ERROR_MESSAGE);
                    success = false;
                    Applic.getLogger().info("police manquante :" + fontName.toString());
                }

            }

        }

        return success;
    }

    /**
     * Saves without keeping a time-stamped copy of an existing backup.
     */
    public static void save(AlbumSettings modele) {
        saveDocument(modele, false);
    }

    /**
     * Saves in a fixed order: drop old XML, settle image layers, write bsd.xml, prune unreferenced
     * temp images, clear undo, move the current file to its backup, then zip the directory to the
     * document path. With bak set, moveFile first copies an existing backup to a stamped name. The
     * save stops before zipping if the XML write or the move fails.
     */
    public static void saveDocument(AlbumSettings modele, boolean bak) {
        File[] list_doc;
        String doc_path;

        doc_path = modele.getFilePath();
        currentDir = getDocumentDir(modele);
        if (currentDir == null) {
            return;
        }

        ZipArchive.cancelOnClose = false;
        if (Applic.getAlbum().waitDialog != null) {
            ZipHelper.checkState = true;

        }

        ZipArchive.currentDocumentName = new File(modele.getFilePath()).getName();
        ZipArchive.currentDocumentName=ZipArchive.currentDocumentName.replaceAll(".acd", "");
        
        // Removes every .xml file in the working directory, so the archive holds only the bsd.xml
        // written next.
        list_doc = new File(currentDir).listFiles();
        if (list_doc != null) {
            for (int i = 0; i < list_doc.length; i++) {
                File file = list_doc[i];
                if (file.getName().endsWith(".xml")) {
                    file.delete();
                }
            }
        }

        //Remarque : initial modifie les ref des elements de Doc vers le ref disque !!!
        refreshImagePaths(modele);
        // Runs after refreshImagePaths so the XML records the settled layers. It also resets
        // currentDir from temp A back to the document directory, which the listing below reads.
        writeXml(modele);
        if (!xmlWritten) {
            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Attention .. Document non sauvegard\u00e9 !   (" + doc_path + ")");
            return;
        }

        // The entry count of this listing is passed to the zip as the progress total.
        list_doc = new File(currentDir).listFiles();
        if (list_doc == null) {
            return;
        }

        // Unreferenced temp images are deleted before the archive is built, so they are not
        // packed.
        cleanupTempFiles();

        PageEditor.clearUndo();

        String bakPath = getBackupPath(modele);
        Applic.getMainFrame();
        // Secondary mode skips the backup move; in other modes a failed move ends the save before
        // any zip is written.
        if (Applic.getDisplayMode() != Applic.MODE_SECONDARY && !moveFile(doc_path, bakPath, bak)) {
            return;
        }

        //compresser vers doc_com
        try {
            // Packs the whole working directory to doc_path; only on success is the main frame's
            // creationDate reset.
            ZipArchive.zipFileWithProgress(currentDir, doc_path, list_doc.length);
           
            Applic.getMainFrame().creationDate=new Date();

        } catch (IOException ex) {
            Applic.getLogger().severe("Erreur Grave d'enregistrement du document !  (" + doc_path + ") "+ex.getMessage());
            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Attention .. Document non sauvegard\u00e9 !   (" + doc_path + ") " + ex.getMessage());
        }

    }

    /**
     * ECRIT LE FICHIER XML DU MODELE PASSE
     *
     */
    public static void writeXml(AlbumSettings modele) {
        // Writes bsd.xml into the model's document directory, deleting any old one first. In
        // primary mode it also copies the file to the shared saved-XML folder as the document name
        // before its first dot plus _bsd.xml, e.g. trip.acd gives trip_bsd.xml. xmlWritten turns
        // true as soon as the save returns, so a failure of that extra copy is only logged.
        currentDir = getDocumentDir(modele);
        String xmlPath = currentDir + "bsd.xml";
        Applic.getLogger().info("generation fichier xml : " + xmlPath);

        ensureDir(currentDir);

        new File(xmlPath).delete();
        xmlWritten = false;
        try {
            AlbumXmlWriter sortie;
            sortie = new AlbumXmlWriter(modele);
            sortie.save(xmlPath);
            xmlWritten = true;
            Applic.getMainFrame();
            if (Applic.getDisplayMode() == Applic.MODE_PRIMARY) {
                //garder une copie du bsd.xml
                String nomDocumentTab[] = Applic.getAlbum().getDocumentManager().getFileName().split("\\.");
                Applic.getLogger().info("copie de sauvegarde du fichier bsd.xml : nomDocumentTab :" + nomDocumentTab);
                String savedXmlPath = getSavedXmlDir() + nomDocumentTab[0] + "_bsd.xml";
                Applic.getLogger().info("copie de sauvegarde du fichier bsd.xml : " + savedXmlPath);

                Files.copy(java.nio.file.Paths.get(xmlPath), java.nio.file.Paths.get(savedXmlPath), StandardCopyOption.REPLACE_EXISTING);

            }

        } catch (FileNotFoundException e) {
            Applic.getLogger().severe("Erreur Ecrit_xml : " + e.getMessage());
        } catch (IOException e) {
            Applic.getLogger().severe("Erreur Ecrit_xml : " + e.getMessage());
        }
    }

    /**
     * Settles every image of every frame on every page before a save, skipping those with an empty
     * path. A layer 2 image is copied into temp A, thumbnailed with its size stored, and set to
     * layer 3. A layer 4 image is only re-thumbnailed and set to layer 3. Layers 3 and 5 are left
     * as they are.
     */
    static public void refreshImagePaths(AlbumSettings modele) {
        String orig;
        ImageElement image;

        // Points currentDir at temp A, so a caller must not rely on its earlier value after this
        // call.
        currentDir = getTempDirA(false);

        PageSource ipages = null;
        //affecter pages du Album ... necessaire pour la lecture
        ipages = modele.getPages();

        for (int lp = 0; lp < ipages.getPageCount(); lp++) {
            //page source
            Page page_source;
            page_source = ipages.getPage(lp);

            for (int lc = 0; lc < page_source.getItems().size(); lc++) {
                //cadre
                LayoutElement cadre;

                cadre = (LayoutElement) page_source.getItems().get(lc);

                for (int li = 0; li < cadre.items.size(); li++) {
                    //Image
                    image = cadre.items.get(li);
                    orig = image.getFilePath();
                    if (image.getFilePath() != "") {
                        if (image.getLayer() == 2) {
                            //temp
                            copyImageToTemp(modele, image);
                            createThumbnail(getImagePath(image),image);
                            image.setLayer(3);

                        } else if (image.getLayer() == 4) {
                            // perdue
                            // qualite originale restauree
                            createThumbnail(getImagePath(image),null);
                            image.setLayer(3);

                        } else if (image.getLayer() == 3 || image.getLayer() == 5) {
                            //temp-initial ok
                            //initial-ok
                        }
                    }
                }
            }
        }

    }

    /**
     * Joins the image's document directory and its relative path, e.g. /h/temp_a_1/ and photo.jpg
     * give /h/temp_a_1/photo.jpg; the temp directories end in a slash for this.
     */
    static public String getImagePath(ImageElement image) {
        String documentDir;
        String path;

        documentDir = getDocumentDir(image.albumSettings);
        path = documentDir + image.getFilePath();

        return path;

    }

    /**
     * LECTURE DES FICHIERS XML AU CHARGEMENT
     */
    static private boolean readXmlFiles(AlbumSettings modele, File[] list_docDisque, boolean actualiser) {
        // Reads every file ending in xml, except the definition and print-definition files, into
        // the same model in listing order, setting the model's subtitle to that file name first.
        // The first IOException stops the loop and returns false; otherwise returns true.
        boolean result = true;

        for (int fn = 0; fn < list_docDisque.length; fn++) {
            File file = list_docDisque[fn];

            if (file.getName().endsWith("xml")
                    && !file.getName().toLowerCase().endsWith(DefinitionData.definitionFileName.toLowerCase())
                    && !file.getName().toLowerCase().endsWith(DefinitionData.printDefinitionFileName.toLowerCase())) {
                modele.setSubtitle(file.getName());
                try {
                    AlbumXmlReader reader = new AlbumXmlReader(modele);
                    reader.read(file, actualiser);
                } catch (IOException ex) {
                    Applic.getLogger().warning("lecture_xml:" + ex.getMessage());
                    return false;
                }
            }
        }
        
        // albumVersion comes from the reader's static documentVersion after the loop, so it
        // reflects the last XML file read.
        if (modele.getAlbumType() == Applic.LAYOUT_FOUR && !repriseDone) {
            albumVersion = AlbumXmlReader.documentVersion;
        }
        
        return result;
    }

    /**
     * Scans the listing for each image of each frame on each page, looking for a thumbnail, PDF or
     * PNG whose name, with the marker removed, equals the image path ignoring case. A PDF or PNG
     * match is decoded into the cache at zoom 1, set to layer 3 and given the loader's PDF bytes;
     * a thumbnail match only clears the cache. With no match, the path is reset from the folder
     * path, the file is copied to temp A and thumbnailed, and the image is set to layer 2. Returns
     * 0.
     */
    public static int loadImages(AlbumSettings modele, File[] list_docDisque) {
        int iret = 0;
        PageSource ipages = null;

        ImageElement image;
        //affecter pages du modele 62 au Album ... necessaire pour la lecture
        ipages = modele.getPages();

        // Only for LAYOUT_FOUR with a wait dialog: the progress bar spans 0 to the page count and
        // moves to the current page index as each image decodes.
        if (Applic.getAlbum().waitDialog != null && modele.getAlbumType() == Applic.LAYOUT_FOUR) {
            Applic.getAlbum().waitDialog.messageLabel.setText(Applic.getMessage("Message.attente.composition_pages")+ " ");
            Applic.getAlbum().waitDialog.progressBar.setMinimum(0);
            Applic.getAlbum().waitDialog.progressBar.setMaximum(ipages.getPageCount());
        }

        //initialiser pageSource du modele courant  (copie de Document.pages)
        if (ipages != null) {
            for (int lp = 0; lp < ipages.getPageCount(); lp++) {
                //page source
                Page page_source;
                page_source = ipages.getPage(lp);

                for (int lc = 0; lc < page_source.getItems().size(); lc++) {
                    //cadre
                    LayoutElement cadre;

                    cadre = (LayoutElement) page_source.getItems().get(lc);

                    for (int li = 0; li < cadre.items.size(); li++) {
                        //Image
                        image = cadre.items.get(li);
                        // The scan stops at the first matching file, so a later file with the same
                        // name is ignored.
                        boolean trouve = false;
                        // lire l'image correspondant
                        for (int fi = 0; fi < list_docDisque.length && trouve == false; fi++) {
                            File file = list_docDisque[fi];

                            if ((isThumbnailFile(file.getName()) || file.getName().toLowerCase().endsWith(".pdf") || file.getName().toLowerCase().endsWith(".png"))
                                    && stripThumbnailMarker(file.getName()).toLowerCase().equals(image.getFilePath().toLowerCase())) {
                                trouve = true;

                                //cocher thumbnail dans layer
                                image.imageCache.setImage((Image) null);
                                if (file.getName().toLowerCase().endsWith(".pdf") || file.getName().toLowerCase().endsWith(".png")) {
                                    BufferedImage image2 = (BufferedImage) ImageLoader.readImageSafe(file);
                                    if (image2 != null) {
                                        image.setLayer(3);
                                        image.imageCache.setImage(image2);
                                        image.imageCache.getImageHolder().setZoom(1);
                                        image.setPdfBytes(ImageLoader.pdfBytes);
                                        iret = 0;
                                       
                                        if (Applic.getAlbum().waitDialog != null) {

                                            if (modele.getAlbumType() == Applic.LAYOUT_FOUR) {
                                                Applic.getAlbum().waitDialog.progressBar.setValue(lp);
                                            }
                                        }

                                    }
                                }

                            }
                        }

                        //si pas de thumbnail actualiser
                        if (trouve == false) {
                            image.setFileFullPath(image.getFolderPath());
                            copyImageToTemp(Applic.getAlbum().getCurrentModel(), image);
                            createThumbnail(getImagePath(image),image);

                            image.imageCache.setImage((Image) null);
                            image.imageCache.getImageHolder().setZoom(1);
                            image.setLayer(2);

                        }

                    }
                }

            }
        }
        return iret;
    }

    private static void reloadImages(AlbumSettings modele, File[] list_docDisque) {
        //recuperation des chemin de reference ... vers temp
        //copie des photos perdues
        loadImages(modele, list_docDisque);

    }

    /**
     * Copies the image's original file into temp A under its relative path and returns that temp
     * path. Returns an empty string when the original folder path does not exist. Returns the temp
     * path without copying when it already exists, so repeated calls copy only once. The temp
     * folder is created here only in secondary mode.
     */
    static public String copyImageToTemp(AlbumSettings modele, ImageElement image) {
        String new_path;
        currentDir = getTempDirA(false);
        Applic.getMainFrame();
        if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
            ensureDir(currentDir);
        }

        new_path = "";

        //Pas de chemin d'origine en memoire ...
        if (!new File(image.getFolderPath()).exists()) {
            return "";
        }

        new_path = currentDir + image.getFilePath();

        //new_path  deja existant
        if (new File(new_path).exists()) {
            return new_path;

        }

        // copier vers le dossier temp (en A toujours)
        if (Formatter.copyFile(image.getFolderPath(), new_path) == -39) {
            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Impossible d'effectuer l'op\u00e9ration : le disque est satur\u00e9.");
        }
        // The temp path is returned even after copyFile reports -39 and the error dialog is shown.
        return new_path;

    }

    /**
     * Renames fileName to toName. Returns true when the source does not exist or the rename
     * succeeds. A failed rename shows two error dialogs and returns false.
     */
    public static boolean moveFile(String fileName, String toName, boolean toBak) {
        boolean result;
        File source;
        File cible;
        source = new File(fileName);

        if (!source.exists()) {
            return true;
        }

        cible = new File(toName);

        //si une copie existe deja ... l'effacer
        if (cible.exists()) {
            // With toBak, an existing backup is first copied to a name stamped with its
            // last-modified time, so trip_bak.bak becomes trip_bak plus a ddMMyyyy-HHmmss stamp
            // plus .bak. If the time cannot be read, the current time is used.
            if (toBak) {
                String versionID = null;
                try {
                    FileTime time = Files.getLastModifiedTime(cible.toPath());
                    SimpleDateFormat formate = new SimpleDateFormat("ddMMyyyy-HHmmss");
                    versionID = formate.format(new Date(time.toMillis()));

                } catch (IOException ex) {
                    SimpleDateFormat formate = new SimpleDateFormat("ddMMyyyy-HHmmss");
                    versionID = formate.format(new Date());
                    Logger.getLogger(AlbumStorage.class.getName()).log(Level.SEVERE, null, ex);
                }

                // The stamp is inserted at _bak., which makeBackupName always produces.
                String fileName2 = toName.replace("_bak.", "_bak" + versionID + ".");

                File copy = new File(fileName2);
                try {
                    Files.copy(cible.toPath(), copy.toPath());

                } catch (IOException ex) {
                    Applic.getLogger().warning("echec copie fichier bak en fichier intermediaire :" + ex.getMessage());
                }

            }
            // The existing target is deleted whether or not the stamped copy succeeded.
            cible.delete();

        }

        if (source.renameTo(new File(toName))) {
            result = true;
        } else {
            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Erreur Grave renameto !  (" + source.getAbsolutePath() + " en " + toName + ")");
            Applic.getLogger().severe("Erreur Grave renameto !  (" + source.getAbsolutePath() + " en " + toName + ")");

            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Attention .. Document non sauvegard\u00e9 !  ");
            return false;
        }
        return result;
    }

    /*
    *   Cree la vignette jpg a partir de sourcePath et renseigne
    *   les dimensions (et le pdf) dans le ImageElement.
    *   Retourne la vignette creee, ou null.
     */
    static public BufferedImage createThumbnail(String sourcePath, ImageElement multiLayersImage) {
        // Writes a thumbnail next to the source as name__bd_.jpg, scaled with a limit of 600: PNG
        // sources go to an ARGB image, others to RGB. PDFs and files already carrying the marker
        // yield no thumbnail, so the result is null. If an element is given, the decoded width and
        // height are stored on it, and for a PDF with loader bytes available, those bytes too.
        int maxSize = 600;
        BufferedImage bufferedImage = null;
        BufferedImage thumbnail = null;

        File fileIn = new File(sourcePath);
        if (fileIn != null && fileIn.isFile()) {
            String filePath = fileIn.getName();
            bufferedImage = (BufferedImage) ImageLoader.readImageSafe(fileIn);
            if (filePath.toLowerCase().endsWith(".pdf") && ImageLoader.pdfBytes != null && multiLayersImage != null) {
                multiLayersImage.setPdfBytes(ImageLoader.pdfBytes);

                multiLayersImage.setPdfWidth(bufferedImage.getWidth(null));
                multiLayersImage.setPdfHeight(bufferedImage.getHeight(null));

            } else {
                if (bufferedImage != null && multiLayersImage != null) {
                    multiLayersImage.setPdfWidth(bufferedImage.getWidth(null));
                    multiLayersImage.setPdfHeight(bufferedImage.getHeight(null));
                }

                // A name that getThumbnailPath cannot convert, one without a dot, is skipped by
                // the empty-string check below.
                if (!filePath.toLowerCase().endsWith(".pdf") && !filePath.contains(thumbnailMarker)
                        && bufferedImage != null) {
                    thumbnail = null;
                    if (filePath.toLowerCase().endsWith(".png")) {
                        thumbnail = bsd.albumphoto.util.ImageUtil.scaleToArgb(bufferedImage, maxSize);
                    } else {
                        thumbnail = bsd.albumphoto.util.ImageUtil.scaleToRgb(bufferedImage, maxSize);
                    }

                    if (thumbnail != null) {
                        String thumbnailPath = getThumbnailPath(fileIn.getAbsolutePath());
                        if (!thumbnailPath.equals("")) {
                            ImageLoader.writeJpeg(thumbnail, new File(thumbnailPath));
                        }
                    }
                }
            }
        }
        return thumbnail;

    }

    /**
     * Calls createThumbnail with no element on every entry of the directory, so only thumbnail
     * files are produced and no element changes.
     */
    static private void refreshFolderImages(String sourcePath) {

        File[] imagesList = new File(sourcePath).listFiles();
        if (imagesList != null) {
            for (int i = 0; i < imagesList.length; i++) {
                File file = imagesList[i];
                createThumbnail(file.getAbsolutePath(),null);

            }
        }

    }

    public static void cleanupTempFiles() {
        //nettoyage des fichiers images dans le temp

        //supprimer les jpg/png (et les pdf en mode secondaire) du dossier temp
        //seulement si aucune image du modele n'y fait plus reference
        String dirPath, filePath;
        boolean trouve;
        String refs[];
        String ext;
        ImageElement image;

        // Scans temp A against the album's current model. A file is kept if it is a thumbnail or
        // equals temp A plus the first-layer image path of some frame. Backslashes are turned into
        // slashes on both sides so Windows paths compare equal.
        dirPath = getTempDirA(false);
        AlbumSettings modele = Applic.getAlbum().getCurrentModel();
        File[] lstfiles = new File(dirPath).listFiles();

        if (lstfiles != null) {
            for (int index = 0; index < lstfiles.length; index++) {

                filePath = lstfiles[index].getAbsolutePath();
                filePath = filePath.replaceAll("[\\\\]", "/");

                trouve = false;

                if (isThumbnailFile(filePath)) {
                    trouve = true;
                }

                for (int lp = 0; lp < modele.getPages().getPageCount() && trouve == false; lp++) {
                    Page page_source;
                    page_source = modele.getPages().getPage(lp);

                    for (Iterator iterator = page_source.getItems().iterator(); iterator.hasNext() && trouve == false;) {
                        LayoutElement element = (LayoutElement) iterator.next();
                        image = PageEditor.firstLayer(element);

                        if (image != null && image.hasImage()) {
                            if (filePath.equals((dirPath + image.getFilePath()).replaceAll("[\\\\]", "/"))) {
                                trouve = true;
                            }
                        }

                    }

                }

                if (trouve == false) {

                    // The extension is the text after the last dot, lower-cased, e.g. IMG.JPG
                    // gives jpg. A removed jpg or png also takes its __bd_ thumbnail with it; a
                    // PDF is removed only in secondary mode, and other files stay.
                    refs = filePath.split("\\.");
                    ext = refs[refs.length - 1];
                    ext = ext.toLowerCase();

                    if (ext.equals("jpg") || ext.equals("png")) {
                        new File(filePath).delete();
                        //suppression thumbnail
                        String tmb = getThumbnailPath(filePath);
                        new File(tmb).delete();
                    }
                    if (ext.equals("pdf")) {
                        Applic.getMainFrame();
                        if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
                            new File(filePath).delete();
                        }

                    }

                }

            }
        }

    }

    /**
     * Copies the source image file and its thumbnail from the source element's document directory
     * into the destination's, under the destination image's path. Does nothing when the source has
     * no image, when both directories are the same, or when either is missing. The source files
     * are not removed, and copy results are not checked.
     */
    static public void moveImage(ImageElement source, ImageElement destination) {
        String sourceDir;
        String targetDir;
        String sourcePath;
        String cibledPath;

        sourceDir = getDocumentDir(source.getBaseElement().albumSettings);
        targetDir = getDocumentDir(destination.getBaseElement().albumSettings);

        if (!source.hasImage()) {
            return;
        }

        if (!sourceDir.equals(targetDir) && new File(sourceDir).exists() && new File(targetDir).exists()) {

            sourcePath = getThumbnailPath(sourceDir + source.getFilePath());
            cibledPath = getThumbnailPath(targetDir + destination.getFilePath());
            Formatter.copyFile(sourcePath, cibledPath);

            sourcePath = sourceDir + source.getFilePath();
            cibledPath = targetDir + destination.getFilePath();
            Formatter.copyFile(sourcePath, cibledPath);

        }

    }

    /**
     * Works like moveImage, but the target is the given model's directory and the file keeps the
     * image's own relative path.
     */
    static public void moveImageToDocument(ImageElement image, AlbumSettings destDocumentModel) {
        String sourceDir;
        String targetDir;
        String sourcePath;
        String cibledPath;

        sourceDir = getDocumentDir(image.getBaseElement().albumSettings);
        targetDir = getDocumentDir(destDocumentModel);

        if (!image.hasImage()) {
            return;
        }

        if (!sourceDir.equals(targetDir) && new File(sourceDir).exists() && new File(targetDir).exists()) {

            sourcePath = getThumbnailPath(sourceDir + image.getFilePath());
            cibledPath = getThumbnailPath(targetDir + image.getFilePath());
            Formatter.copyFile(sourcePath, cibledPath);

            sourcePath = sourceDir + image.getFilePath();
            cibledPath = targetDir + image.getFilePath();
            Formatter.copyFile(sourcePath, cibledPath);

        }

    }

    /**
     * Reads the __bd_ JPEG that sits beside the image in its base element's document directory,
     * through readImageSafe.
     */
    static public Image getThumbnail(ImageElement image) {
        String documentDir;
        String thumbnailPath;
        Image iRet = null;
        File fthumbnail;

        documentDir = getDocumentDir(image.getBaseElement().albumSettings);

        thumbnailPath = getThumbnailPath(documentDir + image.getFilePath());
        fthumbnail = new File(thumbnailPath);
        iRet = ImageLoader.readImageSafe(fthumbnail);

        return iRet;
    }

    /**
     * Loads the full-size file rather than its thumbnail, through loadImageWithProfile.
     */
    static public Image getFullImage(ImageElement image) {
        String documentDir;
        String filePath;
        Image iRet = null;
        File ffull;

        documentDir = getDocumentDir(image.getBaseElement().albumSettings);

        filePath = documentDir + image.getFilePath();
        ffull = new File(filePath);
        iRet = ImageLoader.loadImageWithProfile(ffull);

        return iRet;
    }

    /**
     * Swaps the text after the last dot for __bd_.jpg, e.g. /t/photo.png becomes
     * /t/photo__bd_.jpg. A path with no dot gives an empty string.
     */
    static public String getThumbnailPath(String path) {
        String rpath = "";

        int lastPoint = path.lastIndexOf(".");
        if (lastPoint >= 0) {
            rpath = path.substring(0, lastPoint);
            rpath += thumbnailMarker + ".jpg";
        }

        return rpath;
    }

    /**
     * The marker holds no regex metacharacters, so replaceAll acts as a literal removal of every
     * occurrence, e.g. photo__bd_.jpg gives photo.jpg.
     */
    static public String stripThumbnailMarker(String filename) {

        return filename.replaceAll(thumbnailMarker, "");
    }

    /**
     * The test is case-sensitive on the name's ending, so photo__bd_.JPG does not count as a
     * thumbnail.
     */
    static public boolean isThumbnailFile(String filename) {
        if (filename.endsWith(thumbnailMarker + ".jpg")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Repertoire général temp_a (Normal)
     */
    static public String getTempDirA(boolean unique) {
        // The path is computed once and cached; unique=true replaces it with a path stamped with
        // the time of day to the millisecond. Only the string is built here; ensureDir creates the
        // folder.
        String dateCde;

        //aujourd'hui
        if (tempDirA.equals("") || unique) {
            dateCde = new SimpleDateFormat("HHmmssSSS").format(new Date());

            tempDirA = Applic.getHiddenAppDirectory() + "/" + tempAPrefix + "_" + dateCde + "/";

        }
        return tempDirA;
    }

    /**
     * Caches the temp_d path the same way as getTempDirA; resolveDir returns it for LAYOUT_ONE.
     */
    static public String getTempDirD(boolean uniq) {
        String dateCde;

        //aujourd'hui
        if (tempDirD.equals("") || uniq) {
            dateCde = new SimpleDateFormat("HHmmssSSS").format(new Date());

            tempDirD = Applic.getHiddenAppDirectory() + "/" + tempDPrefix + "_" + dateCde + "/";

        }
        return tempDirD;
    }

    /**
     * repertoire general temp_c (formule C)
     */
    static public String getTempDirC(boolean uniq) {
        // Caches the temp_c path; resolveDir returns it for LAYOUT_THREE.
        String dateCde;

        //aujourd'hui
        if (tempDirC.equals("") || uniq) {
            dateCde = new SimpleDateFormat("HHmmssSSS").format(new Date());

            tempDirC = Applic.getHiddenAppDirectory() + "/" + tempCPrefix + "_" + dateCde + "/";

        }
        return tempDirC;
    }

    /**
     * repertoire générale pour sauvegarde des bsd.xml
     */
    static public String getSavedXmlDir() {
        // Unlike the temp folders, this path has no time stamp, is created with mkdir on first
        // call, and is not removed by cleanupTempDirs.
        if (savedXmlDir.equals("")) {
            savedXmlDir = Applic.getHiddenAppDirectory() + "/" + savedXmlPrefix + "/";

            File fSavedXmlDir = new File(savedXmlDir);
            if (!fSavedXmlDir.exists()) {
                fSavedXmlDir.mkdir();
            }
        }

        return savedXmlDir;
    }

    /**
     * Caches the temp_p path; resolveDir returns it for LAYOUT_TWO.
     */
    static public String getTempDirP(boolean uniq) {
        //repertoire pour les fichiers temp de la formule P
        String dateCde;

        //aujourd'hui
        if (tempDirP.equals("") || uniq) {
            dateCde = new SimpleDateFormat("HHmmssSSS").format(new Date());

            tempDirP = Applic.getHiddenAppDirectory() + "/" + tempPPrefix + "_" + dateCde + "/";

        }
        return tempDirP;
    }

    /**
     * Caches the temp_perso path; resolveDir returns it for locked models without a subject.
     */
    static public String getTempDirPerso(boolean uniq) {
        //aujourd'hui
        String dateCde;

        //repertoire pour les fichiers temp des documents perso
        if (tempDirPerso.equals("") || uniq) {
            dateCde = new SimpleDateFormat("HHmmssSSS").format(new Date());

            tempDirPerso = Applic.getHiddenAppDirectory() + "/" + tempPersoPrefix + "_" + dateCde + "/";

        }
        return tempDirPerso;
    }

    /**
     * Builds a new temp_ path on each call, with no caching and no folder creation; two calls in
     * the same millisecond give the same path.
     */
    static public String getTempDir() {
        String dateCde;

        dateCde = new SimpleDateFormat("HHmmssSSS").format(new Date());
        return Applic.getHiddenAppDirectory() + "/temp_" + dateCde + "/";

    }

    /**
     * repertoire a partir du modele de l'album
     */
    static public String getDocumentDir(AlbumSettings modele) {

        // A non-unique lookup, so repeated calls return the cached directory.
        String dir;
        dir = resolveDir(modele, false);
        return dir;

    }

    /**
     * Chooses in priority order: temp A for a null model or secondary mode, then a non-empty
     * subject, then temp_perso if the model is locked, then the folder for the album type. Any
     * other type gives an empty string. uniq reaches only the temp getters; a subject path is
     * returned as is.
     */
    static public String resolveDir(AlbumSettings modele, boolean uniq) {

        //aujourd'hui
        String dir_doc;
        if (modele == null) {
            dir_doc = getTempDirA(uniq);
            return dir_doc;
        }

        //mode secondaire : dossier temp local
        Applic.getMainFrame();
        if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
            return getTempDirA(uniq);
        }

        //standard
        if (!modele.getSubject().equals("")) {
            return modele.getSubject();
        }

        //document verrouille : dossier perso
        if (modele.isLocked()) {
            return getTempDirPerso(uniq);
        }

        //en formule A 
        if (modele.getAlbumType() == Applic.LAYOUT_FOUR) {
            return getTempDirA(uniq);
        }

        if (modele.getAlbumType() == Applic.LAYOUT_ONE) {
            //en formule D
            return getTempDirD(uniq);

        }

        //en formule C
        if (modele.getAlbumType() == Applic.LAYOUT_THREE) {
            return getTempDirC(uniq);
        }

        //en formule P
        if (modele.getAlbumType() == Applic.LAYOUT_TWO) {
            return getTempDirP(uniq);
        }

        return "";

    }

    /**
     * mkdir creates only the last path component, so with a missing parent the directory is not
     * created and no error is raised.
     */
    public static void ensureDir(String tmpDir) {
        if (!(new File(tmpDir)).exists()) {
            (new File(tmpDir)).mkdir();
        }

    }

    /**
     * Deletes the directory recursively through commons-io. An IOException is only logged, so some
     * files can remain.
     */
    public static void deleteDir(String dirPath) {
        File filedirToDelete = new File(dirPath);

        if (filedirToDelete.exists()) {

            try {
                FileUtils.deleteDirectory(filedirToDelete);

            } catch (IOException ex) {
                Applic.getLogger().log(Level.SEVERE, "suppression fichiers temporaires à l''ouverture :{0}", ex.getMessage());
            }

        }

    }

    /**
     * Deletes the five cached temp folders, computing any path not cached yet. If temp A survives
     * the delete, it is renamed to a fixed temp_a folder with no time stamp, which deleteTempA
     * removes.
     */
    public static void cleanupTempDirs() {

        deleteDir(getTempDirA(false));
        //renommer le dossier temp_a s'il existe encore
        File filedirToDelete = new File(getTempDirA(false));
        if (filedirToDelete != null && filedirToDelete.exists()) {
                filedirToDelete.renameTo(new File(Applic.getHiddenAppDirectory() + "/" + tempAPrefix + "/"));
        }

        deleteDir(getTempDirD(false));

        deleteDir(getTempDirC(false));

        deleteDir(getTempDirP(false));

        deleteDir(getTempDirPerso(false));

    }

    public static void deleteTempA() {
        deleteDir(Applic.getHiddenAppDirectory() + "/" + tempAPrefix + "/");

    }

    /**
     * Recursively deletes the model's document directory; when the model has a subject, that is
     * the subject directory itself.
     */
    static public void clearDocTemp(AlbumSettings modele) {
        String dirPath;
        File filedirToDelete;

        dirPath = getDocumentDir(modele);
        filedirToDelete = new File(dirPath);
        if (filedirToDelete != null) {
            Formatter.deleteRecursively(filedirToDelete);

        }

    }

    /**
     * Empties temp A by deleting it and then recreating the folder under the same cached path.
     */
    static public void clearTempDir() {

        File filedirToDelete;

        filedirToDelete = new File(getTempDirA(false));
        if (filedirToDelete != null) {
            Formatter.deleteRecursively(filedirToDelete);
            ensureDir(getTempDirA(false));
        }

    }

    /**
     * Returns the cached temp_d path without computing it, so it is empty until getTempDirD has
     * run.
     */
    static public String getTempDirDPath() {
        return tempDirD;
    }

    static public String getBackupPath(AlbumSettings setting) {
        String bakPath = "";

        bakPath = makeBackupName(new File(setting.getFilePath()).getParent(), new File(setting.getFilePath()).getName());
        return bakPath;
    }

    /**
     * The literal text .acd and .bak is stripped before _bak.bak is appended, e.g. parent /albums
     * with trip.acd or trip.bak both give /albums/trip_bak.bak.
     */
    public static String makeBackupName(String parent, String documentName) {
        String bakPath = "";
        // remplace .bak ou .acd par un _bak.bak
        String tmpdocpathRoot = documentName.replace(".acd", "").replace(".bak", "");
        bakPath = parent + "/" + tmpdocpathRoot + "_bak.bak";
        return bakPath;
    }

}
