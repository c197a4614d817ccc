package bsd.albumphoto.util;

import albumphoto.album.AlbumSettings;
import albumphoto.album.AlbumStorage;
import albumphoto.gui.Applic;
import bsd.albumphoto.pdf.PdfGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Archives ZIP - compression des fichiers en un seul fichier et decompression.
 */
public class ZipArchive {

    /**
     * chemin du fichier archive
     */
    public String archivePath = "";
    /**
     * repertoire destination pour les fichiers decompresses
     */
    public String targetDirectory = "";
    /**
     * les chemins des fichiers a compresser
     */
    public String[] filePaths;

    /**
     * constructeur
     * @param nombre_fichiers_compresser nombre de fichiers a compresser
     */
    public ZipArchive(int nombre_fichiers_compresser) {
        // The array length is fixed here. compressSingleFile reads only filePaths[0], so it needs
        // at least one element, set before the call.
        filePaths = new String[nombre_fichiers_compresser];
    }

    static final int BUFFER_SIZE = 8192; // taille du tampon en memoire
    /**
     * extension archive ZIP.
     */
    private static final String ZIP_EXTENSION = ".zip";
    /**
     * niveau de compression : 0 pour aucune compression
     */
    private static final int COMPRESSION_LEVEL_NONE = 0;

    /**
     * flag d'abandon de la decompression lorsque la fenetre d'attente n'existe plus
     */
    public static boolean cancelOnClose = false;
    /**
     * valeur d'avancement de la compression (fichier1,2,3 ...)
     */
    static int progressValue = 0;
    /**
     * valeur maximum
     */
    static int progressMax = 0;
    /**
     * nom du document courant (projet)
     */
    public static String currentDocumentName = "";
    /**
     * derniere erreur de compression
     */
    public static String lastError = "";


