/*
 * Runs a step-by-step order dialog for the open album: a CardLayout on cardPanel swaps six panels,
 * and goNext and goPrevious choose what to do by the name held in currentCard, which showCard
 * keeps in step with the visible panel. On the local route the identity fields are checked, the
 * user picks a save path, PdfGenerator writes the PDF, and the last screen can open the containing
 * folder. On the network route the PDF is written next to the album, and a TransferWorker thread
 * is started with a new OrderUploader session. The screens then wait on transferDone before Next
 * closes the dialog. Closing the window sets closed, then either aborts the FTP session or deletes
 * the generated files. The static pdfPath and transferDone, and AlbumController.cancelRequested,
 * are shared beyond a single dialog instance.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumController;
import bsd.albumphoto.commande.OrderUploader;
import albumphoto.gui.AppAppearance;
import albumphoto.gui.AppConstants;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.pdf.PdfGenerator;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.FileChooser;
import bsd.albumphoto.util.Formatter;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The progress bar, the four step labels, transferMessage, nextButton and the identity fields are
 * public. The dialog itself is passed to AppPreferences, OrderUploader and TransferWorker, so
 * those classes receive an object through which they can reach these widgets. Every change of
 * screen must go through showCard so that the navigation methods see the right card name.
 */
public class Commande extends JDialog {

    /**
     * Static, so it is shared by every Commande instance. goNext resets it to false before each
     * network transfer; this class only ever writes false to it. On cardCommandeWeb, a false value
     * makes Next ask for cancel confirmation, and a true value makes Next delete the generated
     * files and close.
     */
    static boolean transferDone = false;
    /**
     * Holds at most one reference to the upload worker. Before a new worker is started, an alive
     * one is flagged cancelled, interrupted and dropped. cancelTransfer also clears this reference
     * once it has tried to stop the thread.
     */
    TransferWorker transferThread = null;
    /**
     * Static path of the last PDF this dialog produced, shared across instances. The local route
     * treats an empty value returned by chooseSavePath as a cancelled save. The folder-opening
     * step on the final local screen reads it after dispose, which works because a static field
     * outlives the window.
     */
    static String pdfPath = "";
    /**
     * Replaced by a new OrderUploader on each network send. deleteGeneratedFiles reads its
     * zipFileName, abortConnection uses its ftpClient, and onWindowClosed sets it back to null
     * after cleanup.
     */
    OrderUploader session; // session de transfert FTP

    /**
     * Pour savoir si l'utilisateur a réduit la fenêtre à l'aide du bouton
     * réduire
     */
    boolean minimized = false;

    /**
     * Indique que la fenêtre de commande a déjà été fermée
     */
    boolean closed = false;

    // gestionnaire des panneaux (cardLayout)
    CardLayout cardLayout;
    // contient le nom de panneau actuellement affiché
    String currentCard;

    /**
     * Indique que la génération du document PDF a été lancée
     */
    Boolean pdfGenerated = false;
    /**
     * Only laid out in this class; its value is never set here, so progress comes from whatever
     * code receives the dialog during transfer.
     */
    public javax.swing.JProgressBar progressBar;
    private javax.swing.JButton previewButton;
    private javax.swing.ButtonGroup choiceGroup;
    private javax.swing.JPanel choicePanel;
    private javax.swing.JRadioButton localRadio;
    private javax.swing.JRadioButton internetRadio;
    private javax.swing.JLabel choiceText;
    private javax.swing.JPanel webPanel;
    /**
     * goNext greys all four step labels through setStepEnabled before each transfer starts; no
     * other method in this class turns them back on.
     */
    public javax.swing.JLabel step1Label;
    public javax.swing.JLabel step2Label;
    public javax.swing.JLabel step3Label;
    public javax.swing.JLabel step4Label;
    private javax.swing.JPanel localExportPanel;
    private javax.swing.JPanel networkExportPanel;
    private javax.swing.JLabel localExportText;
    private javax.swing.JLabel pdfPathLabel;
    /**
     * Public like the other identity fields: the dialog is handed to AppPreferences.loadIdentity
     * when leaving the choice screen and to saveIdentity when leaving the identification screen.
     */
    public javax.swing.JTextField addressField;
    public javax.swing.JTextField postalCodeField;
    public javax.swing.JTextField emailField;
    public javax.swing.JTextField lastNameField;
    public javax.swing.JTextField countryField;
    /**
     * configure fills this with the formatted numbers 1 to 100 and selects the formatted 1, so
     * entries and the default must come from the same Formatter call to match.
     */
    public javax.swing.JComboBox quantityCombo;
    public javax.swing.JTextField firstNameField;
    public javax.swing.JTextField phoneField;
    public javax.swing.JTextField cityField;
    private javax.swing.JPanel identificationPanel;
    private javax.swing.JPanel initPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton previousButton;
    private javax.swing.JButton minimizeButton;
    /**
     * Made the root pane's default button in configure, so Enter anywhere in the dialog runs
     * goNext. On the last local screen its text becomes the finish label.
     */
    public javax.swing.JButton nextButton;
    private javax.swing.JLabel countryLabel;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel identificationTitleLabel;
    private javax.swing.JLabel firstNameLabel;
    private javax.swing.JLabel lastNameLabel;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel postalCodeLabel;
    private javax.swing.JLabel phoneLabel;
    private javax.swing.JLabel cityLabel;
    private javax.swing.JLabel ftpExplanationLabel;
    private javax.swing.JPanel ftpPanel;
    private javax.swing.JPanel localTextPanel;
    private javax.swing.JPanel addressPanel;
    private javax.swing.JPanel quantityPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel choiceLayoutPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JScrollPane previewScrollPane;
    private javax.swing.JTextPane previewTextPane;
    /**
     * goNext empties this label before each transfer; initComponents gives it a placeholder
     * counter text.
     */
    public javax.swing.JLabel transferMessage;
    /**
     * Selected by default. Only goNext reads it, and only when finishing from cardExportLocal, to
     * decide whether to open the PDF's folder.
     */
    private javax.swing.JCheckBox openFolderCheck;

    /**
     * Creates new form Commande
     */
    public Commande(java.awt.Frame parent, boolean modal) {
        // Modality and owner come from the caller. The order is required: initComponents creates
        // every component and the CardLayout before configure reads them, so swapping the two
        // calls would fail on null fields.
        super(parent, modal);
        initComponents();
        configure();
    }

    private void configure() {
        // The cast holds because initComponents installs a plain CardLayout on cardPanel. The
        // cached instance is what showCard uses.
        cardLayout = (CardLayout) cardPanel.getLayout();

        // Making Next the default button lets Enter advance the wizard through goNext.
        nextButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(nextButton);

        // binder les touches de raccourci clavier ici
        KeyBindings bindings = new KeyBindings(this);
        // Keyboard shortcuts are attached to this dialog's root pane by KeyBindings, which
        // receives the dialog itself.
        bindings.bindKeys(this.getRootPane());


        /* **********************************************************************************
         cache l'option de commande CD pour les versions supportées
         ********************************************************************************** */
        if (AppAppearance.isSupportedProduct()) {
            // When the product check passes, the local option is hidden and the prompt text
            // changes. internetRadio is preselected in initComponents, so the choice screen still
            // has a valid selection.
            localRadio.setVisible(false);
            choiceText.setText(Applic.getMessage("Message.mode_commande"));
        }

        // This sets currentCard for the first time. It must run before any navigation, because
        // goNext and goPrevious call currentCard.equals and would throw on a null name.
        showCard("cardInit"); // affichage du panneau d'accueil
        minimizeButton.setVisible(false);

        java.util.ResourceBundle res_bundle;     // ressource de messages utilisateur
        // A second lookup of the same bundle as initComponents. The localRadio text set next
        // replaces the label that initComponents gave it.
        res_bundle = java.util.ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");

        localRadio.setText(res_bundle.getString("commande.radio2"));


        /* *****************************************
         remplissage menu déroulant choix quantité
         ***************************************** */
        DefaultComboBoxModel comboPrintsModel = new DefaultComboBoxModel();
        // Builds 100 entries, from index 0 holding formatted 1 to index 99 holding formatted 100.
        for (int i = 1; i <= 100; i++) {
            comboPrintsModel.addElement(Formatter.formatNumber(i));
        }
        quantityCombo.setModel(comboPrintsModel);
        String valueDefaultPrintNumber = Formatter.formatNumber(1);
        quantityCombo.setSelectedItem(valueDefaultPrintNumber);

        // Autosave is only switched off when it is currently on. Nothing else in this class
        // touches the setting.
        if (Applic.getAlbum().getDocumentManager().getAutoSaveEnabled()) {
            Applic.getAlbum().getDocumentManager().setAutoSaveEnabled(false);
        }

        // pack resizes the dialog to its preferred layout after the text changes above. It
        // overrides the fixed setSize done at the end of initComponents.
        pack();
    }

