/*
 * Sends an order in steps that the caller runs in order. loadParams reads the server settings from
 * preferences, probes the FTP server and builds a timestamped zip name. zipAndSend compresses the
 * PDF at pdfPath into that zip. uploadWithRetry stores the zip by FTP, making up to MAX_TRIES
 * attempts, then opens the order page in a browser with the order code and file name as query
 * parameters. Progress and byte counts go to the Commande dialog on the Swing event thread, and
 * the shared flags stopRequested and errorShown stop the retries and keep a second error dialog
 * from showing.
 */
package bsd.albumphoto.commande;

import albumphoto.gui.AppConstants;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import bsd.albumphoto.gui.dialogue.Commande;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

/**
 * Session d'envoi d'une commande : paramètres de la commande, compression du PDF,
 * envoi FTP au serveur de commande puis ouverture de la page de commande dans le navigateur.
 * Le serveur, l'identifiant et la page de commande sont lus dans les préférences
 * (clés centerdoc_commande_*).
 */
public class OrderUploader {

    /** nombre d'essais d'envoi FTP */
    static final int MAX_TRIES = 3;

    /**
     * The caller sets this before loadParams. If orderCode is null or empty, the zip name uses the
     * application name and the URL gets an empty code parameter.
     */
    public String pdfPath = "";
    public String orderCode = "";
    /** nom du fichier zip envoyé (nom seul, puis chemin complet) */
    public String zipFileName = "";
    /**
     * The dialog may null or abort this while upload runs, so readers copy it into a local before
     * using it.
     */
    public FTPClient ftpClient;
    /** un message d'erreur a déjà été donné (ou l'annulation vient de l'utilisateur) */
    public boolean errorShown = false;

    String serverHost;
    int serverPort;
    String serverLogin;
    String serverPassword;
    String serverDirectory;
    String orderPage;

    private final Commande command;
    /**
     * Volatile so that a change made on another thread is seen by the retry loop.
     */
    private volatile boolean stopRequested = false;

    public OrderUploader(Commande command) {
        this.command = command;
    }

    /**
     * Etape 1 : lit les paramètres du serveur de commande et nomme le fichier à envoyer.
     */
    public boolean loadParams() {
        Preferences prefs = AppPreferences.getPreferences();
        // Missing preferences end this step without any message.
        if (prefs == null) return false;
        serverHost = prefs.get("centerdoc_commande_serveur", "").trim();
        serverPort = prefs.getInt("centerdoc_commande_port", FTP.DEFAULT_PORT);
        serverLogin = prefs.get("centerdoc_commande_login", "");
        serverPassword = prefs.get("centerdoc_commande_motdepasse", "");
        serverDirectory = prefs.get("centerdoc_commande_repertoire", "");
        orderPage = prefs.get("centerdoc_commande_page", "");
        // Only the host and the order page are required. The port defaults to the standard FTP
        // port 21, and the login, password and directory may be empty.
        if (serverHost.equals("") || orderPage.equals("")) {
            Applic.getLogger().severe("commande : serveur ou page de commande non parametres");
            showError("Commande : serveur de commande non paramétré.");
            return false;
        }
        if (!checkConnection()) {
            showError("Commande : pas de connexion au serveur de commande.");
            return false;
        }
        String code = (orderCode == null || orderCode.equals("")) ? AppConstants.appName : orderCode;
        // Every character other than an ASCII letter, digit, underscore or hyphen becomes an
        // underscore: "Album 2/B" gives "Album_2_B_", then the yyyyMMdd_HHmmss timestamp and
        // ".zip". The timestamp has second resolution, so two runs with the same code in the same
        // second produce the same name.
        zipFileName = code.replaceAll("[^A-Za-z0-9_-]", "_") + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip";
        return true;
    }

    /**
     * Vérifie que le serveur de commande répond.
     */
    boolean checkConnection() {
        // The probe only connects and never logs in. A positive-completion greeting counts as
        // reachable, with a 20 second connect timeout, and the finally block always drops the
        // connection.
        FTPClient client = new FTPClient();
        client.setConnectTimeout(20000);
        try {
            client.connect(serverHost, serverPort);
            return FTPReply.isPositiveCompletion(client.getReplyCode());
        } catch (IOException ex) {
            Applic.getLogger().severe("commande : pas de connexion a " + serverHost + " : " + ex.getMessage());
            return false;
        } finally {
            try {
                if (client.isConnected()) client.disconnect();
            } catch (IOException ex) {
                Applic.getLogger().warning("commande : fermeture connexion : " + ex.getMessage());
            }
        }
    }

    /**
     * Etape 2 : compression du PDF généré dans zipFileName.
     */
    public boolean zipAndSend() {
        ZipArchive archive = new ZipArchive(1);
        // The archive holds the single PDF and is written at zipFileName, which upload later reads
        // back with the same path.
        archive.filePaths[0] = pdfPath;
        archive.archivePath = zipFileName;
        if (!archive.compressPdf()) {
            showError("Commande : erreur de compression du document.");
            return false;
        }
        return true;
    }

