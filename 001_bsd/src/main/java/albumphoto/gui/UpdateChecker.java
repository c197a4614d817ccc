/*
 * Checks a remote update server for a newer build of the application and, when one exists,
 * downloads the new jar, swaps in the server's version file and relaunches through an external
 * launcher before exiting. Majversions is the entry point: it builds server-relative paths from
 * the app name, locale and build tag, then isUpdateNeeded fetches the remote version file into a
 * temporary config file and compares its first line with the local one. A result of 1 leads to
 * showUpdateDialog, whose worker thread runs downloadUpdate, restoreVersionFiles and
 * launchApplication in that order while a modal wait dialog blocks the caller. The path fields
 * must be set by Majversions before the other methods run, since they read them.
 */
package albumphoto.gui;

import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.util.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;

public class UpdateChecker {

    /**
     * Both paths are relative to Applic.updateServerUrl and are filled by Majversions; until then
     * they are empty, so a fetch made earlier would use the bare server URL.
     */
    public String versionDistantePath = "";
    public String pathServeurJar = "";
    /** fichier de version de l'application en local */
    public static String localVersionPath = "";
    /**
     * copie locale du fichier de version renvoyé par le serveur
     */
    String tempVersionPath = "";
    /**
     * Names under the config directory: the jar is both the download target and the launcher's
     * second argument, the version file holds the installed version, and the server copy is a
     * temporary download that restoreVersionFiles moves over it.
     */
    public String nomFichierJar = "centerdoc.jar";
    public String nomFichierVersion = "version_applic.txt";
    public String nomFichierVersionServeur = "temp_version_applic_serveur.txt";
    /**
     * Base name only; launchProgram appends .app on macOS or .exe elsewhere.
     */
    private static String nomFichierLanceur = "Lanceur";
    /**
     * Launcher argument layout: index 0 the application path, 1 the downloaded jar, 2 the default
     * jar under lib, then from index 3 the non-null entries of argumentsAppLance; both arrays are
     * static and keep their contents between calls.
     */
    private static String[] argumentsAppel = new String[10];
    private static String[] argumentsAppLance = new String[10];

    /**
     * Vérifie la version de l'application et lance la mise à jour si nécessaire
     */
    public int Majversions() {
        // Only a locale string that is exactly "fr", or the EasyCreation app, gets no suffix; a
        // default locale of en_US gives "en_us" and the folder <AppName>_en_us, and fr_FR likewise
        // yields the suffix _fr_fr.
        String langue = Locale.getDefault().toString().toLowerCase();
        String langString = "";
        if (!langue.equals("fr") && !AppConstants.appName.equals("EasyCreation")) {
            langString = "_" + langue;
        }
        // Spaces in the app name become underscores: an app "My App" on Windows with no suffix
        // reads My_App/<buildTag>/version_win.txt, and the jar path below uses the same folder.
        if (Applic.isMac) {
            versionDistantePath = AppConstants.appName.replaceAll(" ", "_") + langString + "/" + AppConstants.buildTag + "/version_mac.txt";
        } else {
            versionDistantePath = AppConstants.appName.replaceAll(" ", "_") + langString + "/" + AppConstants.buildTag + "/version_win.txt";
        }

        pathServeurJar = AppConstants.appName.replaceAll(" ", "_") + langString + "/" + AppConstants.buildTag + "/" + nomFichierJar;

        localVersionPath = Applic.getConfigPath() + "/" + nomFichierVersion;
        tempVersionPath = Applic.getConfigPath() + "/" + nomFichierVersionServeur;

        if (Applic.debugEnabled) {
            System.out.println("----");
            System.out.println("fichier_versions_applic   " + localVersionPath);
        }

        if (Applic.debugEnabled) {
            System.out.println("----");
            System.out.println("ftemp_version_applic_serveur   " + tempVersionPath);
        }

        (new File(tempVersionPath)).delete();

        Boolean fTemoinMAJ = false;
        // After a download attempt this code is replaced by showUpdateDialog's result; otherwise
        // any nonzero fetch code from isUpdateNeeded, or 0 when up to date, is returned as is.
        int code_retour = 0;

        //Vérifier s'il y a une nouvelle version de l'application
        code_retour = isUpdateNeeded();

        if (code_retour == 1) {//Mise à jour nécessaire un téléchargement est nécessaire
            fTemoinMAJ = true;
        }

        if (fTemoinMAJ) {
            code_retour = showUpdateDialog();
        }

        (new File(tempVersionPath)).delete();

        // Reached only when no relaunch happened; the delete just before clears a server copy left
        // by a check that found no update or by a failed install.
        return code_retour;
    }