    /**
     * Gestion du bouton <code>Précédent</code>.
     */
    private void goPrevious() {


        // The checks below are separate ifs, not else-ifs, and only two of them return. Their
        // order matters: cardChoix is tested before cardIdentification. Going back from
        // identification therefore sets currentCard to cardChoix only after the cardChoix test has
        // passed, and the later tests (cardExportLocal, cardExportReseau, cardCommandeWeb) no
        // longer match. This means one click moves back exactly one screen.
        if (this.currentCard.equals("cardIdentification")) {
            minimizeButton.setVisible(false);
        }

        /* ******************************************************************************
         Depuis l'écran d'accueil : désactive le bouton précédent
         ****************************************************************************** */
        if (this.currentCard.equals("cardInit")) {
            // The welcome screen has nothing before it, so only the buttons are adjusted.
            previousButton.setEnabled(false);
            minimizeButton.setVisible(false);
        }

        /*
         Affiche l'écran précédent depuis l'écran de choix de mode de commande
         */
        if (this.currentCard.equals("cardChoix")) {
            // The early return stops the later tests from reacting to the card name that showCard
            // has just changed.
            showCard("cardInit");
            previousButton.setEnabled(false);
            minimizeButton.setVisible(false);
            return;
        }

        if (this.currentCard.equals("cardIdentification")) {
            showCard("cardChoix");
            minimizeButton.setVisible(false);
        }

        // On the local export screen and the web transfer screen, Previous changes no card. goNext
        // already disables Previous on these screens, and only the minimize button is hidden here.
        if (this.currentCard.equals("cardExportLocal")) {
            minimizeButton.setVisible(false);
        }

        /* ******************************************************************
         Depuis écran export FTP : vers écran choix des mode de commande
         ****************************************************************** */
        if (this.currentCard.equals("cardExportReseau")) {
            // The network export screen goes straight back to the choice screen, mirroring goNext,
            // which reaches it from cardChoix without passing through identification.
            showCard("cardChoix");
            minimizeButton.setVisible(false);
            return;
        }

        if (this.currentCard.equals("cardCommandeWeb")) {
            minimizeButton.setVisible(false);

        }

    }

