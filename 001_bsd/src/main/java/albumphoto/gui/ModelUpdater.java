/*
 * Keeps the local model, texture and typography folders and a price file in step with a remote
 * server. checkForUpdates fetches each remote version file into one shared temporary path and
 * compares its first line with the local copy. If any is newer, runUpdates shows a modal wait
 * dialog while a worker thread repeats each comparison, applies the matching update and then swaps
 * the fetched version file in as the new local one. Full updates download a zip over HTTP POST and
 * extract it, keeping a backup folder to roll back to. Partial model updates compare an FTP
 * listing of pages and documents with local file dates, download what differs and delete files no
 * longer listed. The shared temporary version path, the static progress dialog and the static
 * updateRequired flag tie these steps together, so each swap must follow its own comparison with
 * no other comparison in between.
 */
package albumphoto.gui;

import bsd.albumphoto.DocumentException;
import bsd.albumphoto.gui.dialogue.Assistant;
import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.ZipArchive;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class ModelUpdater
{
    /**
     * Version file names serve both as file names in the config directory and as the last segment
     * of the server URL. The zip names below are used only on the server side, since downloads
     * land locally in temp.zip or tempmodels.zip.
     */
    public static String versionModelsFile = "version_models.txt";
    public static String versionModelsUpdateFile = "version_models_update.txt";
    public static String versionTexturesFile = "version_textures.txt";
    public static String versionTyposFile = "version_typos.txt";
    public static String modelsZipFile = "models.zip";
    public static String modelsUpdateZipFile = "models_update.zip";
    public static String texturesZipFile = "textures.zip";
    public static String typosZipFile = "typos.zip";
    /**
     * Path of the temporary copy of a server version file. compareVersion fills it,
     * swapVersionFile consumes it by renaming, and applyUpdate deletes it on failure so the swap
     * that follows does nothing. It stays empty until checkForUpdates or the update worker sets
     * it.
     */
    public String serverVersionFile = "";
    public static String prixXmlFile = "prix.xml";
    public static String prixXsdFile = "prix.xsd";
    public String localeSuffix = "";
    /**
     * Static, so it outlives instances; updatePriceFile sets it, and a failed download with no
     * earlier file to restore leaves it unchanged.
     */
    public static boolean prixFileAvailable = false;
    static Logger logger = Logger.getLogger(ModelUpdater.class.getName());
    //=== ftp ====
    public static String serverHost = "", serverLogin = "", serverPassword = "", serverDirectory = "", modelsDirectory = Applic.getModelsPath();
    /**
     * Default port until initFtpConfig reads it from a system property. Like the host, login,
     * password and directory above, it is static and rewritten on every FTP pass, while
     * modelsDirectory above is read once when the class loads.
     */
    public static int serverPort = 21;
    //== traitement global ===
    public static boolean updateRequired = false;

    FTPClient ftpClient = null;
    /**
     * Shared with fetchFromServer and runFtpOperations, which write transfer text into its message
     * label.
     */
    public static Attente progressDialog = null;

    //================================================
    public ModelUpdater()
    //================================================
    {
        // Lowercased default locale, e.g. en_US becomes en_us and then the suffix _en_us appended
        // to the app name in server URLs; a plain fr locale, or the one app name tested below,
        // gets no suffix.
        localeSuffix = Locale.getDefault().toString().toLowerCase();
        if(!localeSuffix.equals("fr") && !AppConstants.appName.equals("EasyCreation"))
            localeSuffix = "_" + localeSuffix;
        else
            localeSuffix = "";
    }
    //================================================
    public void checkForUpdates()
    //================================================
    {
        //--------------
        serverVersionFile = Applic.getConfigPath() + "/temp_version_serveur.txt";
        // Clears a server copy left from an earlier run before any comparison takes place.
        new File(serverVersionFile).delete();


        // The || stops at the first component found newer, so later version files are not fetched
        // here; the worker in runUpdates compares each of them again. A failed fetch returns a
        // negative code rather than 1, so it never starts an update.
        if(compareVersion(versionModelsFile)==1 || compareVersion(versionModelsUpdateFile)==1 || compareVersion(versionTexturesFile)==1 || compareVersion(versionTyposFile)==1)
            runUpdates();

        // runUpdates returns only after its modal dialog closes, so the price refresh always
        // follows the model updates, and it also runs when no update was needed.
        if(AppConstants.flagOff!=1)
            updatePriceFile();
    }
    //==========================================================
    public int swapVersionFile(String refFile)
    //==========================================================
    {
        // Marks a component as up to date by renaming the server copy from the last compareVersion
        // onto the local version file. When that copy is missing, because a fetch failed or
        // applyUpdate deleted it after an error, nothing changes and the next check offers the
        // update again. The old local file is first moved to a tt_ name so the target name is
        // free, then deleted; rename failures are only printed, and the result is always 0.
        String localVersionFile = Applic.getConfigPath() + "/" + refFile;
        String localVersionTemp = Applic.getConfigPath() + "/tt_" + refFile;
        if(!new File(serverVersionFile).exists())
            return 0;

        if(!new File(localVersionFile).renameTo(new File(localVersionTemp)))
            System.out.println("Impossible de renommer le fic "+localVersionFile+" en "+localVersionTemp);
        if(!new File(serverVersionFile).renameTo(new File(localVersionFile)))
            System.out.println("Impossible de renommer le fic "+serverVersionFile+" en "+localVersionFile);

        new File(localVersionTemp).delete();
        return 0;
    }

    //===================================
    public int runUpdates()
    //===================================
    {
        //-----------------------------
        progressDialog = new Attente(Applic.getMainFrame(), true);
        progressDialog.setModal(true);
        // Runs every check and update off the event thread. Each step fetches its version file
        // again because the previous swap renamed the shared copy away.
        final Thread worker = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Setting the path again means the worker does not depend on checkForUpdates
                    // having run first.
                    serverVersionFile = Applic.getConfigPath() + "/temp_version_serveur.txt";
                    //-----------------------
                    if(compareVersion(versionModelsFile)==1)
                    {
                        Assistant.clearDocumentTypePreferences();
                        logger.info("lancement mise à jour totale des modèles");
                        // applyUpdate(1) is MODELS_UPDATE: it downloads and extracts the complete
                        // models zip.
                        applyUpdate(1);
                        logger.info("mise à jour fichier reference pour la mise à jour totale");
                        // Runs even when applyUpdate failed; the swap then finds no server copy
                        // and leaves the local version unchanged.
                        swapVersionFile(versionModelsFile);

                        // Recording the partial-update version here makes the partial check below
                        // find nothing newer, so the FTP pass is skipped after a full update.
                        if(compareVersion(versionModelsUpdateFile)==1)
                        {
                            //-----------------------------------------------
                            //si la mise à jour auto a été téléchargée, on ne s'occupe des mises à jour locales
                            logger.info("mise à jour fichier reference pour les mises à jour partielles");
                            swapVersionFile(versionModelsUpdateFile);
                        }
                    }

                    if(compareVersion(versionModelsUpdateFile)==1)
                    {
                        Assistant.clearDocumentTypePreferences();
                        logger.info("lancement mise à jour partielle des modèles");
                        // The partial update goes through FTP rather than a zip, and runFtpUpdate
                        // may itself fall back to a full zip update.
                        runFtpUpdate(MODELS_UPDATE_JAR);
                        // The swap depends only on the server copy still existing; runFtpUpdate
                        // removes it only through a failed full-update fallback.
                        swapVersionFile(versionModelsUpdateFile);
                    }

                    //-----------------------
                    if(compareVersion(versionTexturesFile)==1)
                    {
                        // Textures and typography follow the same fetch-then-swap pattern, each
                        // into its own folder.
                        applyUpdate(TEXTURES_UPDATE);
                        swapVersionFile(versionTexturesFile);
                    }
                    //-----------------------
                    if(compareVersion(versionTyposFile)==1)
                    {
                        applyUpdate(TYPOS_UPDATE);
                        swapVersionFile(versionTyposFile);
                    }
                }
                finally
                {
                    // Disposing in finally closes the modal dialog even if an update throws, which
                    // releases the blocked setVisible call.
                    progressDialog.dispose();
                }
            }
        };
        // the worker starts once the dialog shows, so its dispose always closes a shown dialog
        progressDialog.addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowOpened(java.awt.event.WindowEvent e)
            {
                worker.start();
            }
        });

        // The dialog is modal, so this call blocks until the worker disposes it; runUpdates
        // therefore returns 0 only after all updates finish.
        progressDialog.setVisible(true);

        return 0;
    }

    /**
     * Update kinds for applyUpdate. Each one selects the server zip name, and textures and
     * typography also select a different target folder.
     */
    public static final int MODELS_UPDATE = 1;
    public static final int TEXTURES_UPDATE = 2;
    public static final int TYPOS_UPDATE = 3;
    public static final int MODELS_UPDATE_JAR = 4;
    //E=========================
    public int applyUpdate(int type)
    //==========================
    {
        //---Identification de la maj ---
        Applic.getLogger().info("ExecuteMaj type:"+type);
        try
        {
            // The target folder defaults to the models path. The download lands in the config
            // directory as temp.zip, or as tempmodels.zip for a full models update. For
            // TEXTURES_UPDATE the URL is serverUrl, then the app name with spaces turned into
            // underscores, then the locale suffix, then /modeles/textures.zip, and the folder is
            // the textures path.
            String modelsDirectory = Applic.getModelsPath();
            //==========================
            String localZip = "temp.zip", serverZip = null;
            if(type==MODELS_UPDATE)
            {
                localZip = "tempmodels.zip";
                serverZip = modelsZipFile;
            }
            if(type==MODELS_UPDATE_JAR)
            {
                serverZip = modelsUpdateZipFile;
            }
            if(type==TEXTURES_UPDATE)
            {
                modelsDirectory = Applic.getTexturesPath();
                serverZip = texturesZipFile;
            }
            if(type==TYPOS_UPDATE)
            {
                modelsDirectory = Applic.getTyposPath();
                serverZip = typosZipFile;
            }
            //==========================
            if(!new File(modelsDirectory).exists())
                new File(modelsDirectory).mkdir();

            //------------------------
            String localServeurModelsFile = Applic.getConfigPath() + "/" + localZip;
            // The local zip is recreated empty because fetchFromServer posts the destination
            // file's content as the request body before overwriting it.
            File modelsServeurZip = new File(localServeurModelsFile);
            //==========================
            // si le fichier zip existe dans le repertoire on le supprime
            if(modelsServeurZip.exists())
                modelsServeurZip.delete();
            //finalement on recree systematiquement c'est plus simple
            modelsServeurZip.createNewFile();

            int err = fetchFromServer(Applic.serverUrl+AppConstants.appName.replaceAll(" ","_")+localeSuffix+"/modeles/"+serverZip, localServeurModelsFile);

            // Deleting the server version copy makes the caller's swapVersionFile a no-op, so the
            // component stays marked as outdated.
            if(err!=0)
            {
                new File(serverVersionFile).delete();
                return -1;
            }
            //==========================
            if(new File(modelsDirectory+"_t").exists())
                Formatter.deleteRecursively(new File(modelsDirectory + "_t"));

            // The current folder becomes the _t backup, with any older backup removed first, and
            // an empty folder takes its place. This lets a failed extraction be rolled back by
            // renaming _t back.
            new File(modelsDirectory).renameTo(new File(modelsDirectory + "_t"));
            File modelsTemp = new File(modelsDirectory + "_t");
            if (!new File(modelsDirectory).exists())
                new File(modelsDirectory).mkdir();

            //==========================
            // decompression de modeles dans modèles
            ZipArchive modelsUnzip = new ZipArchive(0);
            modelsUnzip.targetDirectory = Applic.getConfigPath() + "/";
            modelsUnzip.archivePath = localServeurModelsFile;
            Applic.getLogger().info("lancement lezip.DecompressionModeles()");
            // On failure the partial new folder is removed, the backup is renamed back, and the
            // server version copy is deleted so no swap records the version.
            if (!modelsUnzip.extractModels())
            {
                Applic.getLogger().severe("MajModeles - ExecuteMaj  Erreur grave : fichier models zip");
                Formatter.deleteRecursively(new File(modelsDirectory));
                modelsTemp.renameTo(new File(modelsDirectory));
                Dialogs.showError(Applic.getMainFrame(),"Erreur de décompression du fichier lors de la Mise à Jour des Modèles  #2 ! ....");
                new File(serverVersionFile).delete();
                return -1;
            }
            // For a partial jar update the fresh folder holds only changes, so it is merged into
            // the backup, which then becomes the live folder again. For every other kind the
            // extracted folder is kept and the backup is dropped.
            if(type==MODELS_UPDATE_JAR)
            {
                Applic.getLogger().info("type 4 : traitement modeles partiels");
                int sens = 2;  //démarre à 2 pour traiter les pages
                //traite chaque sous répertoire : documents et pages
                while(sens>0)  //par defaut on commence par les pages puisqu'on attribue à sens la valeur 2
                {
                    String subDir = "/pages/";
                    if(sens==1)
                        subDir = "/documents/";
                    sens--;
                    //---------------------------------
                    File list[] = new File(modelsDirectory+subDir).listFiles();
                    if(list!=null)
                    {
                        int i; for(i=0; i<list.length; i++)
                        {
                            File modeleNouveau = list[i];
                            if(!modeleNouveau.isFile())
                                continue;
                            // A name starting with #### is a deletion marker. For example,
                            // ####cover.xml in the new pages folder deletes pages/cover.xml from
                            // the backup, since replace strips every #### from the name. Any other
                            // file is copied over the backup's copy.
                            String nomFichier = modeleNouveau.getName();
                            //---------------------------
                            if(nomFichier.startsWith("####"))
                            {
                                //fichier modèle à supprimer
                                String nomFichierModeleASupprimer = nomFichier.replace("####","");
                                //chemin du fichier à supprimer
                                String cheminModeleTemp = modelsTemp.getAbsolutePath() + subDir + nomFichierModeleASupprimer;
                                //s'il est encore présent on le supprime
                                if(new File(cheminModeleTemp).exists())
                                    new File(cheminModeleTemp).delete();
                            }
                            else
                            {
                //on copie le nouveau modèle dans l'ancien répertoire
                String destination = modelsTemp.getAbsolutePath() + subDir + nomFichier;
                FileUtils.copyFile(modeleNouveau, new File(destination));
                            }

                        } //le for
                    }
                } //le while
                Formatter.deleteRecursively(new File(modelsDirectory));
                modelsTemp.renameTo(new File(modelsDirectory));
            }
            else
                Formatter.deleteRecursively(new File(modelsDirectory + "_t"));

            // The full models zip is kept as tempmodels.zip in the config directory, while the
            // other downloads are deleted.
            if(type != MODELS_UPDATE) //on n'a plus besoin de conserver ce fichier
                new File(modelsUnzip.archivePath).delete();

        } catch (IOException ex)
        {
            // An I/O error also deletes the server version copy, so the swap that follows is
            // skipped.
            Applic.getLogger().severe("MajModeles - ExecuteMaj " + ex.getMessage());
            Dialogs.showError(Applic.getMainFrame(),"Erreur de Mise à Jour des Modèles #3 ! ...." + ex.getMessage());
            new File(serverVersionFile).delete();
        }
        return 0;
    }
    //===========================================
    public int runFtpUpdate(int type)
    //===========================================
    {
        // Only MODELS_UPDATE_JAR is handled, and any other type does nothing. A check pass (verif)
        // runs first, and a downloading pass runs only when the check reports differences; that
        // pass's result is not examined. Since ftpModelsUpdate returns only 0 or -1, a -1 from the
        // check, such as no FTP host configured or an empty remote listing, falls back to the full
        // zip update. A date-only pass then stamps local files with server times so the next check
        // finds them current. The result is always 0.
        Applic.getLogger().severe("ExecuteMajFtp");
        if(type==MODELS_UPDATE_JAR)
        {
            int err = -1;
            err = ftpModelsUpdate(true,false);
            if(err == 0 && updateRequired)
                ftpModelsUpdate(false,false);

            if(err==-1)
            {
                applyUpdate(MODELS_UPDATE);
                err = ftpModelsUpdate(false,true);
            }
        }
        return 0;
    }

    //================================================
    public int compareVersion(String versionFileName)
    //================================================
    {
        // Returns 1 when the server version is newer, and 0 when it is not or on any exception. A
        // failed download instead returns the negative fetch code, -1 for 404 and -2 otherwise.
        // Each call overwrites the shared copy, so a swap must use it before the next comparison.
        try{
            File oldServeurVersionFile = new File(serverVersionFile);

            if(oldServeurVersionFile.exists() )
                //ancien fichier version: temp_version_serveur.txt doit etre supprime chaque$
                //sinon ca peut bugger si la copie ne s'est pas faite correctement$
                //par exemple sleep ignoré$
                oldServeurVersionFile.delete();

            //il est recréé lors de la copie du fichier de version du serveur$
            //au cas ou il n'est pas supprimé on le supprime donc dans tous les cas$
            oldServeurVersionFile.createNewFile();
            //---------------------
            int err = fetchFromServer(Applic.serverUrl+AppConstants.appName.replaceAll(" ","_")+localeSuffix+"/modeles/"+versionFileName, serverVersionFile);

            if(err!=0)
                return err;

            String localVersion = readVersion(Applic.getConfigPath() + "/" + versionFileName);
            String serveurVersion = readVersion(serverVersionFile);
            // Only the first line of each file counts; equal versions and a local version ahead of
            // the server both give 0.
            if(Formatter.parseVersion(localVersion) >= Formatter.parseVersion(serveurVersion))
                return 0; //rien a faire
            else
                return 1; //faire la maj

        } catch (Exception e)
        {
            Applic.getLogger().severe("MajModeles - Maj " + e.getMessage());
            System.out.println("MajModeles - Maj " + e.getMessage());
            return 0;
        }
    }
    //==============================================
    String readVersion(String pathFile)
    //==============================================
    {
        // Returns the first line, or an empty string when the file does not exist or reading
        // fails; an empty file gives null, as readLine does at end of stream.
        String string = "";
        try
        {
            if(new File(pathFile).exists())
            {
                BufferedReader reader= new BufferedReader(new FileReader(pathFile));
                string = reader.readLine();
                reader.close();
            }
            else
                Applic.getLogger().severe("MajModeles - getVersion Le fichier existe pas : " + pathFile);
        }
        catch(IOException ex)
        {
            Applic.getLogger().severe("MajModeles - getVersion " + ex.getMessage());
        }
        return string;
    }
    //=============================================================================
    public static int fetchFromServer(String url, String fichierDestination)
    //=============================================================================
    {
        // Downloads a URL into a file by sending an HTTP POST whose body is the destination file's
        // current content, then writing the response body over that file. Returns 0 for a 2xx
        // response with a body, -1 for 404, and -2 for any other status, a missing body or an I/O
        // error. On status failures the destination is not written.
        Applic.getLogger().info("entree GetFileServeurWeb2 :"+url);
        Applic.getLogger().info("fichier GetFileServeurWeb2 :"+fichierDestination);
        int err = 0;

        File fichier = new File(fichierDestination);
        // Create the file entity.
        HttpResponse response = null;

        // The destination doubles as the request body. Callers recreate it empty first, so the
        // POST normally carries no data.
        FileEntity entity = new FileEntity(fichier, ContentType.create(ContentType.APPLICATION_OCTET_STREAM.getMimeType(), "iso-8859-1"));

        // The same 4000 ms limit applies to connecting, to obtaining a pooled connection and to
        // each wait for socket data, so a stalled server ends as an IOException and -2.
        int timeout = 4000; // in milliseconds  (4 secondes )

        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout)
                .setSocketTimeout(timeout)
                .build();

        CloseableHttpClient clientHttp = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(entity);

        InputStream tmpStream = null;
        FileOutputStream fileOutStream = null;
        BufferedInputStream res = null;

        try
        {
            response = clientHttp.execute(httppost);

            int statusCode = response.getStatusLine().getStatusCode() ;
            HttpEntity fichiersRecus = response.getEntity();

            Applic.getLogger().info("retour" + " - " + "GetFileServeurWeb" + " : " + "statusCode : " +statusCode);

            // 404 is tested first so a missing file gives -1, distinct from other errors;
            // compareVersion passes this code back unchanged.
            if(statusCode==404)
            {
                err = -1;
                Applic.getLogger().warning( "statusCode 404  url introuvable  :  "+ url);
            }
            else if(fichiersRecus==null)
            {
                err = -2;
                Applic.getLogger().warning("retour" + " - " + "GetFileServeurWeb" + " " + "entity null");
            }
            else if(statusCode < 200 || statusCode >= 300)
            {
                err = -2;
                Applic.getLogger().warning("retour" + " - " + "GetFileServeurWeb" + " " + "statusCode=="+statusCode);
            }
            else
            {
                byte[] buffer = new byte[8192];
                int bytesAnzahl;

                tmpStream = fichiersRecus.getContent();
                res = new BufferedInputStream(tmpStream);

                fileOutStream = new FileOutputStream(fichierDestination);
                bytesAnzahl = res.read(buffer);
                int totalRead = bytesAnzahl;
                String transString = "", totalString = "";
                if(progressDialog!=null)
                    transString = progressDialog.messageLabel.getText();

                // A read into an 8192-byte buffer never returns more than 8192, so the loop runs
                // until end of stream returns -1.
                while(bytesAnzahl!=-1 && bytesAnzahl <= 8192)
                {
                    fileOutStream.write(buffer, 0, bytesAnzahl);
                    bytesAnzahl = res.read(buffer);
                    totalRead += bytesAnzahl;

                    // Progress text appears only while Ctrl is held and a dialog exists. The label
                    // shows its original message plus a running total computed as totalRead/1000,
                    // so 2,500,000 bytes shows as about 2500 ko.
                    if((Attente.ctrlPressed)&&(progressDialog!=null))
                    {
                        progressDialog.messageLabel.setText(transString + totalString);
                        totalString = "    Total transfert : " + Formatter.formatNumber(totalRead/1000) + " ko";
                    }
                }
                if(bytesAnzahl!=-1)
                    fileOutStream.write(buffer, 0, bytesAnzahl);

                fileOutStream.flush();
                fileOutStream.close();
                res.close();
                tmpStream.close();
            }
        }
        catch (IOException e){
            Applic.getLogger().severe("MajModeles - GetFileServeurWeb2" + " IOException : " + e.getMessage());
            err = -2;
        }
        finally{
            try {
                // The client and any open streams are closed whatever the outcome; a close error
                // is only logged and does not change the returned code.
                clientHttp.close();
                if(fileOutStream!=null)
                    fileOutStream.close();
                if(res!=null)
                    res.close();
                if(tmpStream!=null)
                    tmpStream.close();
            }
            catch(IOException ioex){
                Applic.getLogger().severe("MajModeles - "+"GetFileServeurWeb" + " erreur lors finally dont clientHttp.close() :"+ioex.getMessage());
            }
        }
        return err;
    }
    //==============================================
    private int updatePriceFile()
    //==============================================
    {
        // Refreshes prix.xml in the config directory from serverUrl, the app name, the locale
        // suffix and /prix/prix.xml. A non-empty existing file is saved as prix.xml.initial,
        // replacing an older save, while an empty one is discarded. An empty file is then created
        // as the download target. The .initial copy stays on disk after a successful download.
        int err = 0;
        try //importfile
        {
            String localDir = Applic.getConfigPath();
            String prixFileName = localDir + "/" + prixXmlFile;
            File prixFile = new File(prixFileName), prixFileSave = null;
            if (prixFile.exists())
            {
                //Save the older prices file
                if (prixFile.length() > 0L)
                {
                    prixFileSave = new File(prixFile.getAbsolutePath() + ".initial");
                    if (prixFileSave.exists())
                        prixFileSave.delete();
                    prixFile.renameTo(prixFileSave);
                } else
                    prixFile.delete();
            }
            prixFile.createNewFile();
            err = fetchFromServer(Applic.serverUrl+AppConstants.appName.replaceAll(" ","_")+""+localeSuffix+"/prix/"+prixXmlFile, prixFileName);
            if (err == 0)
            {
                // A zero-length response counts as no price file and is deleted.
                if (prixFile.length() == 0) {
                    prixFileAvailable = false;
                    prixFile.delete();
                } else
                    prixFileAvailable = true;

            } else
            {
                Applic.getLogger().info("mise à jour du prix : pas de fichier prix disponible.\nLes prix affichés ne seront qu'indicatifs.");
                // With no earlier file to restore, prixFileAvailable keeps its previous value.
                if(prixFileSave != null) //il existait déjà un fic prix
                {
                    prixFile.delete();
                    prixFileSave.renameTo(new File(prixFileName));
                    prixFileAvailable = true;
                }
            }
        } catch (IOException ex)
        {
            logger.info("mise à jour du prix : problème lors du téléchargement du fichier prix.\nLes prix affichés ne seront qu'indicatifs.\n" + ex.getMessage());
        }
        return err;
    }
    /**
     * Reads the static flag, so it reflects the last updatePriceFile run by any instance.
     */
    public boolean getPrixFileAvailable()
    {
        return prixFileAvailable;
    }

    //==============================
    //verif : ne télécharge rien, signale seulement si une mise à jour est nécessaire
    //updateDate : aligne les dates des fichiers locaux sur celles du serveur sans les télécharger
    //==============================
    private int ftpModelsUpdate(boolean verif, boolean updateDate)
    //==============================
    {
        // Returns -1 when no FTP host is configured, when a remote folder lists nothing, or on any
        // parse, I/O or connection error, and 0 otherwise. The remote names gathered during the
        // transfer then drive deleteObsoleteFiles; a date-only pass skips that step.
        Applic.getLogger().info("FtpModelsMaj : verif="+verif +" majdate:"+updateDate);

        boolean debug = false;
        int err = -1;

        try{
            err = initFtpConfig();

            if(err!=0)
                return -1;

            ArrayList<String> docFiles = new ArrayList<String>();
            ArrayList<String> pagesFiles = new ArrayList<String>();

            Applic.getLogger().info("operationsFTPApache : appel operationsFTPApache");
            err = runFtpOperations(serverHost, serverLogin, serverPassword, verif, updateDate, debug, docFiles, pagesFiles);

            if (err != 0)
                return err;

            //fin  de l'import --------------------------------------------------

            if (debug) System.out.println("Step 2");

            //separation des traitements import/maj et suppression de fichiers
            //donc on fait ici la maj et la suppresion des fic obsoletes
            if(!updateDate)
                deleteObsoleteFiles(verif, docFiles, pagesFiles);

        } catch (ParseException ex)
        {
            Applic.getLogger().severe("FtpModelsMaj ParseException: " + ex.getMessage());
            err = -1;
        } catch (IOException ex)
        {
            Applic.getLogger().severe("FtpModelsMaj IOException: " + ex.getMessage());
            err = -1;
        } catch (DocumentException ex)
        {
            Applic.getLogger().severe("FtpModelsMaj FtpClientException: " + ex.getMessage());
            err = -1;
        }

        return err;

    } //================================================= fin    ftpmodelsupdate
    ///===============================================
    private int initFtpConfig()
    //===============================================
    {
        // Adresse du serveur FTP
        String nomproduit = AppConstants.appName;
        // Settings come from the system properties albumphoto.ftpHost, albumphoto.ftpPort (default
        // 21), albumphoto.ftpLogin and albumphoto.ftpPassword, overwriting the static fields on
        // each call. An empty host returns -1, which runFtpUpdate turns into a full zip update.
        // The remote folder uses the app name as is, spaces included.
        serverHost = System.getProperty("albumphoto.ftpHost", "");
        serverPort = Integer.getInteger("albumphoto.ftpPort", 21);
        serverLogin = System.getProperty("albumphoto.ftpLogin", "");
        serverPassword = System.getProperty("albumphoto.ftpPassword", "");
        serverDirectory = "/" + nomproduit + "/modeles/models";
        //Répertoire local des modèles -> définit globalement
        //---------------
        return serverHost.isEmpty() ? -1 : 0;
    }
    //=============================================================================
    private int runFtpOperations(String serverHost, String serverLogin, String serverPassword, boolean verif, boolean updateDate, boolean debug, ArrayList<String> remote_files_documents, ArrayList<String> remote_files_pages) throws IOException, ParseException, DocumentException
    //=============================================================================
    {
        // Makes two passes, each on a fresh connection: pages first, then documents. The lists
        // passed in receive every remote name lowercased, for deleteObsoleteFiles to match
        // against. updateRequired is reset here and set only in check mode. The host, login and
        // password parameters hide the static fields of the same names.
        Applic.getLogger().info("operationsFTPApache");
        String trans_nomfi$ = null;
        FTPFile ftpFiles[] = null;

        updateRequired = false;

        int restant = 2;

        while(restant>0)  //qd restant == 2 on traite les pages puis on regarde dans les documents
        {
            FTPClient clientFTPApache = new FTPClient();
            // A negative server greeting disconnects and throws, which ftpModelsUpdate reports as
            // -1.
            clientFTPApache.connect(serverHost, serverPort);
            if(!FTPReply.isPositiveCompletion(clientFTPApache.getReplyCode()))
            {
                clientFTPApache.disconnect();
                throw new DocumentException("operationsFTPApache : le test FTPReply.isPositiveCompletion a echoué");
            }
            Applic.getLogger().info("Connexion avec le ftp apache a "+serverHost+" avec le login "+serverLogin);
            clientFTPApache.login(serverLogin,serverPassword);
            // Passive mode has the client open the data connections that listFiles and
            // retrieveFile use.
            clientFTPApache.enterLocalPassiveMode();
            String localSubdir = null;
            if(restant==2)
            {
                clientFTPApache.changeWorkingDirectory(serverDirectory+"/pages");
                localSubdir = "/pages/";
                Applic.getLogger().info("changeWorkingDirectory pages");
            }
            if(restant==1)  //de cette facon le resultat est d'abords pages puis documents
            {
                clientFTPApache.changeWorkingDirectory(serverDirectory+"/documents");
                localSubdir = "/documents/";
                Applic.getLogger().info("changeWorkingDirectory documents");
            }
            // Decremented before the file loop, so inside it 1 means the pages pass and 0 the
            // documents pass, which is what the list choice below tests.
            restant--;
            int i = 0 ;

            FTPFile[] remote_files = clientFTPApache.listFiles();
            // An empty or missing listing aborts with -1 before the other folder is read, sending
            // runFtpUpdate to the full zip fallback.
            if(remote_files==null || remote_files.length == 0)
            {
                Applic.getLogger().info("remote_files_documents NULL");
                clientFTPApache.noop();
                clientFTPApache.logout();
                clientFTPApache = null;
                return -1;
            }
            ftpFiles = remote_files;
            for(i=0; i<remote_files.length; i++)
            {
                //recuperer le timestamp -> numericale file tps
                String timestamp_remote_file = "";
                // The remote time in epoch milliseconds, kept as text and parsed back where it is
                // compared or applied.
                timestamp_remote_file = Long.toString(ftpFiles[i].getTimestamp().getTime().getTime());

                trans_nomfi$ = ftpFiles[i].getName();
                if(trans_nomfi$.equals(".") || trans_nomfi$.equals("..")) continue;
                //-----------------------------------------------------------------------------------
                //---------------creation du tableau remote file documents  -----------------------------
                //-----------------------------------------------------------------------------------
                if(restant==1)
                    remote_files_pages.add(trans_nomfi$.toLowerCase());
                else
                    remote_files_documents.add(trans_nomfi$.toLowerCase());
                //-----------------------------------------------------------------------------------
                File t_file = new File(modelsDirectory + localSubdir + trans_nomfi$);
                // Names are recorded as present on the server before this test. A file is read or
                // written only if its canonical parent is exactly the local subfolder, so names
                // like ../x or sub/x are logged and skipped.
                if(!isDirectChild(new File(modelsDirectory + localSubdir), t_file))
                {
                    Applic.getLogger().warning("operationsFTPApache : nom de fichier ignoré : " + trans_nomfi$);
                    continue;
                }

                if(updateDate)
                {
                    // Existing local files get the server time, and missing ones are not
                    // downloaded.
                    if(t_file.exists()) t_file.setLastModified(Long.parseLong(timestamp_remote_file));
                }
                else
                {
                    long tdt_local_file, timestamp_remote_file_value, dif_Timestamp;
                    //----------------------------------
                    // tolérance d'environ une heure sur l'écart de dates entre fichier local et serveur

                    tdt_local_file = 0;
                    // A missing local file counts as time 0, so its difference is minus the remote
                    // time and it is always fetched.
                    if(t_file.exists()) tdt_local_file = t_file.lastModified();
                    timestamp_remote_file_value = Long.parseLong(timestamp_remote_file);

                    dif_Timestamp = (Long)tdt_local_file - (Long)timestamp_remote_file_value;
                    if(debug)System.out.println("dif_Timestamp" +dif_Timestamp);
                    // For example, local 1,000,000,000 and remote 1,002,000,000 give -2,000,000,
                    // which falls inside the 3,700,000 ms window, so nothing happens; a 4,000,000
                    // gap triggers a transfer, or only raises updateRequired in check mode.
                    if(dif_Timestamp < -3700000 || dif_Timestamp > 3700000)
                    {
                        if(!verif)
                        {
                            // Used without a null check, so a downloading pass relies on
                            // runUpdates having created the dialog.
                            progressDialog.messageLabel.setText("Transfert : " + trans_nomfi$);
                            // Opening the stream empties the local file before the transfer;
                            // binary type and stream mode pass the bytes through unchanged.
                            OutputStream output = new FileOutputStream(t_file.getAbsolutePath());
                            clientFTPApache.setFileType(FTP.BINARY_FILE_TYPE);
                            clientFTPApache.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
                            Applic.getLogger().info("clientFTPApache.retrieveFile:"+trans_nomfi$+" output:"+t_file.getName());
                            // The returned flag gates the date copy below; without that copy the
                            // fresh local write time would differ from the server time and the
                            // file would be fetched again on the next check.
                            boolean retrieved = clientFTPApache.retrieveFile(trans_nomfi$, output);
                            output.flush();
                            output.close();
                            //il est donc necessaire d'actualiser la date a
                            //chaque fichier ajouté
                            if(retrieved)
                                t_file.setLastModified(Long.parseLong(timestamp_remote_file));
                            Applic.getLogger().info("modificatin date:" + t_file.getName());
                        }
                        else
                        {
                            updateRequired = true;
                        }
                    }  //endif dif_timestamp
                }
            } //for fin tableau remote file documents
            // Each pass logs out and drops its client, and the next pass connects anew.
            clientFTPApache.noop();
            clientFTPApache.logout();
            clientFTPApache = null;
        }

        return 0;
    }
    //=======================================
    private static boolean isDirectChild(File dir, File file) throws IOException
    //=======================================
    {
        // Compares canonical paths, which resolve .., so dir/a.xml passes while dir/../a.xml or
        // dir/sub/a.xml fails; a file with no parent gives false.
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }
    //=======================================
    private void deleteObsoleteFiles(boolean verif, ArrayList<String> remote_files_documents, ArrayList<String> remote_files_pages)
    //=======================================
    {
        //************************************************************
        //*****************liste des documents locaux*****************
        //************************************************************
        File listeFichiersDocuments[] = new File(modelsDirectory+"/documents/").listFiles();
        // Names are compared lowercased on both sides, so a server file page.XML keeps a local
        // Page.xml. Only regular files are considered. In check mode nothing is deleted and
        // updateRequired is raised, which makes runFtpUpdate run the downloading pass that does
        // delete them.
        int i = 0;
        if(listeFichiersDocuments!=null)
        {
            for(i=0; i<listeFichiersDocuments.length; i++)
            {
                File fichier = listeFichiersDocuments[i];
                if(!fichier.isFile()) continue;
                //s'il n'est pas dans le tableau le fic n'existe plus sur le serveur
                String nomFichierMini = fichier.getName().toLowerCase();
                if(remote_files_documents.contains(nomFichierMini)) continue;

                if(verif)
                    updateRequired = true;
                else
                {
                    fichier.delete();
                    System.out.println("FtpModelsMaj suppression fichier : " + fichier.getName());
                }
            }
        }
        //************************************************************
        //*****************liste des pages locales*****************
        //************************************************************
        File listeFichiersPages[] = new File(modelsDirectory+"/pages/").listFiles();
        int j = 0;
        // A missing pages folder ends the method; documents have already been handled by then.
        if(listeFichiersPages==null) return;
        for(j=0; j<listeFichiersPages.length; j++)
        {
            File fichierP = listeFichiersPages[j];
            if(!fichierP.isFile()) continue;
            //s'il n'est pas dans le tableau le fic n'existe plus sur le serveur
            String nomFichierMiniP = fichierP.getName().toLowerCase();
            if(remote_files_pages.contains(nomFichierMiniP)) continue;

            if(verif)
                updateRequired = true;
            else
            {
                fichierP.delete();
                System.out.println("FtpModelsMaj suppression fichier : " + fichierP.getName());
            }
        }
    }

}