    /**
     * methode de compression au format ZIP des fichiers du dossier temporaire vers archivePath.
     * @return true si la compression a reussi
     */
    public boolean compressDirectory() {

        try {
            FileOutputStream fichier_archive = new FileOutputStream(archivePath);
            CheckedOutputStream checksum = new CheckedOutputStream(fichier_archive, new Adler32());
            BufferedOutputStream buffer_archive = new BufferedOutputStream(checksum);
            ZipOutputStream zipfichier_archive = new ZipOutputStream(buffer_archive);
            zipfichier_archive.setMethod(ZipOutputStream.DEFLATED); // compression du stream DEFLATED ou STORED
            // DEFLATED at level 0 stores data in deflate blocks without compressing it, so the
            // archive is about the size of its inputs.
            zipfichier_archive.setLevel(COMPRESSION_LEVEL_NONE);
            byte buffer[] = new byte[BUFFER_SIZE];

            // recuperer les fichier du dossier temporaire
            String basedir = AlbumStorage.getTempDirA(false);
            // listFiles returns null when basedir is not a readable directory. The resulting
            // exception is caught and the method returns false.
            File fichiers[] = new File(basedir).listFiles();
            String fichier;
            for (int i = 0; i < fichiers.length; i++) {
                fichier = fichiers[i].getName();
                // Only top-level entries are archived. A subdirectory would make FileInputStream
                // throw, failing the whole compression.
                if (!AlbumStorage.isThumbnailFile(fichier)) {
                    FileInputStream fis = new FileInputStream(fichiers[i]);
                    BufferedInputStream buffer_fis = new BufferedInputStream(fis, BUFFER_SIZE);
                    ZipEntry entree = new ZipEntry(fichier);
                    zipfichier_archive.putNextEntry(entree);
                    int byteread;
                    while ((byteread = buffer_fis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        zipfichier_archive.write(buffer, 0, byteread);
                    }
                    zipfichier_archive.closeEntry();
                    buffer_fis.close();
                    fis.close();
                }
            }
            // Closing the zip stream writes the central directory and closes the whole chain, so
            // the later close calls on inner streams have nothing left to do.
            zipfichier_archive.close();
            buffer_archive.close();
            checksum.close();
            fichier_archive.close();
            // The Adler32 value covers the compressed archive bytes as written to disk, not the
            // original file contents. It stays readable after close.
            System.out.println("checksum: " + checksum.getChecksum().getValue());
            return true;
        } catch (Exception e) {
            // getMessage may be null, and then "null" is what gets logged.
            Applic.getLogger().severe(e.getMessage());
            return false;
        }
    }


    /**
     * methode de compression au format ZIP du single filePaths[0] vers fichier unique archivePath.
     * @return true si la compression a reussi
     */
    public boolean compressSingleFile() {
        try {
            FileOutputStream fichier_archive = new FileOutputStream(archivePath);
            CheckedOutputStream checksum = new CheckedOutputStream(fichier_archive, new Adler32());
            BufferedOutputStream buffer_archive = new BufferedOutputStream(checksum);
            ZipOutputStream zipfichier_archive = new ZipOutputStream(buffer_archive);
            zipfichier_archive.setMethod(ZipOutputStream.DEFLATED); // compression du stream DEFLATED ou STORED
            zipfichier_archive.setLevel(COMPRESSION_LEVEL_NONE);
            byte buffer[] = new byte[BUFFER_SIZE];

            // recuperer le fichier
                FileInputStream fis = new FileInputStream(filePaths[0]);
                BufferedInputStream buffer_fis = new BufferedInputStream(fis, BUFFER_SIZE);
                // replaceAll takes a regular expression, so the dot in ".zip" matches any
                // character. Every match in the name is replaced, not only the suffix: "album.zip"
                // gives "album" followed by documentExtension.
                ZipEntry entree = new ZipEntry((new File(archivePath)).getName().replaceAll(ZIP_EXTENSION, albumphoto.gui.Applic.documentExtension));
                zipfichier_archive.putNextEntry(entree);
                int byteread;
                while ((byteread = buffer_fis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zipfichier_archive.write(buffer, 0, byteread);
                }
                zipfichier_archive.closeEntry();
                buffer_fis.close();
            zipfichier_archive.close();
            buffer_archive.close();
            checksum.close();
            fichier_archive.close();
            System.out.println("checksum: " + checksum.getChecksum().getValue());
            return true;
        } catch (Exception e) {
            // lastError is set only by this method. Other failures only log.
            lastError = e.getMessage();
            Applic.getLogger().severe(e.getMessage());
            return false;
        }
    }


    /**
     * methode de compression du PDF PdfGenerator.savedPdfPath vers pdf (PdfGenerator.savedPdfPath : le dernier pdf cree) 
     *  archivePath le chemin du fichier archive
     * @return true si la compression a reussi
     */
    public boolean compressPdf() {

        try {
            FileOutputStream fichier_archive = new FileOutputStream(archivePath);
            CheckedOutputStream checksum = new CheckedOutputStream(fichier_archive, new Adler32());
            BufferedOutputStream buffer_archive = new BufferedOutputStream(checksum);
            ZipOutputStream zipfichier_archive = new ZipOutputStream(buffer_archive);
            zipfichier_archive.setMethod(ZipOutputStream.DEFLATED); // compression du stream DEFLATED ou STORED
            zipfichier_archive.setLevel(COMPRESSION_LEVEL_NONE);
            byte buffer[] = new byte[BUFFER_SIZE];

            // recuperer le fichier
            FileInputStream fis = new FileInputStream(PdfGenerator.savedPdfPath);
            BufferedInputStream buffer_fis = new BufferedInputStream(fis, BUFFER_SIZE);
            // The entry name is built from the file name of archivePath only, without its
            // directory part.
            ZipEntry entree = new ZipEntry((new File(archivePath)).getName().replaceAll(ZIP_EXTENSION, Applic.documentExtension));
            zipfichier_archive.putNextEntry(entree);
            int byteread;
            while ((byteread = buffer_fis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                zipfichier_archive.write(buffer, 0, byteread);
            }
            zipfichier_archive.closeEntry();
            buffer_fis.close();
            zipfichier_archive.close();
            buffer_archive.close();
            checksum.close();
            fichier_archive.close();
            // suprimer le PDF
            (new File(PdfGenerator.savedPdfPath)).delete();

            System.out.println("checksum: " + checksum.getChecksum().getValue());
            return true;
        } catch (Exception e) {
            Applic.getLogger().severe(e.getMessage());
            return false;
        }
    }

    /**
     * decompression de l'archive au format ZIP : archivePath le chemin du fichier archive, targetDirectory le repertoire destination
     * @param album_settings parametres de l'album
     * @return true si la decompression a reussi
     */
    public boolean extractDocument(AlbumSettings album_settings) {
        Applic.getLogger().info("nom_fichier_archive_zip:" + archivePath);
        int byteread;
        ZipInputStream zis = null;
        // The progress counters are static and shared with the compression methods, so they are
        // reset at each call.
        progressValue = 0;
        progressMax = 0;
        long byteTotal = 0;
        long byteReadCount = 0;

        // The size is kept in units of 1000 bytes so it fits the int range of the progress bar.
        // For example, a 2,500,000-byte archive gives a maximum of 2500.
        long archiveSize = (new File(archivePath)).length() / 1000;

        // The progress bar is sized only for document albums shown with a wait dialog. Other album
        // types only refresh state per file.
        if ((Applic.getAlbum().waitDialog != null) && (album_settings.getAlbumType()) == Applic.ALBUM_TYPE_DOCUMENT) {

            Applic.getAlbum().waitDialog.progressBar.setMinimum(0);
            Applic.getAlbum().waitDialog.progressBar.setMaximum((int) archiveSize);
            String message = Applic.getMessage("Message.attente.ouverture_document") + " " + currentDocumentName;
            Applic.getAlbum().waitDialog.messageLabel.setText(message);
        }
        ZipEntry entree = null;
        try {
            FileInputStream fis = new FileInputStream(archivePath);
            BufferedInputStream buffer_fis = new BufferedInputStream(fis);
            zis = new ZipInputStream(buffer_fis);

            // continuer == false : la decompression est abandonnee
            boolean continuer = false;
            // The loop runs only while continuer is true. It starts true unless cancelOnClose is set
            // for a document-type album whose wait dialog is already gone; in that case no entry
            // is read and the method still returns true.
            if (!cancelOnClose) {
                continuer = true;
            }
            if (cancelOnClose) {
                if ((album_settings.getAlbumType() != Applic.ALBUM_TYPE_DOCUMENT) || ((album_settings.getAlbumType() == Applic.ALBUM_TYPE_DOCUMENT) && (Applic.getAlbum().waitDialog != null))) {
                    continuer = true;
                }
            }

            // getNextEntry is evaluated before continuer. When continuer has turned false, one more entry
            // header is consumed before the loop exits.
            while (((entree = zis.getNextEntry()) != null) && continuer) {
                byte buffer[] = new byte[BUFFER_SIZE];
                if (entree.isDirectory()) {
                    entryFile(targetBase(), new File(targetDirectory + entree.getName())).mkdirs();
                } else {

                    String fichier = entree.getName();
                    // Only the last path segment is kept, so every file lands directly in
                    // targetDirectory. A name whose only "/" is at index 0 is left unchanged.
                    int i = fichier.lastIndexOf("/");
                    if (i > 0) {
                        fichier = fichier.substring(i + 1, fichier.length());
                    }

                    String nf = targetDirectory + fichier;
                    // The returned File is not used. The call is made only so that a name escaping
                    // targetBase throws before anything is written.
                    entryFile(targetBase(), new File(nf));

                    // An existing file is never overwritten. Its data is left unread, and the next
                    // getNextEntry call skips past it.
                    if (!(new File(nf)).exists()) {
                        FileOutputStream fichier_sortie = new FileOutputStream(nf);
                        BufferedOutputStream buffer_sortie = new BufferedOutputStream(fichier_sortie, BUFFER_SIZE);

                        while (((byteread = zis.read(buffer, 0, BUFFER_SIZE)) != -1) && continuer) {

                            buffer_sortie.write(buffer, 0, byteread);
                            byteReadCount += byteread;

                            // Closing the wait dialog is checked after every buffer so a large
                            // entry can be abandoned midway. The partly written file is still
                            // flushed and closed below.
                            if (cancelOnClose) {
                                if (album_settings.getAlbumType() == Applic.ALBUM_TYPE_DOCUMENT) {
                                    if ((Applic.getAlbum().waitDialog == null)) {
                                        continuer = false;
                                    }
                                }
                            }
                        }
                        buffer_sortie.flush();

                        buffer_sortie.close();

                        if (Applic.getAlbum().waitDialog != null) {
                            if (album_settings.getAlbumType() == Applic.ALBUM_TYPE_DOCUMENT) {
                                // Bytes read are divided by 1000 to match the unit of the maximum
                                // set from archiveSize. Read bytes are uncompressed while the
                                // maximum is compressed size, so the value can exceed it.
                                Applic.getAlbum().waitDialog.progressBar.setValue((int) byteReadCount / 1000);
                            } else {
                                Applic.refreshState();
                                if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
                                    Applic.getAlbum().waitDialog.messageLabel.setText(Applic.getMessage("Message.attente.ouverture_modele"));
                                }
                            }
                        }
                    }
                }
                // The same check is repeated after each entry, which covers entries that were
                // skipped or were directories.
                if (cancelOnClose) {
                    if (album_settings.getAlbumType() == Applic.ALBUM_TYPE_DOCUMENT) {
                        if ((Applic.getAlbum().waitDialog == null)) {
                            continuer = false;
                        }
                    }
                }
            }
            zis.close();

            // True is also returned when extraction was abandoned through the wait dialog.
            return true;
        } catch (Exception e) {
            // A null entree means the failure happened before the first entry header, for example
            // when the archive file cannot be opened.
            if (entree == null) {
                Applic.getLogger().severe("Erreur Decompression zip  " + archivePath + "  : entry est null " + e.getMessage());
            } else {
                Applic.getLogger().severe("Erreur Decompression zip  " + archivePath + "  : entry : " + entree.getName() + " " + e.getMessage());
            }

            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ex) {
                }

            }
            return false;
        }
    }