    /**
     * Gestion du bouton <code>suivant</code> de la commande.
     */
    private void goNext() {

        // Each card block ends with return. This keeps a block that calls showCard from falling
        // into the block for the card it has just shown. Only the last two tests, for
        // cardCommandeWeb, run without an early return.
        if (this.currentCard.equals("cardInit")) {
            showCard("cardChoix");
            previousButton.setEnabled(true);
            return;
        }


        // The two radios share one ButtonGroup and internet is preselected, so exactly one branch
        // normally runs.
        if (this.currentCard.equals("cardChoix")) {
            if (localRadio.isSelected()) {
                showCard("cardIdentification");
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
            if (internetRadio.isSelected()) {
                showCard("cardExportReseau");
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            }

            // Runs after either branch, so the stored identity is loaded into the fields even on
            // the internet route, which shows the network export screen instead of the form.
            AppPreferences.loadIdentity(this);
            return;
        }

        // The identity is saved before validation, so fields that are only partly filled are still
        // stored when the check below rejects them.
        if (this.currentCard.equals("cardIdentification")) {
            AppPreferences.saveIdentity(this);

            // Only the local route generates the PDF here. The else branch moves to the network
            // export screen without generating anything.
            if (localRadio.isSelected()) {
                //******************************************************************
                // Vérifie si les zones identité sont remplies
                //******************************************************************
                if (!isIdentificationComplete()) {
                    Dialogs.showError(this, Applic.getMessage("Message.erreur.identification"));
                    return;
                }

                Applic.getAlbum();
                // Cleared before generation so the check after generate reflects only a cancel
                // made during this run. The flag is a static on AlbumController.
                AlbumController.cancelRequested = false;

                // Four replacements map any of the album, backup, template or archive extensions
                // to the PDF extension. For example, a name made of trip followed by the backup
                // extension becomes trip followed by the PDF extension. replaceAll reads each
                // extension as a regular expression, not as literal text.
                pdfPath = Applic.getAlbum().getFileName().replaceAll(Applic.albumExtension, Applic.pdfExtension);
                pdfPath = pdfPath.replaceAll(Applic.backupExtension, Applic.pdfExtension);
                pdfPath = pdfPath.replaceAll(Applic.templateExtension, Applic.pdfExtension);
                pdfPath = pdfPath.replaceAll(Applic.archiveExtension, Applic.pdfExtension);

                // s'il y a un répertoire source connu pour l'album, alors l'utilise
                if (!Applic.getAlbum().getFolderPath().equals("")) {
                    pdfPath = Applic.getAlbum().getFolderPath() + "/" + pdfPath;
                }

                // chooseSavePath returns the full chosen path, or an empty string when the user
                // cancels the save dialog.
                pdfPath = this.chooseSavePath(pdfPath);

                //**************************************************************
                // Si aucun fichier n'a été choisi : sortie fenêtre commande
                //**************************************************************
                if (pdfPath.equals("")) {
                    if (!closed) {
                        this.dispose();
                    }
                    return;
                }

                // Set before generating, so even a cancelled generation leads onWindowClosed to
                // call onDone.
                pdfGenerated = true;
                // generate is called directly, and cancelRequested is read right after it returns
                // to decide whether to continue.
                new PdfGenerator(Applic.getAlbum()).generate(pdfPath);
                //-------------------------------------------------------------------------------------------
                // Cas où annulation a été déclenchée pendant génération PDF -> fermeture commande
                //-------------------------------------------------------------------------------------------

                Applic.getAlbum();
                // A cancel raised during generation closes the dialog and leaves the local export
                // screen unshown.
                if (AlbumController.cancelRequested == true) {
                    if (!closed) {
                        this.dispose();
                    }
                    Applic.getLogger().info("suite annulation : fermeture fenetre commande apres generation");
                    return;
                }

                // Once the PDF exists, Previous is disabled and Next becomes the finish button.
                // The next Next click therefore runs the cardExportLocal block.
                pdfPathLabel.setText(pdfPath);

                showCard("cardExportLocal");
                previousButton.setEnabled(false);
                nextButton.setText(Applic.getMessage("commande.bouton.terminer"));

            } else {
                showCard("cardExportReseau");
            }
            return;
        }

        // Disposes first, then opens the folder. pdfPath is static, so it still holds the path
        // after the window is gone.
        if (this.currentCard.equals("cardExportLocal")) {
            if (!closed) {
                this.dispose();
            }

            // With the box unticked, finishing just closes the dialog.
            if (openFolderCheck.isSelected()) {

                /* **********************************************************
                 Ouvre le dossier contenant le PDF généré dans l'explorateur
                 ********************************************************** */

                if (File.separatorChar == '\\') { // OS windows
                    //-------------------------------------------------------------------
                    // Passage du chemin Java en chemin Windows
                    //-------------------------------------------------------------------
                    File fichierPdc = new File(pdfPath);
                    // An absolute path such as C:/Docs/trip.pdf becomes C:\Docs\trip.pdf. In the
                    // replacement string, the source text "\\\\" is two backslashes, which
                    // replaceAll reads as one literal backslash.
                    String cheminWindows = fichierPdc.getAbsolutePath();
                    cheminWindows = cheminWindows.replaceAll("/", "\\\\");
                    // The path is wrapped in quotes after /select, so Explorer opens the folder
                    // with the file highlighted.
                    String commandeDOS = "explorer.exe /select," + "\"" + cheminWindows + "\"";

                    //-------------------------------------------------------------------
                    // Ouverture explorateur Windows
                    //-------------------------------------------------------------------
                    Runtime rt = Runtime.getRuntime();
                    try {
                        // A failure is only logged; the dialog is already disposed and the user
                        // sees no message.
                        rt.exec(commandeDOS);
                    } catch (Exception ex) {
                        Applic.getLogger().severe("Erreur ouverture explorateur Windows commande fichier Pdc : " + ex.getMessage());
                    }
                } else { // OS macosx

                    /* **********************************************************
                     Ouvre la fenêtre du dossier dans le Finder Apple
                     ********************************************************** */

                    try {
                        // The folder containing the PDF is opened, not the PDF itself.
                        File file = new File(new File(this.pdfPath).getParent()); // nous envoyons seulement le répertoire
                        // The standard java.awt.Desktop is preferred when it supports OPEN.
                        // Otherwise the JDIC desktop open is used, which is why its
                        // DesktopException is caught below.
                        java.awt.Desktop desktop = java.awt.Desktop.isDesktopSupported() ? java.awt.Desktop.getDesktop() : null;
                        if (desktop != null && desktop.isSupported(java.awt.Desktop.Action.OPEN)) {
                            desktop.open(file);
                        } else {
                            org.jdesktop.jdic.desktop.Desktop.open(file);
                        }
                    } catch (org.jdesktop.jdic.desktop.DesktopException ex) {
                        Applic.getLogger().severe("Erreur ouverture Finder Macosx commande fichier Pdc : " + ex.getMessage());
                    } catch (java.io.IOException ex) {
                        Applic.getLogger().severe("Erreur ouverture Finder Macosx commande fichier Pdc : " + ex.getMessage());
                    }
                }
            }
            return;
        }

        // The network route offers no save dialog: the PDF is always written under the album's
        // folder path joined with File.separatorChar.
        if (this.currentCard.equals("cardExportReseau")) {

            /* ******************************************************
             Génération du document puis envoi au serveur distant
             ****************************************************** */

            this.previousButton.setEnabled(false);
            // Keeps the main panel painting normally while the long generation step runs.
            this.mainPanel.setIgnoreRepaint(false);

            Applic.getAlbum();
            AlbumController.cancelRequested = false;

            pdfPath = Applic.getAlbum().getFileName().replaceAll(Applic.albumExtension, Applic.pdfExtension);
            pdfPath = pdfPath.replaceAll(Applic.backupExtension, Applic.pdfExtension);
            pdfPath = pdfPath.replaceAll(Applic.templateExtension, Applic.pdfExtension);
            pdfPath = pdfPath.replaceAll(Applic.archiveExtension, Applic.pdfExtension);
            // Unlike the local route, the folder path is prefixed here without checking whether it
            // is empty.
            pdfPath = Applic.getAlbum().getFolderPath() + File.separatorChar + pdfPath;

            //-------------------------------------------------------------------
            // Ecriture du fichier PDF
            //-------------------------------------------------------------------
            pdfGenerated = true;
            new PdfGenerator(Applic.getAlbum()).generate(pdfPath);

            //-------------------------------------------------------------------------------------------
            // Cas où annulation a été déclenchée pendant génération PDF -> fermeture commande
            //-------------------------------------------------------------------------------------------

            Applic.getAlbum();
            // A cancel raised during generation skips the transfer entirely and closes the dialog.
            if (AlbumController.cancelRequested == true) {
                Applic.getLogger().info("sortie apres annulation genere");
                if (!closed) {
                    this.dispose();
                }
                return;
            }

            // Prepares the transfer screen: the message is cleared and all four steps are greyed.
            // Cancel is hidden and Next is disabled, so from here only the transfer side or
            // advance can move the wizard on.
            transferMessage.setText("");
            showCard("cardCommandeWeb");
            // Reset before the worker starts. Next therefore treats the transfer as unfinished
            // until something else sets the flag.
            transferDone = false;

            setStepEnabled(step1Label, false);
            setStepEnabled(step2Label, false);
            setStepEnabled(step3Label, false);
            setStepEnabled(step4Label, false);

            cancelButton.setVisible(false);
            nextButton.setEnabled(false);
            mainPanel.setIgnoreRepaint(false);
            // The explicit repaint shows the reset screen before the worker thread begins its
            // work.
            mainPanel.repaint();
            //-------------------------------------------------------------------
            // Envoi du document en FTP au serveur distant
            //-------------------------------------------------------------------
            if ((transferThread != null && transferThread.isAlive())) {
                Applic.getLogger().info("interruption thread precedent");
                transferThread.setCancelled(true);
                transferThread.interrupt();
                transferThread = null;
            }

            // The worker gets both the dialog and the new session. It is started with start so
            // that goNext returns at once and the event thread stays free while the upload runs.
            session = new OrderUploader(this); // nouvelle session à chaque envoi
            transferThread = new TransferWorker(this, session);
            transferThread.start();

            return;
        }

        //-------------------------------------------------------------------------------------------
        // Cas où clic sur bouton suivant pendant l'envoi en ligne
        //-------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------
        // Gestion du clic sur annulation (demande confirmation)
        //--------------------------------------------------------------------
        if ((session != null && this.currentCard.equals("cardCommandeWeb")) && !transferDone) {
            confirmCancel();
        }


        // After completion, Next cleans up and closes. Generated files are deleted first, then the
        // FTP connection is aborted. Any exception from these two calls is swallowed, so the
        // dialog still closes.
        if ((session != null && this.currentCard.equals("cardCommandeWeb")) && transferDone) {
            Applic.getLogger().warning("transfert termin\u00e9 et clic sur suivant");
            try {
                deleteGeneratedFiles();
                session.abortConnection();
            } catch (Exception ex) {
            }
            if (!closed) {
                this.dispose();
            }
        }

    }

    /**
     * Mofifie l'état visuel d'un JLabel du type étape. L'état activé entraîne
     * la couleur de texte standard. L'état désactivé entraîne un texte grisé.
     *
     * @param stepLabel
     * @param enabled
     */
    public void setStepEnabled(javax.swing.JLabel stepLabel, boolean enabled) {
        // The label's enabled state and its foreground are set together, using the look and feel's
        // normal or disabled label color. If the look and feel defines no such key, UIManager.get
        // returns null and the label inherits its parent's foreground.
        stepLabel.setEnabled(enabled);
        stepLabel.setForeground(enabled
                ? (Color) UIManager.get("Label.foreground")
                : (Color) UIManager.get("Label.disabledForeground"));
    }

    /**
     * Paramètre les composants de type FileChooser et FileDialog utilisés lors
     * de l'export du document au format PDF.
     *
     * @param chooser
     * @param dialog
     */
    private void applyFileFilters(FileChooser chooser, FileDialog dialog) {
        // Either argument may be null; each setting is applied only to the component that was
        // passed. The same ExtensionFileFilter object serves as the Swing chooser filter and as
        // the AWT FilenameFilter.
        String title = null;
        ExtensionFileFilter fileFilter = null;

        // titre de la fenêtre
        if (chooser != null) {
            // Both components get the same localized title for PDF export.
            chooser.setDialogTitle(Applic.getMessage("commande.chooser_titre_choix_export_pdf"));
        }
        if (dialog != null) {
            dialog.setTitle(Applic.getMessage("commande.chooser_titre_choix_export_pdf"));
        }

        if (chooser != null) {
            // The Documents folder set here is the initial directory. chooseSavePath then replaces
            // it with the default file's location.
            chooser.setCurrentDirectory(new File(Applic.getDocumentsAbsolutePath()));
        }
        if (dialog != null) {
            dialog.setDirectory(Applic.getDocumentsAbsolutePath());
        }

        // gestion du filtre (PDF seulement)
        fileFilter = new ExtensionFileFilter("");
        fileFilter.addExtension(Applic.pdfExtension);

        if (title != null) {
            if (chooser != null) {
                chooser.setDialogTitle(title);
            }
            if (dialog != null) {
                dialog.setTitle(title);
            }
        }
        if (fileFilter != null) {
            if (chooser != null) {
                chooser.setFileFilter(fileFilter);
            }
            if (dialog != null) {
                dialog.setFilenameFilter(fileFilter);
            }
        }
    }

    /**
     * Ouvre une fenêtre de dialogue pour demander à l'utilisateur le chemin et
     * le nom de fichier sous lequel il souhaite enregitrer son fichier généré.
     * Sous Mac, une FileDialog native est utilisée, sinon un FileChooser.
     *
     * @param defaultFileName
     * @return le nom du fichier solliciité sous la forme <code> cheminfichier +
     * slash + nomfichier</code>, ou une chaîne vide en cas d'annulation.
     */
    private String chooseSavePath(String defaultFileName) {
        // Set to 0 on Mac and 1 elsewhere, then compared with faux (0) below to pick the native
        // FileDialog or the Swing FileChooser.
        int i_numeroComposant = Applic.isMac ? 0 : 1;
        int valReponse = -1;
        FileChooser choixFichier = null;
        FileDialog fileDialog = null;

        String peutchoisir = "";

        // Keeps only the text after the last forward slash. For example, /home/u/trip.pdf gives
        // trip.pdf, and a name with no slash is kept whole because lastIndexOf returns -1 and the
        // start index becomes 0.
        String s_nomFichierSeul = defaultFileName.substring(defaultFileName.lastIndexOf("/") + 1);
        String s_nomFichierChoisi = "";
        int vrai = 1;
        int faux = 0;

        //-------------------------------------------------------------------------------------------------------------
        // Ouverture de la fenêtre de sauvegarde du fichier
        //-------------------------------------------------------------------------------------------------------------

        //-------------------------------------------------------------------------------------------------------------
        // Hors Mac : FileChooser Swing
        //-------------------------------------------------------------------------------------------------------------
        if (i_numeroComposant != faux) {   // s'il s'agit de jfileChooser

            choixFichier = new FileChooser(".", 2);
            // Titles, the starting folder and the PDF filter are applied before the default path
            // below, so the default path's directory wins.
            applyFileFilters(choixFichier, null); // affecte le titre, le dossier et le filtre PDF

            // Points the chooser at the default path and preselects that file, so the proposed
            // name appears in the name field.
            choixFichier.setCurrentDirectory(new File(defaultFileName));
            choixFichier.setSelectedFile(new File(defaultFileName));

            // The chooser's return value is kept in valReponse; only a value of 0 lets the path
            // built below be returned.
            valReponse = choixFichier.showSaveDialog(null);

            // A path is assembled whenever the chooser reports a selected file, which can happen
            // even after a cancel; the valReponse test at the end decides whether it is used.
            if (choixFichier.getSelectedFile() != null) {
                String nomFichier = choixFichier.getSelectedFile().getName();
                // The folder comes from the chooser's current directory, not from the selected
                // file's parent. A current directory of /home/u/Docs and the name trip.pdf give
                // /home/u/Docs/trip.pdf.
                String pathVersDossier = choixFichier.getCurrentDirectory().getAbsolutePath();

                s_nomFichierChoisi = pathVersDossier + File.separator + nomFichier;
            }
        }

        //-------------------------------------------------------------------------------------------------------------
        // Sous Mac : FileDialog native
        //-------------------------------------------------------------------------------------------------------------
        else {

            // The dialog's owner is the main application frame. An AWT FileDialog is modal, so
            // setVisible below blocks until the user closes it.
            fileDialog = new FileDialog(Applic.getMainFrame());

            fileDialog.setDirectory(".");
            fileDialog.setDirectory(defaultFileName);
            fileDialog.setFile(s_nomFichierSeul);
            fileDialog.setMode(FileDialog.SAVE);
            // Applied after the directory and file are set, so applyFileFilters replaces the
            // directory with the Documents folder.
            applyFileFilters(null, fileDialog);

            fileDialog.setVisible((boolean) true);

            // handle open button action.
            s_nomFichierSeul = fileDialog.getFile();
            String s_nomDossier = fileDialog.getDirectory();
            if (s_nomDossier != null) {
                // The character class holds one backslash, so every backslash becomes a forward
                // slash and the trailing slash is then dropped. For example, C:\Docs\ becomes
                // C:/Docs, and the path joined below is C:/Docs/trip.pdf.
                s_nomDossier = s_nomDossier.replaceAll("[\\\\]", "/");
                // enlève le slash de fin du dossier
                if (s_nomDossier.endsWith("/")) {
                    s_nomDossier = s_nomDossier.substring(0, s_nomDossier.length() - 1);
                }
            }

            //-------------------------------------------------------------------
            // Gestion de l'annulation
            //-------------------------------------------------------------------
            if (s_nomFichierSeul == null) {
                s_nomFichierSeul = null;
                s_nomDossier = null;
                valReponse = 1;
            } else {
                s_nomFichierChoisi = s_nomDossier + "/" + s_nomFichierSeul;
                valReponse = 0;

            }

        }

        //-------------------------------------------------------------------------------------------------------------
        // Retour de la réponse utilisateur et du nom de fichier entré
        //-------------------------------------------------------------------------------------------------------------
        if (valReponse == 0) {
            peutchoisir = s_nomFichierChoisi;
        }

        return peutchoisir;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        choiceGroup = new javax.swing.ButtonGroup();
        popupMenu = new javax.swing.JPopupMenu();
        mainPanel = new javax.swing.JPanel();
        cardPanel = new javax.swing.JPanel();
        initPanel = new javax.swing.JPanel();
        previewButton = new javax.swing.JButton();
        previewScrollPane = new javax.swing.JScrollPane();
        previewTextPane = new javax.swing.JTextPane();
        choicePanel = new javax.swing.JPanel();
        choiceText = new javax.swing.JLabel();

        choiceLayoutPanel = new javax.swing.JPanel();
        localRadio = new javax.swing.JRadioButton();
        internetRadio = new javax.swing.JRadioButton();
        identificationPanel = new javax.swing.JPanel();
        addressPanel = new javax.swing.JPanel();
        firstNameLabel = new javax.swing.JLabel();
        firstNameField = new javax.swing.JTextField();
        lastNameLabel = new javax.swing.JLabel();
        lastNameField = new javax.swing.JTextField();
        addressLabel = new javax.swing.JLabel();
        addressField = new javax.swing.JTextField();
        postalCodeLabel = new javax.swing.JLabel();
        postalCodeField = new javax.swing.JTextField();
        phoneLabel = new javax.swing.JLabel();
        phoneField = new javax.swing.JTextField();
        cityLabel = new javax.swing.JLabel();
        cityField = new javax.swing.JTextField();
        countryLabel = new javax.swing.JLabel();
        countryField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        quantityPanel = new javax.swing.JPanel();
        quantityLabel = new javax.swing.JLabel();
        quantityCombo = new javax.swing.JComboBox();
        identificationTitleLabel = new javax.swing.JLabel();
        networkExportPanel = new javax.swing.JPanel();
        ftpPanel = new javax.swing.JPanel();
        ftpExplanationLabel = new javax.swing.JLabel();
        localExportPanel = new javax.swing.JPanel();
        pdfPathLabel = new javax.swing.JLabel();
        openFolderCheck = new javax.swing.JCheckBox();
        localTextPanel = new javax.swing.JPanel();
        localExportText = new javax.swing.JLabel();
        webPanel = new javax.swing.JPanel();
        step1Label = new javax.swing.JLabel();
        step2Label = new javax.swing.JLabel();
        step3Label = new javax.swing.JLabel();
        transferMessage = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        step4Label = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        minimizeButton = new javax.swing.JButton();
        previousButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();


        // With DISPOSE_ON_CLOSE, closing the title bar disposes the dialog, which fires
        // windowClosed and so runs onWindowClosed and its cleanup.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Commande...");
        setMinimumSize(new java.awt.Dimension(615, 400));
        // Both window events are routed to private handlers: windowClosed does the cleanup, and
        // windowActivated has an empty handler.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
            public void windowActivated(java.awt.event.WindowEvent evt) {
                onWindowActivated(evt);
            }
        });

