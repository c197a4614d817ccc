/*
 * Downloads the help PDF from the application server into an "aide" folder under the config path,
 * then opens it with the platform viewer, all on a background thread. openHelp starts the thread,
 * which marks the main frame busy, makes sure the folder exists and calls downloadHelpFile. On a
 * zero result it opens the file through the script engine registered as AppleScript on Mac, or
 * through java.awt.Desktop elsewhere. Any other result shows an information dialog instead. Both
 * branches end by clearing the busy marker set at the start of the thread.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.AppConstants;
import albumphoto.gui.Applic;
import albumphoto.gui.ModelUpdater;
import bsd.albumphoto.util.Formatter;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JOptionPane;

/**
 * la classe contrôle le téléchargement et l'ouverture du fichier d'aide nommé
 * [NomApplication]_TutoMiseEnPageManuelle.pdf. Le réseau doit être disponible
 * pour permettre le téléchargement réussi du fichier.
 */
public class HelpDocument {

    /**
     * Shared by the local copy and the server path; the application name is the prefix.
     */
    static private String pdfFileName =
            AppConstants.appName + "_TutoMiseEnPageManuelle.pdf";
    private String pdfPath;
    /**
     * Written by downloadHelpFile to record whether the last fetch succeeded.
     */
    private boolean downloaded = false;
    static Logger logger = Logger.getLogger(HelpDocument.class.getName());

    /**
     * le téléchargement du fichier PDF se fait en tache de fond
     */
    public void openHelp() {
        Thread t = new Thread() {

            @Override
            public void run() {
                int k;
                Applic.getLogger().info("entree affiAidePDF");
                Formatter.setBusy(Applic.getMainFrame());
                // mkdir creates only the last directory level, so the config path itself has to
                // exist already.
                File fichierDir = new File(Applic.getConfigPath() + "/aide");
                Applic.getLogger().info("ouverture de l'aide pdf : test existence repertoire aide :" + fichierDir);
                if (!fichierDir.isDirectory()) {
                    fichierDir.mkdir();
                    Applic.getLogger().info("ouverture de l'aide pdf : creation repertoire aide ok :" + fichierDir);
                }
                // pdfPath is an instance field written here and read by both opening branches, so
                // concurrent openHelp calls on one instance share it.
                pdfPath = Applic.getConfigPath() + "/aide/" + pdfFileName;
                k = downloadHelpFile(pdfPath);
                if (k == 0) {
                    Applic.getMainFrame();
                    if (Applic.isMac) {
                        // The script asks the system file manager to open the downloaded file by
                        // its POSIX path; a script failure is only logged.
                        String appleScript =
                                "on run argv\n"
                                + "tell application \"Finder\" to open Posix file \"" + pdfPath + "\"\n"
                                + "end run";
                        try {
                            Applic.getLogger().info("appel objet natif mac pour ouvrir aide pdf : " + appleScript);
                            ScriptEngine engine = new ScriptEngineManager().getEngineByName("AppleScript");
                            engine.eval(appleScript);
                        } catch (ScriptException eMacos) {
                            Applic.getLogger().info("echec appel objet natif mac pour ouvrir aide pdf : " + eMacos.getMessage());
                        }
                    } else {
                        Desktop monDesktop = Desktop.getDesktop();
                        if (monDesktop != null) {
                            try {
                                Applic.getLogger().info("ouverture de l'aide pdf : lancement ouverture pdf de " + pdfPath);
                                monDesktop.open(new File(pdfPath));
                            } catch (IOException ioe) {
                                Applic.getLogger().info("ouverture de l'aide pdf : erreur lors de l'ouverture du fichier");
                            }
                        } else {
                            Applic.getLogger().info("ouverture de l'aide pdf : monDesktop null");
                        }
                    }
                } else {
                    Applic.getLogger().info("ouverture de l'aide pdf : pas de fichier pdf disponible");
                    JOptionPane.showMessageDialog(Applic.getMainFrame(),
                            "Nous sommes désolés mais le tutorial\n\tn'est pas encore disponible.",
                            "Ouverture du tutorial",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                // Runs after either branch so the busy state set at the top of the thread is
                // undone.
                Formatter.clearBusy(Applic.getMainFrame());
            }
        };
        t.start();
    }

    /**
     * lance le traitement du fichier pdf en tache de fond
     * @param fileName fichier pdf à lire
     */
    public static void runTask(String fileName) {
        new BackgroundTask(fileName).start();
    }

    /**
     * communication avec le serveur : téléchargement du fichier d'aide au
     * format PDF dans le répertoire d'aide
     * @param pdfPath chemin complet du fichier d'aide
     * @return en cas de succès 0, code d'erreur sinon.
     */
    private int downloadHelpFile(String pdfPath) {
        int codeErr = 0;
        try {
            File fichierHelp = new File(pdfPath);
            // The previous copy is removed and an empty file created before fetching, so the old
            // file is not kept.
            if (fichierHelp.exists()) {
                fichierHelp.delete();
            }
            fichierHelp.createNewFile();
            // The URL joins the server base, the application name with spaces turned into
            // underscores, "/aide/" and the encoded file name. URLEncoder uses form encoding,
            // where a space becomes "+", so "+" is replaced with "%20" for a path; an application
            // name "A B" gives the folder "A_B" and the file "A%20B_TutoMiseEnPageManuelle.pdf".
            String helpURL =
                    Applic.serverUrl +
                    AppConstants.appName.replaceAll(" ", "_") +
                    "/aide/" +      //chemin relatif sur le serveur
                    URLEncoder.encode(pdfFileName, "UTF-8").replaceAll("\\+", "%20");
            Applic.getLogger().info("mise à jour de l'aide : recuperation de " + helpURL + " dans " + pdfPath);
            // Any non-zero code is passed back unchanged; openHelp treats every non-zero value
            // alike.
            codeErr = ModelUpdater.fetchFromServer(helpURL, pdfPath);
            if (codeErr == 0) {
                downloaded = true;
                Applic.getLogger().info("mise à jour de l'aide : recuperation pdf reussie");
            } else {
                Applic.getLogger().info("mise à jour de l'aide : pas de fichier aide disponible");
                downloaded = false;
            }
        } catch (IOException ex) {
            logger.info("mise à jour du aide : problème lors du téléchargement du fichier aide au format pdf.\n" + ex.getMessage());
            downloaded = false;
            codeErr = -1;
        }

        // The return is 0 only when fetchFromServer returned 0; after an IOException it is -1.
        return codeErr;
    }

}