    /**
     * Decompression de l'archive au format ZIP contenant les modeles de page
     * @return true si la decompression a reussi
     */
    public boolean extractModels() {
        Applic.getLogger().info("DecompressionModeles : " + archivePath);
        try {
            int byteread;
            FileInputStream fis = new FileInputStream(archivePath);
            BufferedInputStream buffer_fis = new BufferedInputStream(fis);
            ZipInputStream zis = new ZipInputStream(buffer_fis);

            ZipEntry entree = null;

            while ((entree = zis.getNextEntry()) != null) {
                // getTime returns -1 when the entry has no time, which prints as just before the
                // epoch.
                Applic.getLogger().info("Extraction :" + entree.getName() + " date:" + new Date(entree.getTime()));
                byte buffer[] = new byte[BUFFER_SIZE];

                if (entree.isDirectory()) {
                    entryFile(targetBase(), new File(targetDirectory + entree.getName())).mkdirs();
                } else {
                    // Unlike extractDocument, the full entry path is kept here. Parent directories
                    // must already exist, either from earlier directory entries or on disk,
                    // because FileOutputStream does not create them.
                    File sortie = entryFile(targetBase(), new File(targetDirectory + entree.getName()));
                    FileOutputStream fichier_sortie = new FileOutputStream(sortie);
                    BufferedOutputStream buffer_sortie = new BufferedOutputStream(fichier_sortie, BUFFER_SIZE);

                    while ((byteread = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        buffer_sortie.write(buffer, 0, byteread);
                    }
                    fichier_sortie.flush();
                    buffer_sortie.flush();
                    fichier_sortie.close();
                    buffer_sortie.close();

                    // reporter la date de derniere modification de l'entree
                    File f = new File(targetDirectory + entree.getName());
                    if (f != null) {
                        f.setLastModified(entree.getTime());
                    }

                }
            }

            zis.close();

            return true;
        } catch (Exception e) {
            Applic.getLogger().severe("DecompressionModeles  " + e.getMessage());
            return false;
        }

    }

    /**
     * repertoire de base de targetDirectory
     * @return le repertoire destination
     */
    private File targetBase() {
        // An empty targetDirectory means the current working directory, so entryFile still has a
        // real base to compare against.
        return new File(targetDirectory.length() == 0 ? "." : targetDirectory);
    }

    /**
     * verifie que le fichier d'une entree reste dans le repertoire destination
     * @param base repertoire destination
     * @param target fichier de l'entree
     * @return target
     * @throws IOException si le fichier est hors du repertoire destination
     */
    private static File entryFile(File base, File target) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links. An entry named "../x" is
        // therefore compared by where it really lands, not by its spelling.
        String basePath = base.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is appended so that a sibling sharing the prefix is rejected. For example,
        // base "/a/b" must not accept "/a/bc/f", which it would with a plain startsWith on "/a/b".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // The base directory itself is accepted. Anything else must lie strictly below it, or the
        // whole extraction stops with an IOException.
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Entree hors du repertoire destination : " + target.getPath());
        }
        return target;
    }

    /**
     * choix du fichier resultat.
     * @param fileIn fichier a compresser
     * @param fileOut le resultat : le fichier compressé
     * @return fileOut
     * @throws IOException
     */
    private static File pickOutputFile(File fileIn, File fileOut)
            throws IOException {
        // The output file is returned unchanged.
        return fileOut;
    }

    /**
     * ajoute un fichier dans le zip, ajoute innerPath dans la structure du zip
     * @param outZip flux du fichier zip
     * @param innerPath le chemin du fichier
     * @param fileIn conenu du fichier
     * @throws IOException
     */
    private static final void addToZip(ZipOutputStream outZip, String innerPath, File fileIn)
            throws IOException {

        // Only plain files get an entry. A directory is walked but never added itself, and each
        // entry carries only its own file name, so nested files appear at the archive root.
        String name = new StringBuilder(fileIn.getName()).append(
                fileIn.isDirectory() ? '/' : "").toString();
        ZipEntry zipEntry = new ZipEntry(name);
        if (!fileIn.isDirectory()) {
            zipEntry.setSize(fileIn.length());
            zipEntry.setTime(fileIn.lastModified());
            outZip.putNextEntry(zipEntry);
        }

        if (fileIn.isDirectory()) {
            for (File child : fileIn.listFiles()) {
                addToZip(outZip, name.toString(), child);
            }
        } else {
            InputStream in = new BufferedInputStream(new FileInputStream(fileIn));
            try {
                byte[] bytes = new byte[BUFFER_SIZE];
                for (int bytesRead = -1;
                        -1 != (bytesRead = in.read(bytes));) {
                    outZip.write(bytes, 0, bytesRead);
                }
            } finally {
                in.close();
            }

            // One progress step is added per file written. The maximum is the file count passed to
            // zipFileWithProgress.
            if (Applic.getAlbum().waitDialog != null) {
                Applic.getAlbum().waitDialog.messageLabel.setText(Applic.getMessage("Message.attente.enregistrement_document") + " " + currentDocumentName);
                progressValue++;
                Applic.getAlbum().waitDialog.progressBar.setValue(progressValue);
            }

        }
    }

    /**
     * methode de compression au format ZIP.
     * @param fileIn le chemin du repertoire compresser
     * @param fileOut le chemin du fichier archive
     * @param compressionLevel niveau de compression
     * @throws java.io.IOException
     */
    public static void zipFile(File fileIn, File fileOut, int compressionLevel)
            throws IOException {
        // Canonical paths give a stable absolute form before the output stream is opened.
        fileIn = fileIn.getCanonicalFile();
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(pickOutputFile(fileIn,
                fileOut.getCanonicalFile())));
        outZip.setMethod(ZipOutputStream.DEFLATED);
        outZip.setLevel(compressionLevel);
        addToZip(outZip, "", fileIn);
        outZip.close();
    }

    /**
     * compression de fileIn vers lui-meme
     * @param fileIn fichier a compresser
     * @param compressionLevel niveau de compression
     * @throws java.io.IOException
     */
    public static void zipFile(File fileIn, int compressionLevel)
            throws IOException {
        zipFile(fileIn, fileIn, compressionLevel);
    }

    /**
     * compression de fileIn vers fileOut, niveau de compression 0
     * @param fileIn fichier a compresser
     * @param fileOut fichier archive
     * @throws java.io.IOException
     */
    public static void zipFile(File fileIn, File fileOut)
            throws IOException {
        zipFile(fileIn, fileOut, 0);
    }

    /**
     * compression de fileIn vers lui-meme, niveau de compression 0
     * @param fileIn fichier a compresser
     * @throws java.io.IOException
     */
    public static void zipFile(File fileIn)
            throws IOException {
        zipFile(fileIn, fileIn, 0);
    }

    /**
     * compression avec affichage de l'avancement dans la fenetre d'attente
     * @param source chemin a compresser
     * @param target chemin du fichier archive
     * @param nbfichier nombre de fichiers (valeur maximum de l'avancement)
     * @param compressionLevel niveau de compression
     * @throws java.io.IOException
     */
    public static void zipFileWithProgress(String source, String target, int nbfichier, int compressionLevel)
            throws IOException {

        // The counters are reset before each run because they are static and shared with
        // extraction.
        progressValue = 0;
        progressMax = nbfichier;
        if (Applic.getAlbum().waitDialog != null) {
            Applic.getAlbum().waitDialog.progressBar.setMinimum(0);
            Applic.getAlbum().waitDialog.progressBar.setMaximum(progressMax);
        }
        File fileIn = new File(source);
        File fileOut = new File(target);
        zipFile(fileIn, fileOut, compressionLevel);
    }

    /**
     * compression de src vers lui-meme
     * @param src chemin a compresser
     * @param compressionLevel niveau de compression
     * @throws java.io.IOException
     */
    public static void zipFile(String src, int compressionLevel)
            throws IOException {
        File fileIn = new File(src);
        File fileOut = new File(src);
        zipFile(fileIn, fileOut, compressionLevel);
    }

    /**
     * compression avec affichage de l'avancement, niveau de compression 0
     * @param source chemin a compresser
     * @param target chemin du fichier archive
     * @param nbfichier nombre de fichiers (valeur maximum de l'avancement)
     * @throws java.io.IOException
     */
    public static void zipFileWithProgress(String source, String target, int nbfichier)
            throws IOException {

        progressValue = 0;
        progressMax = nbfichier;
        if (Applic.getAlbum().waitDialog != null) {
            Applic.getAlbum().waitDialog.progressBar.setMinimum(0);
            Applic.getAlbum().waitDialog.progressBar.setMaximum(progressMax);

        }
        File fileIn = new File(source);
        File fileOut = new File(target);
        zipFile(fileIn, fileOut, 0);
    }

    /**
     * compression de src vers lui-meme, niveau de compression 0
     * @param src chemin a compresser
     * @throws java.io.IOException
     */
    public static void zipFile(String src)
            throws IOException {
        File fileIn = new File(src);
        File fileOut = new File(src);
        zipFile(fileIn, fileOut, 0);
    }

    /**
     * unzipFile(File fileIn, File dirOut, boolean deleteonExit);
     * @param fileIn
     * @param dirOut
     * @param deleteonExit
     * @throws java.io.IOException
     */
    public static void unzipFile(File fileIn, File dirOut, boolean deleteonExit)
            throws IOException {
        ZipInputStream zIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileIn.getCanonicalFile())));
        try {
            ZipEntry zipEntry;
            String name;
            while (null != (zipEntry = zIn.getNextEntry())) {
                name = zipEntry.getName();
                // entryFile canonicalizes dirOut itself. An entry outside dirOut aborts the whole
                // unzip, and the entries already written stay on disk.
                File fileOut = entryFile(dirOut, new File(dirOut.getCanonicalPath(), name));
                //if file exist delete it
                if (fileOut.exists()) {
                    // The result of delete is ignored. A non-empty directory is not removed, and
                    // mkdirs then simply finds it present.
                    fileOut.delete();
                }

                if (zipEntry.isDirectory()) {
                    //if its a directory, create it
                    fileOut.mkdirs();
                } else {
                    //else write the file
                    fileOut.getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(fileOut));
                    try {
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while (-1 != (len = zIn.read(buffer))) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        // A partly written file is removed before the error propagates, so no
                        // truncated file is left under its name.
                        fileOut.delete();
                        throw e;
                    }
                }
            }
        } finally {
            zIn.close();
        }

        // The source is deleted only after every entry has been extracted. Any exception above
        // skips this.
        if (deleteonExit) {
            fileIn.delete();
        }
    }

    /**
     * public static void unzipFile(String sourceFile, String outputDir, boolean deleteonExit)
     * @param sourceFile
     * @param outputDir
     * @param deleteonExit
     * @throws java.io.IOException
     */
    public static void unzipFile(String sourceFile, String outputDir, boolean deleteonExit)
            throws IOException {
        File fileIn = new File(sourceFile);
        File dirOut = new File(outputDir);
        unzipFile(fileIn, dirOut, deleteonExit);
    }

    /**
     * public static void unzipFile(String sourceFile, String outputDir)
     * @param sourceFile
     * @param outputDir
     * @throws java.io.IOException
     */
    public static void unzipFile(String sourceFile, String outputDir)
            throws IOException {
        File fileIn = new File(sourceFile);
        File dirOut = new File(outputDir);
        unzipFile(fileIn, dirOut, false);
    }

    /**
     * public static void unzipFile(File fileIn, boolean deleteonExit) , Unzip files into the parent directory :
     * @param fileIn
     * @param deleteonExit
     * @throws java.io.IOException
     */
    public static void unzipFile(File fileIn, boolean deleteonExit)
            throws IOException {
        // Entries go next to the archive, in the directory containing its canonical path.
        unzipFile(fileIn, fileIn.getCanonicalFile().getParentFile(), deleteonExit);
    }

    /**
     * public static void unzipFile(String filename, boolean deleteonExit)
     * @param sourceFile
     * @param deleteonExit
     * @throws java.io.IOException
     */
    public static void unzipFile(String sourceFile, boolean deleteonExit)
            throws IOException {
        File fileIn = new File(sourceFile);
        unzipFile(fileIn, deleteonExit);
    }

    /**
     * Unzip files into the parent directory :  public static void unzipToParent(File fileIn)
     * @param fileIn
     * @throws java.io.IOException
     */
    public static void unzipToParent(File fileIn)
            throws IOException {
        unzipFile(fileIn, fileIn.getCanonicalFile().getParentFile(), false);
    }

    /**
     * public static void unzipToParent(String filename)
     * @param sourceFile
     * @throws java.io.IOException
     */
    public static void unzipToParent(String sourceFile)
            throws IOException {
        File fileIn = new File(sourceFile);
        unzipToParent(fileIn);
    }
}