    /**
     * Etapes 3 et 4 : envoi FTP du zip (plusieurs essais) puis page de commande dans le navigateur.
     */
    public boolean uploadWithRetry() {
        String error = null;
        // errorShown est levé par la commande quand l'utilisateur coupe la connexion : plus d'essai
        for (int i = 0; i < MAX_TRIES && !stopRequested && !errorShown; i++) {
            try {
                upload();
                // Clearing the message on success keeps an earlier failed attempt from being
                // reported.
                error = null;
                break;
            } catch (IOException ex) {
                error = ex.getMessage();
                Applic.getLogger().warning("commande : essai d'envoi " + (i + 1) + " echoue : " + error);
                // The failed connection is closed before the next attempt creates a fresh client.
                closeConnection();
            }
        }
        // A cancellation returns false without showing an error dialog or opening the order page.
        if (stopRequested || errorShown) return false;
        if (error != null) {
            showError("Commande : erreur d'envoi du document (" + error + ").");
            return false;
        }
        return openOrderPage();
    }

    void upload() throws IOException {
        File file = new File(zipFileName);
        // The size read before the transfer is the divisor for the percentage. For example, 256000
        // of 512000 bytes gives 50. File.length returns 0 for a missing file, and a size of 0
        // skips the percentage.
        final long size = file.length();
        ftpClient = new FTPClient();
        ftpClient.setConnectTimeout(20000);
        ftpClient.connect(serverHost, serverPort);
        // Each failure is thrown as an IOException so that uploadWithRetry counts it as a failed
        // attempt and may retry.
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) throw new IOException("connexion refusée par " + serverHost);
        if (!ftpClient.login(serverLogin, serverPassword)) throw new IOException("identification refusée");
        // Passive mode and binary type are set after login and before the transfer. Binary mode
        // keeps the zip bytes unchanged.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        // An empty directory leaves the upload in the login directory.
        if (!serverDirectory.equals("") && !ftpClient.changeWorkingDirectory(serverDirectory)) {
            throw new IOException("répertoire absent : " + serverDirectory);
        }
        setProgress(0);
        ftpClient.setCopyStreamListener(new CopyStreamAdapter() {
            @Override
            public void bytesTransferred(long total, int bytes, long streamSize) {
                if (size > 0) setProgress((int) (total * 100 / size));
                setTransferred(total, size);
            }
        });
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            // The file is stored under its bare name in the current remote directory. If storeFile
            // returns false, the server's last reply becomes the error text.
            if (!ftpClient.storeFile(file.getName(), in)) throw new IOException(ftpClient.getReplyString());
        } finally {
            in.close();
        }
        // The bar reaches 100 after a successful store, whatever the last listener callback
        // reported.
        setProgress(100);
        // the dialog sets ftpClient to null itself once it has cut the connection (Commande.abortConnection)
        FTPClient client = ftpClient;
        if (client != null) {
            client.logout();
            client.disconnect();
        }
    }

    /**
     * Adresse de la page de commande avec le code produit et le fichier envoyé.
     */
    String getOrderUrl() throws UnsupportedEncodingException {
        // "order.php" gets "?code=..." and "order.php?lang=fr" gets "&code=...". Both values are
        // UTF-8 URL-encoded, so a space becomes "+", and only the file name is sent, not its path.
        String sep = orderPage.indexOf('?') < 0 ? "?" : "&";
        return orderPage + sep + "code=" + URLEncoder.encode(orderCode == null ? "" : orderCode, "UTF-8")
                + "&fichier=" + URLEncoder.encode(new File(zipFileName).getName(), "UTF-8");
    }

    private boolean openOrderPage() {
        try {
            String url = getOrderUrl();
            Applic.getLogger().info("page de commande : " + url);
            // Any failure here, including a malformed URL, is logged and shown, and the method
            // returns false.
            org.jdesktop.jdic.desktop.Desktop.browse(new URL(url));
            return true;
        } catch (Exception ex) {
            Applic.getLogger().severe("commande : ouverture page de commande : " + ex.getMessage());
            showError("Commande : la page de commande n'a pu être ouverte.");
            return false;
        }
    }

    public void setStopRequested(Boolean stop) {
        // A null argument counts as false.
        stopRequested = stop != null && stop;
    }

    /**
     * Coupe la connexion en cours (annulation).
     */
    public void abortConnection() {
        // Both flags are set so that the retry loop stops and showError stays silent after the
        // connection is cut.
        stopRequested = true;
        errorShown = true;
        closeConnection();
    }

    private void closeConnection() {
        FTPClient client = ftpClient;
        if (client != null && client.isConnected()) {
            try {
                // abort asks the server to cancel the current transfer before the socket is
                // closed.
                client.abort();
                client.disconnect();
            } catch (IOException ex) {
                Applic.getLogger().warning("commande : fermeture connexion : " + ex.getMessage());
            }
        }
    }

    private void setProgress(final int value) {
        if (command == null || command.progressBar == null) return;
        // The listener callbacks run on the uploading thread, so Swing components are only touched
        // through invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                command.progressBar.setMaximum(100);
                command.progressBar.setValue(value);
            }
        });
    }

    private void setTransferred(final long total, final long size) {
        if (command == null || command.transferMessage == null) return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Integer division shows whole kilobytes, so 1536000 bytes gives 1500 Ko.
                command.transferMessage.setText("(Transféré : " + total / 1024 + " Ko / " + size / 1024 + " Ko)");
            }
        });
    }

    private void showError(String message) {
        // Only the first error shows a dialog, and none shows after a cancellation.
        if (errorShown || stopRequested) return;
        errorShown = true;
        if (command != null) Dialogs.showError(command, message);
    }
}