    /**
     * Remplace le fichier de version local par celui téléchargé du serveur
     *
     * @return int
     */
    public int restoreVersionFiles() {
        // Three-step swap: the local file is moved to a tt_ backup to free its name, the server
        // copy is renamed onto it, then the backup is deleted. Nothing happens unless the server
        // copy exists, rename failures are only printed, and the result is always 0.
        String fichierSrc = this.localVersionPath;
        String fichierDest = Applic.getConfigPath() + "/" + "tt_" + nomFichierVersion;
        if ((new File(tempVersionPath)).exists()) {
            if (!(new File(fichierSrc)).renameTo(new File(fichierDest))) {
                System.out.println("Impossible de renommer le fic " + fichierSrc + " en " + fichierDest);
            }
            if (!(new File(tempVersionPath)).renameTo(new File(fichierSrc))) {
                System.out.println("Impossible de renommer le fic " + tempVersionPath + " en " + fichierSrc);
            }
            (new File(fichierDest)).delete();
        }
        return 0;
    }

    /**
     * Static so the anonymous worker thread and the caller share them; updateResult written by the
     * worker is read once setVisible returns.
     */
    static Attente dialog = null;
    static int updateResult = 0;

    public int showUpdateDialog() {

        // The dialog is modal, so setVisible below blocks the calling thread until the worker
        // disposes it.
        dialog = new Attente(Applic.getMainFrame(), true);
        dialog.messageLabel.setText(Applic.getMessage("Message.version1"));
        dialog.setModal(true);

        final Thread worker = new Thread() {

            @Override
            public void run() {
                try {
                    // The argument is ignored by downloadUpdate. Only a zero result installs and
                    // relaunches; any other code stays in updateResult for the caller.
                    updateResult = downloadUpdate(1);
                    if (updateResult == 0) {
                        //Installer la nouvelle version et relancer l'application
                        restoreVersionFiles();
                        // On a successful launch this call exits the JVM; if the launcher cannot
                        // be started it returns -1, which is not kept, since updateResult is reset
                        // to 0 next.
                        launchApplication();
                        updateResult = 0;
                    }
                } finally {
                    // Disposing in finally ends the modal wait even if the download throws, so
                    // setVisible always returns.
                    dialog.dispose();
                }
            }
        };
        // the worker starts once the dialog shows, so its dispose always closes a shown dialog
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent e) {
                worker.start();
            }
        });

        dialog.setVisible(true);
        return updateResult;//RESULTAT FINAL DE LA MISE A JOUR
    }

    /**
     * Télécharge le jar de l'application depuis le serveur
     *
     * @param statutMAJ non utilisé
     * @return 0 si le téléchargement a réussi, sinon le code d'erreur du téléchargement
     */
    public int downloadUpdate(int statutMAJ) {
        int statutRetour = -1;
        File fichierTempVersion;
        String destinationFile = "";

        try {

            // The jar is downloaded straight into the config directory under its final name, so
            // any earlier download is deleted and replaced by an empty file that fetchFromServer
            // fills.
            destinationFile = Applic.getConfigPath() + "/"+nomFichierJar;

            fichierTempVersion = new File(destinationFile);

            if (fichierTempVersion.exists()) {
                fichierTempVersion.delete();
            }


            fichierTempVersion.createNewFile();

            String url = Applic.updateServerUrl + pathServeurJar;
            statutRetour  = ModelUpdater.fetchFromServer(url, destinationFile);

            // A nonzero fetch code removes the partial jar and the server version copy, which also
            // keeps restoreVersionFiles from swapping version files later.
            if (statutRetour != 0) {
                Applic.getLogger().severe("MajVersions Application - ExecuteMaj  Erreur de Mise à Jour de l'application #2");
                fichierTempVersion.delete();
                (new File(tempVersionPath)).delete();
                return statutRetour;
            }
        } catch (IOException e) {

            // An IOException is reported both to the log and to the user in an error dialog, and
            // the server version copy is removed.
            Applic.getLogger().severe("MajVersions Application - ExecuteMaj " + e.getMessage());
            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Erreur de Mise à Jour de l'application #3 ! ...." + e.getMessage());
            (new File(tempVersionPath)).delete();
        }

        return 0;
    }

    /**
     * Lance le lanceur avec le nouveau jar puis quitte l'application
     */
    public int launchApplication() {

        argumentsAppel[0] = Applic.getAppPath();
        argumentsAppel[1] = Applic.getConfigPath() + "/" + nomFichierJar;//Petit jar et fichier pour Appel Applic
        argumentsAppel[2] = "lib" + "/" + nomFichierJar;//jar par defaut
        //si autre argument
        for (int i = 0; (i < argumentsAppLance.length) && (i < 10); i++) {
            if (argumentsAppLance[i] != null) {
                argumentsAppel[i + 3] = argumentsAppLance[i];
            }
        }
        //executable Lanceur  Applic

        System.out.println("Lance applic :   " + Applic.getConfigPath() + "/" + nomFichierLanceur);
        // Exits only when the process was started; otherwise -1 tells the caller the relaunch
        // failed and the application keeps running.
        if (launchProgram(Applic.getConfigPath() + "/" + nomFichierLanceur, argumentsAppel)) {
            System.exit(0);
        }

        return -1;
    }

    /**
     * Compare la version locale à celle du serveur
     *
     * @return 1 si une mise à jour est nécessaire
     */
    public int isUpdateNeeded() {

        int retour = 0;

        try {

            if (Applic.debugEnabled) {
                System.out.println("----");
                System.out.println("TestMajVersion   " + tempVersionPath);
            }

            // Same reset-then-fill pattern as the jar download: the temp file is emptied before
            // the server copy is written into it.
            File fichierTempVersion = new File(tempVersionPath);

            //Supprimer l'ancien fichier temporaire si nécessaire
            if (fichierTempVersion.exists()) {
                fichierTempVersion.delete();
            }


            fichierTempVersion.createNewFile();

            String url = Applic.updateServerUrl + versionDistantePath;
            int result = ModelUpdater.fetchFromServer(url, tempVersionPath);

            // A failed fetch returns its own code unchanged, so the caller sees it instead of 0 or
            // 1.
            if (result != 0) {

                //Echec du téléchargement du fichier de version
                System.out.println("result   " + result);
                return result;
            }

            String version_locale = "";
            String version_distante = "";

            // Each file contributes only its first line; a missing file gives an empty string.
            version_locale = readVersionFile(localVersionPath);
            version_distante = readVersionFile(tempVersionPath);

            //Sur Mac OS X en dessous de la version 10.6
            //Ne dépasser pas la version 198

            Boolean updateAllowed = true;
            // On macOS 10.5 and earlier the update is blocked when the server version parses above
            // 198.
            if (Applic.isMac) {
                String osversion = System.getProperty("os.version");

                // Only versions of one or two numeric parts pass this test: "10.5" splits into 10
                // and 5 and is restricted, "10.6" is not, and "10.15.7" fails the pattern so no
                // restriction applies.
                if (osversion.matches("\\d+(.\\d+)?")) {

                    String[] parties = osversion.split("\\D");
                    int majeur = Integer.parseInt(parties[0]);
                    int mineur = parties.length > 1 ? Integer.parseInt(parties[1]) : 0;
                    if (majeur < 10 || (majeur == 10 && mineur <= 5)) {
                        if (Formatter.parseVersion(version_distante) > 198) {
                            updateAllowed = false;
                        }
                    }
                }
            }


            if (updateAllowed) {
                // Only a strictly newer server version asks for an update; equal or older versions
                // fall through to 0.
                if (Formatter.parseVersion(version_locale) < Formatter.parseVersion(version_distante)) {
                    //La version du serveur est plus récente : mise à jour nécessaire
                    return 1;
                }
            }

        } catch (IOException e) {
            if (Applic.debugEnabled) {
                System.out.println("MajVersions Application - Maj " + e.getMessage());
            }
            // Errors are logged and the method returns 0, so an I/O failure reads as no update
            // needed.
            Applic.getLogger().severe("MajVersions Application - Maj " + e.getMessage());
        }
        return retour;
    }

    /**
     * Methode qui lit le contenu d'un fichier version local ou distant suivant le path passé en Paramètre
     *
     * @param f_version_applic le fichier passé en Paramètre
     *
     * @return String la version trouvée dans le fichier
     */
    String readVersionFile(String f_version_applic) {

        String s_version = "";

        try {

            // Reads only the first line; for an empty file readLine returns null, which is what
            // the caller then gets.
            if ((new File(f_version_applic)).exists()) {

                BufferedReader in = new BufferedReader(new FileReader(f_version_applic));
                s_version = in.readLine();
                in.close();

            } else {
                // A missing file is logged and yields the empty string.
                Applic.getLogger().severe("MajVersions Application getVersion  Le fichier existe pas : " + f_version_applic);
            }
        } catch (IOException e) {

            Applic.getLogger().severe("MajVersions Application getVersion  " + e.getMessage());
        }
        return s_version;
    }

    /**
     * methode qui lance l'application
     *
     * @param progName
     * @param progArgs
     * @return
     */
    public static boolean launchProgram(String progName, String[] progArgs) {
        Applic.getLogger().info("fonction Lance_applic");

        for (String arg : progArgs) {
            Applic.getLogger().info(arg);
        }

        // The platform test needs os.name to equal "Mac OS X" ignoring case; any other name is
        // treated as Windows and gets .exe.
        String osname = System.getProperty("os.name");
        String ostype = osname.toLowerCase();

        boolean isMac = "mac os x".equals(ostype);
        String exeName = "";
        if (isMac) {
            exeName = progName + ".app";
        } else {
            exeName = progName + ".exe";
        }

        File fic = new File(exeName);

        if (fic.exists()) {
            String progPath = fic.getAbsolutePath();
            String[] combined;

            ArrayList<String> progAndArgs = new ArrayList<String>();
            if (isMac) {
                // Inside the .app bundle the command differs by launcher type: with macAppLauncher
                // it starts with either the bundle's JavaAppLauncher binary or /usr/bin/open -a on
                // the bundle, chosen by Applic.macOpenCommand; without it the JavaApplicationStub
                // path replaces progPath.
                if (Applic.getMainFrame().macAppLauncher) {
                    if (!Applic.macOpenCommand) {
                        progAndArgs.add(progPath + "/Contents/MacOS/JavaAppLauncher");
                    } else {
                        progAndArgs.add("/usr/bin/open");
                        progAndArgs.add("-a");
                        progAndArgs.add(progPath);
                    }
                } else {
                    progPath = progPath + "/Contents/MacOS/JavaApplicationStub";
                }
            }

            // With a null argument array nothing is executed and the method returns false.
            if (progArgs != null) {

                // Counting the non-null arguments sizes the combined array exactly, so nulls are
                // dropped and the rest keep their order; for example {a, null, b} gives {progPath,
                // a, b}.
                int argCount = 0;
                for (int i = 0; i < progArgs.length; i++) {

                    if (progArgs[i] != null) {
                        Applic.getLogger().info("arg " + i + ":" + progArgs[i]);
                        argCount++;
                    }
                }

                // Ajout des arguments
                if (isMac) {
                    if (Applic.getMainFrame().macAppLauncher) {
                        String str = null;
                        for (int i = 0; i < progArgs.length; i++) {
                            str = progArgs[i];
                            if (progArgs[i] != null) {

                                if (str != null) {
                                    progAndArgs.add(str);
                                }
                            }
                        }
                        // The launcher branch appends the same non-null arguments after the prefix
                        // built above.
                        combined = progAndArgs.toArray(new String[progAndArgs.size()]);

                    } else {
                        combined = new String[argCount + 1];
                        combined[0] = progPath;
                        int j = 1;
                        String str = null;
                        for (int i = 0; i < progArgs.length; i++) {
                            str = progArgs[i];
                            if (progArgs[i] != null) {

                                if (str != null) {
                                    combined[j++] = str;
                                }
                            }
                        }
                    }
                } else {
                    combined = new String[argCount + 1];
                    combined[0] = progPath;
                    int j = 1;
                    String str = null;
                    for (int i = 0; i < progArgs.length; i++) {
                        str = progArgs[i];
                        if (progArgs[i] != null) {

                            if (str != null) {
                                combined[j++] = str;
                            }
                        }
                    }
                }

                Runtime runtime;
                runtime = Runtime.getRuntime();
                try {
                    Applic.getLogger().info("appel Runtime lanceur : --------------------------");
                    for (int x = 0; x < combined.length; x++) {
                        Applic.getLogger().log(Level.INFO, "arg {0}: {1}", new Object[]{x, combined[x]});
                    }
                    // Returns true as soon as the process starts; the child's exit status is not
                    // awaited. Any exception from exec is printed and leads to false.
                    runtime.exec(combined);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // A missing executable is reported in an error dialog and gives false.
            bsd.albumphoto.util.Dialogs.showError(Applic.getMainFrame(), "Logiciel " + fic.getName() + " non trouvé !");
        }
        return false;
    }
}