        mainPanel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        mainPanel.setMaximumSize(new java.awt.Dimension(613, 305));
        mainPanel.setMinimumSize(new java.awt.Dimension(613, 305));

        cardPanel.setMinimumSize(new java.awt.Dimension(589, 292));
        cardPanel.setPreferredSize(new java.awt.Dimension(589, 292));
        // This CardLayout is the instance that configure casts and caches, and that showCard
        // drives.
        cardPanel.setLayout(new java.awt.CardLayout());

        initPanel.setMaximumSize(new java.awt.Dimension(589, 292));
        initPanel.setMinimumSize(new java.awt.Dimension(589, 292));
        // The component name matches the card constraint used when adding the panel; showCard
        // relies only on the constraint string.
        initPanel.setName("cardInit"); // NOI18N
        initPanel.setOpaque(false);
        initPanel.setPreferredSize(new java.awt.Dimension(589, 292));

        previewButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        previewButton.setText("Prévisualiser le document");
        // The same bundle supplies the localized labels and the initial field texts below.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle"); // NOI18N
        previewButton.setLabel(bundle.getString("Commande.bout_apercu.label"));
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreviewClicked(evt);
            }
        });

        previewScrollPane.setBorder(null);
        previewScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        previewScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        previewScrollPane.setFocusable(false);
        previewScrollPane.setMinimumSize(new java.awt.Dimension(564, 99));
        previewScrollPane.setPreferredSize(new java.awt.Dimension(564, 99));
        previewScrollPane.setRequestFocusEnabled(false);

        previewTextPane.setEditable(false);
        previewTextPane.setBackground(new java.awt.Color(238, 238, 238));
        previewTextPane.setBorder(null);
        // HTML content type, so the bundle text for this pane is rendered as HTML.
        previewTextPane.setContentType("text/html");
        previewTextPane.setFont(new java.awt.Font("Tahoma", 0, 10));
        previewTextPane.setText(bundle.getString("Commande.jTextPaneInitVisualisez.text"));
        previewTextPane.setFocusCycleRoot(false);
        previewTextPane.setFocusable(false);
        previewTextPane.setMaximumSize(new java.awt.Dimension(403, 60));
        previewTextPane.setMinimumSize(new java.awt.Dimension(403, 60));
        previewTextPane.setRequestFocusEnabled(false);
        previewScrollPane.setViewportView(previewTextPane);

        org.jdesktop.layout.GroupLayout initPanelLayout = new org.jdesktop.layout.GroupLayout(initPanel);
        initPanel.setLayout(initPanelLayout);
        initPanelLayout.setHorizontalGroup(
                initPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(initPanelLayout.createSequentialGroup()
                        .add(initPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(initPanelLayout.createSequentialGroup()
                                        .add(144, 144, 144)
                                        .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 289, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(initPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(previewScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 564, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(13, Short.MAX_VALUE))
                );
        initPanelLayout.setVerticalGroup(
                initPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(initPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(previewScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 99, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(previewButton)
                        .add(137, 137, 137))
                );

        previewButton.getAccessibleContext().setAccessibleName(bundle.getString("Commande.bout_apercu.AccessibleContext.accessibleName")); // NOI18N

        // Card names registered with cardPanel.add must match exactly the strings passed to
        // showCard and tested in goNext and goPrevious.
        cardPanel.add(initPanel, "cardInit");

        choicePanel.setMinimumSize(new java.awt.Dimension(589, 292));
        choicePanel.setName("cardChoix"); // NOI18N
        choicePanel.setPreferredSize(new java.awt.Dimension(589, 292));
        // AbsoluteLayout places children at the fixed x, y, width and height given in each
        // AbsoluteConstraints.
        choicePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        choiceText.setHorizontalAlignment(2);
        choiceText.setText(bundle.getString("Commande.choix_texte1.text"));
        choiceText.setHorizontalTextPosition(2);
        choicePanel.add(choiceText, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 28, 550, -1));

        choiceText.getAccessibleContext().setAccessibleName("choixTexte1");

        choiceLayoutPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        choicePanel.add(choiceLayoutPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));

        choiceGroup.add(localRadio);
        localRadio.setHorizontalAlignment(2);
        localRadio.setHorizontalTextPosition(4);
        localRadio.setLabel(bundle.getString("Commande.choix_cd.label"));
        localRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onLocalStateChanged(evt);
            }
        });
        localRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLocalRadioClicked(evt);
            }
        });
        // The local option sits below the internet option (y 84 against y 50) and is the one that
        // configure may hide.
        choicePanel.add(localRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 84, 550, 65));

        choiceGroup.add(internetRadio);
        // Internet is preselected, so the choice screen always starts with a selection in the
        // ButtonGroup.
        internetRadio.setSelected(true);
        internetRadio.setText(bundle.getString("Commande.choix_internet.text"));
        internetRadio.setHorizontalAlignment(2);
        internetRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onInternetStateChanged(evt);
            }
        });
        internetRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onInternetRadioClicked(evt);
            }
        });
        choicePanel.add(internetRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 550, -1));

        cardPanel.add(choicePanel, "cardChoix");

        identificationPanel.setMinimumSize(new java.awt.Dimension(589, 292));
        identificationPanel.setName("cardIdentification"); // NOI18N
        identificationPanel.setPreferredSize(new java.awt.Dimension(589, 292));

        addressPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Commande.jPanel7.border.title")));

        firstNameLabel.setText(bundle.getString("Commande.jLabel4.text"));

        // Each identity field starts with text from the bundle. Because isIdentificationComplete
        // only rejects empty strings, any non-empty initial text counts as filled in unless
        // AppPreferences.loadIdentity replaces it.
        firstNameField.setText(bundle.getString("Commande.ident_prenom.text"));

        lastNameLabel.setText(bundle.getString("Commande.jLabel5.text"));

        lastNameField.setText(bundle.getString("Commande.ident_nom.text"));
        lastNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLastNameEntered(evt);
            }
        });

        addressLabel.setText(bundle.getString("Commande.jLabel6.text"));

        addressField.setText(bundle.getString("Commande.ident_adresse.text"));

        postalCodeLabel.setText(bundle.getString("Commande.jLabel7.text"));

        postalCodeField.setText(bundle.getString("Commande.ident_codepostal.text"));
        postalCodeField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPostalCodeEntered(evt);
            }
        });

        phoneLabel.setText(bundle.getString("Commande.jLabel8.text"));

        phoneField.setText(bundle.getString("Commande.ident_tel.text"));

        cityLabel.setText(bundle.getString("Commande.jLabel9.text"));

        cityField.setText(bundle.getString("Commande.ident_ville.text"));
        cityField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCityEntered(evt);
            }
        });

        countryLabel.setText(bundle.getString("Commande.jLabel10.text"));

        countryField.setText(bundle.getString("Commande.ident_pays.text"));
        countryField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCountryEntered(evt);
            }
        });

        emailLabel.setText(bundle.getString("Commande.jLabel11.text"));

        emailField.setText(bundle.getString("Commande.ident_email.text"));

        org.jdesktop.layout.GroupLayout addressPanelLayout = new org.jdesktop.layout.GroupLayout(addressPanel);
        addressPanel.setLayout(addressPanelLayout);
        addressPanelLayout.setHorizontalGroup(
                addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(addressPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(addressField)
                                .add(addressPanelLayout.createSequentialGroup()
                                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(postalCodeLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(postalCodeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(cityLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(cityField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 270, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                .add(org.jdesktop.layout.GroupLayout.LEADING, countryLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(org.jdesktop.layout.GroupLayout.LEADING, countryField)))
                                .add(addressPanelLayout.createSequentialGroup()
                                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(firstNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 177, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(firstNameLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(lastNameLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 304, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(lastNameField)))
                                .add(addressPanelLayout.createSequentialGroup()
                                        .add(phoneField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 177, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(emailField))
                                .add(addressLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 158, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(addressPanelLayout.createSequentialGroup()
                                        .add(phoneLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(27, 27, 27)
                                        .add(emailLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 169, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
                );
        addressPanelLayout.setVerticalGroup(
                addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(addressPanelLayout.createSequentialGroup()
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(firstNameLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(lastNameLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, 0)
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(firstNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(lastNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(addressLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, 0)
                        .add(addressField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(postalCodeLabel)
                                .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(cityLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(countryLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, 0)
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(postalCodeField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(cityField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(countryField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(phoneLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(emailLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, 0)
                        .add(addressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(phoneField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(emailField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                );

        quantityPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        quantityLabel.setHorizontalAlignment(4);
        quantityLabel.setText(bundle.getString("Commande.jLabel12.text"));

        // At most nine of the 100 quantity entries are visible before the list scrolls.
        quantityCombo.setMaximumRowCount(9);

        org.jdesktop.layout.GroupLayout quantityPanelLayout = new org.jdesktop.layout.GroupLayout(quantityPanel);
        quantityPanel.setLayout(quantityPanelLayout);
        quantityPanelLayout.setHorizontalGroup(
                quantityPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(quantityPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(quantityLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 199, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(quantityCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 68, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(294, Short.MAX_VALUE))
                );
        quantityPanelLayout.setVerticalGroup(
                quantityPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(quantityPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(quantityLabel)
                        .add(quantityCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                );

        identificationTitleLabel.setText(bundle.getString("Commande.jLabel13.text"));

        org.jdesktop.layout.GroupLayout identificationPanelLayout = new org.jdesktop.layout.GroupLayout(identificationPanel);
        identificationPanel.setLayout(identificationPanelLayout);
        identificationPanelLayout.setHorizontalGroup(
                identificationPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(addressPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(identificationPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(identificationTitleLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                        .addContainerGap())
                .add(quantityPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        identificationPanelLayout.setVerticalGroup(
                identificationPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(identificationPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(identificationTitleLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(addressPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(quantityPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                );

        cardPanel.add(identificationPanel, "cardIdentification");

        networkExportPanel.setMinimumSize(new java.awt.Dimension(589, 292));
        networkExportPanel.setName("cardExportReseau"); // NOI18N
        networkExportPanel.setPreferredSize(new java.awt.Dimension(589, 292));

        ftpPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // This explanation is a fixed French HTML string, not a bundle lookup like the other texts
        // on these panels.
        ftpExplanationLabel.setText("<html><p style=\"font-family:tahoma font-size:13px\" >Cliquez sur suivant pour poursuivre le processus de commande.<br>Votre document va &ecirc;tre g&eacute;n&eacute;r&eacute;. Ceci peut prendre quelques minutes.<br>Il sera ensuite compress&eacute; puis envoy&eacute; chez nous par FTP.<br><br>Puis vous serez dirig&eacute; vers votre navigateur Web pour enregistrer d&eacute;finitivement<BR>votre commande.</p></html>");
        ftpExplanationLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        ftpExplanationLabel.setMaximumSize(new java.awt.Dimension(580, 158));
        ftpExplanationLabel.setMinimumSize(new java.awt.Dimension(580, 158));
        ftpExplanationLabel.setPreferredSize(new java.awt.Dimension(580, 158));
        ftpPanel.add(ftpExplanationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 500, 158));

        ftpExplanationLabel.getAccessibleContext().setAccessibleName("explicFTP");

        org.jdesktop.layout.GroupLayout networkExportPanelLayout = new org.jdesktop.layout.GroupLayout(networkExportPanel);
        networkExportPanel.setLayout(networkExportPanelLayout);
        networkExportPanelLayout.setHorizontalGroup(
                networkExportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(networkExportPanelLayout.createSequentialGroup()
                        .add(ftpPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                );
        networkExportPanelLayout.setVerticalGroup(
                networkExportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(networkExportPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(ftpPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 158, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(121, Short.MAX_VALUE))
                );

        // Registered as cardExportReseau, the screen that both the choice step and the
        // identification else branch show.
        cardPanel.add(networkExportPanel, "cardExportReseau");

        localExportPanel.setMinimumSize(new java.awt.Dimension(589, 292));
        localExportPanel.setName("cardExportLocal"); // NOI18N

        pdfPathLabel.setText(bundle.getString("Commande.fichier.text"));

        openFolderCheck.setSelected(true);
        openFolderCheck.setText(bundle.getString("Commande.voirfic.text"));
        openFolderCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOpenFolderToggled(evt);
            }
        });

        localTextPanel.setLayout(new java.awt.BorderLayout());

        localExportText.setText(bundle.getString("Commande.export_texte1.text"));
        localExportText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        localExportText.setMaximumSize(new java.awt.Dimension(468, 156));
        localExportText.setMinimumSize(new java.awt.Dimension(468, 156));
        localExportText.setPreferredSize(new java.awt.Dimension(468, 156));
        localTextPanel.add(localExportText, java.awt.BorderLayout.CENTER);

        org.jdesktop.layout.GroupLayout localExportPanelLayout = new org.jdesktop.layout.GroupLayout(localExportPanel);
        localExportPanel.setLayout(localExportPanelLayout);
        localExportPanelLayout.setHorizontalGroup(
                localExportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(localExportPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(localExportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, pdfPathLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                                .add(localTextPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                                .add(openFolderCheck, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE))
                        .addContainerGap())
                );
        localExportPanelLayout.setVerticalGroup(
                localExportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, localExportPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(localTextPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pdfPathLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(28, 28, 28)
                        .add(openFolderCheck)
                        .add(15, 15, 15))
                );

        // Registered as cardExportLocal; it is reached only after a successful local PDF
        // generation.
        cardPanel.add(localExportPanel, "cardExportLocal");

        webPanel.setMaximumSize(new java.awt.Dimension(589, 292));
        webPanel.setMinimumSize(new java.awt.Dimension(589, 292));

        step1Label.setHorizontalAlignment(2);
        // Each step icon is loaded from the classpath. If the resource is missing, getResource
        // returns null and the ImageIcon constructor throws, so the dialog cannot be built.
        step1Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/accept.png"))); // NOI18N
        step1Label.setText("1. V\u00e9rification de la connexion au serveur de paiement en ligne");
        step1Label.setEnabled(false);
        step1Label.setMaximumSize(new java.awt.Dimension(525, 16));
        step1Label.setMinimumSize(new java.awt.Dimension(525, 16));

        step2Label.setHorizontalAlignment(2);
        step2Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/accept.png"))); // NOI18N
        step2Label.setText("2. Compression du document");
        step2Label.setEnabled(false);
        step2Label.setMaximumSize(new java.awt.Dimension(96, 18));

        step3Label.setHorizontalAlignment(2);
        step3Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/accept.png"))); // NOI18N
        step3Label.setText("3. Transfert du document ...");
        step3Label.setEnabled(false);
        step3Label.setMaximumSize(new java.awt.Dimension(180, 18));
        step3Label.setMinimumSize(new java.awt.Dimension(180, 18));

        // Placeholder counter text; goNext clears it before every transfer.
        transferMessage.setText("(Transf\u00e9r\u00e9 :     Ko / Ko)");
        transferMessage.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        transferMessage.setEnabled(false);
        transferMessage.setFocusable(false);
        transferMessage.setHorizontalTextPosition(2);
        transferMessage.setMaximumSize(new java.awt.Dimension(270, 18));
        transferMessage.setMinimumSize(new java.awt.Dimension(270, 18));
        transferMessage.setName("");
        transferMessage.setPreferredSize(new java.awt.Dimension(270, 18));
        transferMessage.setRequestFocusEnabled(false);
        transferMessage.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        progressBar.setPreferredSize(new java.awt.Dimension(525, 14));

        step4Label.setHorizontalAlignment(2);
        step4Label.setIcon(new javax.swing.ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/accept.png"))); // NOI18N
        step4Label.setText("<html>4. Poursuite de la commande dans votre navigateur internet.<BR>Veuillez cliquez sur 'Suivant' pour continuer.</html>");
        step4Label.setEnabled(false);
        step4Label.setFocusable(false);
        step4Label.setMaximumSize(new java.awt.Dimension(525, 32));
        step4Label.setMinimumSize(new java.awt.Dimension(525, 32));
        step4Label.setRequestFocusEnabled(false);
        step4Label.setVerifyInputWhenFocusTarget(false);
        org.jdesktop.layout.GroupLayout webPanelLayout = new org.jdesktop.layout.GroupLayout(webPanel);
        webPanel.setLayout(webPanelLayout);
        webPanelLayout.setHorizontalGroup(
                webPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(webPanelLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(webPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(step4Label, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(step2Label, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(step1Label, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(webPanelLayout.createSequentialGroup()
                                        .add(step3Label, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 196, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(transferMessage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 379, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                );
        webPanelLayout.setVerticalGroup(
                webPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(webPanelLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(step1Label, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(step2Label, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(webPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(step3Label, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(transferMessage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 31, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(step4Label, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 39, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(94, Short.MAX_VALUE))
                );

        step2Label.getAccessibleContext().setAccessibleName("etape2");
        step3Label.getAccessibleContext().setAccessibleName("etape3");
        transferMessage.getAccessibleContext().setAccessibleName("messageTransfert");
        step4Label.getAccessibleContext().setAccessibleName("etape4");

        // Registered as cardCommandeWeb, the screen on which the final Next clicks either confirm
        // a cancel or close after completion.
        cardPanel.add(webPanel, "cardCommandeWeb");
        webPanel.getAccessibleContext().setAccessibleName(bundle.getString("Commande.commandeWeb.AccessibleContext.accessibleName")); // NOI18N

        org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(cardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 589, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(18, Short.MAX_VALUE))
                );
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(mainPanelLayout.createSequentialGroup()
                        .add(cardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 292, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                );

        minimizeButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        minimizeButton.setText(bundle.getString("Commande.jButton_reduire.text"));
        minimizeButton.setMaximumSize(new java.awt.Dimension(77, 25));
        minimizeButton.setMinimumSize(new java.awt.Dimension(77, 25));
        minimizeButton.setPreferredSize(new java.awt.Dimension(77, 25));
        minimizeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMinimizeClicked(evt);
            }
        });

        previousButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        previousButton.setText(bundle.getString("Commande.jButton_precedent.text"));
        // Disabled at start because the welcome screen has no previous step; goNext enables it
        // when moving to the choice screen.
        previousButton.setEnabled(false);
        previousButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPreviousClicked(evt);
            }
        });

        nextButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        nextButton.setText(bundle.getString("Commande.jButton_suivant.text"));
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNextClicked(evt);
            }
        });

        cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        cancelButton.setText(bundle.getString("Commande.jButton_annuler.text"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(minimizeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(previousButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(nextButton)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Previous and Next are linked to share one width, so a longer finish label widens both.
        buttonPanelLayout.linkSize(new java.awt.Component[] {previousButton, nextButton}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(nextButton)
                                .add(previousButton)
                                .add(cancelButton)
                                .add(minimizeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
                );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(mainPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(buttonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(13, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(mainPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(buttonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                );

        // This fixed size is overridden by the pack call at the end of configure.
        setSize(new java.awt.Dimension(650, 399));
        // A null reference centers the dialog on the screen.
        setLocationRelativeTo(null);
    }

    //GEN-END:initComponents
    /**
     * <p>
     * Advances to the next step of the order process. This method calls the
     * internal logic to navigate to the next card in the order sequence based
     * on the current state.</p>
     *
     *
     */
    public void advance() {
        // Gives code outside the dialog the same effect as a Next click. On cardCommandeWeb this
        // means the confirmation or the close path, depending on transferDone.
        this.goNext();
    }

    /**
     * <p>
     * Closes the order window unless it has already been closed.</p>
     *
     *
     */
    public void closeIfIdle() {
        // dispose fires windowClosed, whose handler sets closed. This guard then makes later calls
        // do nothing.
        if (!closed) {
            this.dispose();
        }
    }

    /**
     * Each button handler delegates to the navigation logic, so mouse clicks, Enter on the default
     * button and advance all share one code path.
     */
    private void onPreviousClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previousButtonActionPerformed
        goPrevious();
    }//GEN-LAST:event_previousButtonActionPerformed

    private void onNextClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        goNext();
    }//GEN-LAST:event_nextButtonActionPerformed

    private void onPreviewClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previewButtonActionPerformed
        //-------------------------------------------------------------------------------------------
        // Récupération de la page courante
        //-------------------------------------------------------------------------------------------

        if (Applic.getCurrentFrame().getPage() == null) {
            return;
        }

        // mémorise la page courante
        Page tp = Applic.getCurrentFrame().getPage();
        // création de la page temp
        Applic.getCurrentFrame().page = Applic.getAlbum().getMainView().getAlbum().getPages().getPage(0);

        // affichage de l'aperçu
        new bsd.albumphoto.gui.dialogue.Apercu(Applic.getMainFrame(), true).setVisible(true);

        // restauration de la page courante
        Applic.getCurrentFrame().setPage(tp);


    }//GEN-LAST:event_previewButtonActionPerformed

    /**
     * No behaviour is attached; the radio states are read only when goNext leaves the choice
     * screen.
     */
    private void onLocalRadioClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_localRadioActionPerformed
    }//GEN-LAST:event_localRadioActionPerformed

    private void onInternetRadioClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_internetRadioActionPerformed
    }//GEN-LAST:event_internetRadioActionPerformed

    private void onInternetStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_internetRadioStateChanged
    }//GEN-LAST:event_internetRadioStateChanged

    private void onLocalStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_localRadioStateChanged
    }//GEN-LAST:event_localRadioStateChanged

    private void onOpenFolderToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openFolderCheckActionPerformed
    }//GEN-LAST:event_openFolderCheckActionPerformed

    private void onWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        //-------------------------------------------------------------------------------------------------------------
        // Destruction de la session ouverte par ce processus sur l'appli, si elle existe
        //-------------------------------------------------------------------------------------------------------------

        closed = true;

        // An open FTP client means an upload may be in progress, so cancelTransfer aborts it,
        // stops the worker and deletes the files. With no client, only the generated files are
        // deleted. The session is then dropped, so getSession returns null.
        if (session != null) {
            // annulation du transfert si une connexion ftp est ouverte
            if (session.ftpClient != null) {
                cancelTransfer();
            } // sinon suppression des fichiers générés
            else {
                deleteGeneratedFiles();
            }
            session = null;
        }

        Applic.getLogger().warning("fin traitement fermeture fenetre commande");
        // gc is only a request; the JVM may ignore it.
        Runtime.getRuntime().gc();

        //-------------------------------------------------------------------------------------------------------------
        // Si génération doc PDF a commencé : action associée
        //-------------------------------------------------------------------------------------------------------------
        if (pdfGenerated) {
            onDone();
        }
    }//GEN-LAST:event_formWindowClosed

    private void onLastNameEntered(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lastNameEntered
    }//GEN-LAST:event_lastNameEntered

    private void onPostalCodeEntered(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_postalCodeEntered
    }//GEN-LAST:event_postalCodeEntered

    private void onCityEntered(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cityEntered
    }//GEN-LAST:event_cityEntered

    private void onCountryEntered(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_countryEntered
    }//GEN-LAST:event_countryEntered

    private void onCancelClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        this.closeIfIdle();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void onMinimizeClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_minimizeButtonActionPerformed
        // The flag is set and the main application frame is iconified. setAutoRequestFocus(true)
        // lets this dialog take focus when it is next shown.
        minimized = true;
        Applic.getLogger().info("reduction application pendant le lancement de la commande");
        Applic.getMainFrame().setExtendedState(JFrame.ICONIFIED); // réduction de la fenêtre principale du logiciel
        setAutoRequestFocus(true);
    }//GEN-LAST:event_minimizeButtonActionPerformed

    private void onWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
    }//GEN-LAST:event_formWindowActivated

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event thread with a throwaway owner frame. Closing the window
        // ends the process. configure still calls Applic.getAlbum, so the application state must
        // be available.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                Commande dialog = new Commande(new javax.swing.JFrame(), true);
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
     * Contrôle les champs d'identité obligatoires. Si un champ est vide,
     * renvoie Faux.
     *
     */
    private boolean isIdentificationComplete() {

        // First name, last name, address, city and postal code are required; phone, email and
        // country are not. The test is an exact comparison with the empty string, so a field
        // holding only spaces passes.
        if (!firstNameField.getText().equals("")
                && !lastNameField.getText().equals("")
                && !addressField.getText().equals("")
                && !cityField.getText().equals("")
                && !postalCodeField.getText().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a session. Otherwise it deletes the session's zipFileName and
     * PdfGenerator.metaFilePath, each only if the file exists and AppConstants.flagOff equals 0.
     * The result of File.delete is not checked, so a failed deletion goes unnoticed.
     */
    public void deleteGeneratedFiles() {
        if (session != null) {
            File fichier = new File(session.zipFileName);
            if (fichier.exists()) {
                Applic.getLogger().warning("fct supprimeFichierPDF : suppression du fichier pdf :" + session.zipFileName);
                if (AppConstants.flagOff == 0) { // supprime le pdf généré
                    fichier.delete();
                }
            }

            // on supprime le fichier metafile
            File metafile = new File(PdfGenerator.metaFilePath);
            if (metafile.exists()) {
                if (AppConstants.flagOff == 0) {
                    metafile.delete();
                }
            }
        }
    }

    /**
     * Confirme l'annulation du processus de commande.
     *
     * @return <code>true</code> si l'annulation est confirmée, sinon
     * <code>false</code>.
     */
    private boolean confirmCancel() {
        // Answering no leaves the transfer running and the dialog open. Answering yes cancels the
        // transfer, deletes the files and disposes the dialog. The caller in goNext does not use
        // the returned value.
        boolean cancelled = false;
        Applic.getLogger().warning("affichage Commande.annulation");
        if (Dialogs.confirm(this, Applic.getMessage("Commande.annulation"))) {
            cancelled = true;
            cancelTransfer();
            if (!closed) {
                this.dispose();
            }
        }
        return cancelled;
    }

    /**
     * Annule le processus de transfert.
     *
     */
    private void cancelTransfer() {
        // Closing the FTP connection first gives the worker a chance to end by itself. Only a
        // worker still alive afterwards is flagged cancelled and interrupted. The generated files
        // are deleted in every case, even when no worker was running.
        Applic.getLogger().info("annulationFTP");

        if (transferThread != null && transferThread.isAlive()) {
            abortConnection();

            // si le thread ne s'est pas arrêté de lui-même, on le tue...
            if (transferThread.isAlive()) {
                transferThread.setCancelled(true); // on va se débarrasser de toutes les tâches en cours
                Applic.getLogger().info("interrupt");
                transferThread.interrupt();
            }
            transferThread = null;
        }

        // suppression des fichiers générés
        deleteGeneratedFiles();
    }

    /**
     * Tue la connexion lors du click <code>annulation</code> dans la phase
     * d'upload (transférer vers le serveur).
     *
     */
    public void abortConnection() {
        // Sets session.errorShown before aborting, then runs abort, noop and logout in that order.
        // If any of these throws IOException, the rest is skipped, the error is logged and
        // ftpClient stays non-null. After success ftpClient is null, so a later onWindowClosed
        // only deletes files.
        Applic.getLogger().info("fct tuerConnection");

        if (session != null) {
            try {
                if (session.ftpClient != null) { // clientFTP FTP
                    session.errorShown = true;
                    Applic.getLogger().warning("affichage Commande.annulation : clientFTPApache : appel cancelTransfer");
                    session.ftpClient.abort();
                    session.ftpClient.noop();
                    session.ftpClient.logout();
                    session.ftpClient = null;
                }
            } catch (java.io.IOException e) {
                Applic.getLogger().severe("Commande.annulation : " + e.getMessage());
            }
        }
    }

    /**
     * Renvoie le nom (identifiant) du panneau dessiné courant affiché dans le
     * cardPanel.
     *
     *
     * @return le nom de l'écran de type String courant affiché dans le
     * cardPanel
     *
     */
    public String getCurrentCard() {
        // Null until configure shows the welcome card; afterwards it is the constraint name last
        // passed to showCard.
        return currentCard;
    }

    /**
     * Affiche le panneau identifié par <code>name</code> dans le cardPanel et
     * replace l'attribut <code>currentCard</code> à jour.
     *
     * @param name nom de l'écran à afficher.
     *
     */
    public void showCard(String name) {
        // CardLayout.show does nothing for an unknown name, but currentCard is updated anyway.
        // Callers must pass one of the names registered in initComponents. Calling cardLayout.show
        // directly would leave goNext and goPrevious working from a stale name.
        cardLayout.show(cardPanel, name);
        currentCard = name;
        cardPanel.repaint();
        this.repaint();
    }

    /**
     * Renvoie la session de transfert active.
     *
     *
     * @return la session actuelle.
     */
    public OrderUploader getSession() {
        // Null before the first network send and after the window has closed.
        return session;
    }

    /**
     * Called from onWindowClosed only when PDF generation was started; its body is empty.
     */
    private void onDone() {
    }
}
