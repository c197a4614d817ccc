/*
 * Manages the life of the open album document: creating, opening, saving, backing up and reloading
 * it, and tracking whether it has unsaved changes. Entry points first end any text editing, then
 * ask confirmSaveChanges whether to save, then either save through saveDocumentWaiting or reload
 * through a worker thread. Long saves and reloads run on a separate thread while the caller blocks
 * on the album's modal waitDialog. closeWaitDialog disposes that dialog from the event thread when
 * the work ends. Open and save dialogs use either a Swing JFileChooser or an AWT FileDialog, and
 * applyDialogSettings configures both.
 */
package albumphoto.gui;

import albumphoto.album.AlbumStorage;
import bsd.albumphoto.gui.dialogue.AlbumProprietes;
import bsd.albumphoto.gui.dialogue.Assistant;
import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.gui.dialogue.ChoixTypeDocument;
import bsd.albumphoto.gui.dialogue.ExtensionFileFilter;

import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.util.FileChooser;

import java.awt.FileDialog;
import java.io.File;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DocumentManager {
    /**
     * Folder and name that saveBackup reads to build the backup file name; they are kept apart
     * from the album's own folder path and file name.
     */
    private String directory = "";
    private String fileName = "";
    private  boolean modified = false;
    /**
     * Selects JFileChooser on every platform except macOS, where the AWT FileDialog is used
     * instead.
     */
    public boolean useSwingChooser = !Applic.isMac;
    private boolean autoSaveEnabled = true;
    /**
     * When set, applyDialogSettings titles the chooser for picking a cover and replaces the type
     * filter chosen for the current document.
     */
    public boolean coverMode = false;
    // raised while a file chooser of the document is open
    public boolean dialogOpen = false;
    /**
     * Hand the target location and the user's save answer from loadDocument to its worker thread;
     * as static fields they are shared by every instance.
     */
    public static String pendingDirectory = "";
    public static String pendingFileName = "";
    public static int pendingChoice = 0;

    /**
     * Returns false only when the album has both an empty folder path and an empty file name; when
     * it is false, callers skip the save prompt and the save itself.
     */
    public static boolean hasFileLocation()
    {
        if(( Applic.getAlbum().getFolderPath().equals("") ) && ( Applic.getAlbum().getFileName().equals("") ))
            return false;
        else
        return true;
    }

    /**
     * Offers to save the current album, then shows the wizard for the display mode. Returns the
     * cancel or closed code if the user backs out, otherwise YES_OPTION.
     */
    public  int showNewDocumentWizard()
    {
        ElementTextEditor.endEditing();
        int n;
        if (hasFileLocation())
        {
            n = confirmSaveChanges();
            if (n==JOptionPane.CANCEL_OPTION || n==JOptionPane.CLOSED_OPTION)
            {
              return n;
            }
            else if (n==JOptionPane.YES_OPTION)
            {
                // A yes answer saves with sauverSous true. Any other answer still calls
                // saveWithWait, with sauverSous false, which runs saveModel directly on this
                // thread without the wait dialog; both calls pass avecFermeture true.
                saveWithWait(true,true);
            }
            else {
                saveWithWait(false, true);
            }
        }
        if (Applic.getDisplayMode()== Applic.MODE_PRIMARY)
        {
           // The export and save buttons of the active style are disabled around the wizard's
           // setVisible call and enabled again once it returns.
           if (AppConstants.currentStyle == AppConstants.styleSimple)
           {
               Applic.altExportButton.setEnabled(false);
               Applic.altSaveButton.setEnabled(false);
           }
           else
           {
               Applic.exportButton.setEnabled(false);
               Applic.saveButton.setEnabled(false);
           }
            Assistant wizard = new Assistant(Applic.getMainFrame(), true);
            wizard.setVisible(true);
            wizard = null;
            System.gc();
            if (AppConstants.currentStyle == AppConstants.styleSimple)
            {
                Applic.altExportButton.setEnabled(true);
                Applic.altSaveButton.setEnabled(true);
            }
            else
            {
                Applic.exportButton.setEnabled(true);
                Applic.saveButton.setEnabled(true);
            }
        }
        // In secondary mode the type chooser is created non-modal, and AlbumProprietes.newDocument
        // is raised right after showing it.
        if (Applic.getDisplayMode()== Applic.MODE_SECONDARY)
        {
            ChoixTypeDocument wizard = new ChoixTypeDocument(Applic.getMainFrame(),false);
            wizard.setVisible(true);
            AlbumProprietes.newDocument = true;
        }
        return JOptionPane.YES_OPTION;
    }

    /**
     * Always goes through the interactive chooser of showOpenDialog.
     */
    public  int openDocument()
    {
      ElementTextEditor.endEditing();
      return showOpenDialog(true);
    }

    /**
     * Asks whether to save before closing. When the album is unmodified, confirmSaveChanges
     * returns NO_OPTION, so saveModel still runs with avecFermeture true. Returns YES_OPTION after
     * any save, or the cancel or closed code unchanged so the caller can stop.
     */
    public  int confirmAndSave()
    {
        ElementTextEditor.endEditing();
        int n;
        if (!hasFileLocation())
          return JOptionPane.YES_OPTION;
        n = confirmSaveChanges();
        if ( n != JOptionPane.CANCEL_OPTION && n!=JOptionPane.CLOSED_OPTION)
        {
            if (n == JOptionPane.YES_OPTION)
                saveWithWait(true,true);
            else
                saveWithWait(false,true);
            n=JOptionPane.YES_OPTION;
        }
        return n;
    }

    /**
     * Saves and may keep the previous backup. The user is asked about keeping it only when a
     * backup file already exists, more than 10 GiB are free and over 30 minutes have passed since
     * the main frame's creationDate.
     */
    public  int saveBackup()
    {
        ElementTextEditor.endEditing();
        if (!hasFileLocation())
            return JOptionPane.YES_OPTION;

        if (!Applic.getAlbum().getDocumentManager().isModified())
            return JOptionPane.YES_OPTION;

        boolean b = false;
        Date d_sauve;
        double deltaMIN;
        d_sauve = new Date();
        // Whole minutes elapsed, since the long division already truncates; e.g. 1,900,000 ms /
        // 60,000 gives 31, which passes the 30-minute test below.
        deltaMIN =  Math.floor((d_sauve.getTime()-Applic.getMainFrame().creationDate.getTime())/(60*1000));

        Applic.getLogger().log(Level.INFO, "sauvegarde : minutes depuis dern sauvegarde :{0}",deltaMIN);

        String bakName = AlbumStorage.makeBackupName(getDirectory(), getFileName());

        File bak = new File(bakName);
        if (bak.exists()) {
            // Free space in whole GiB by integer division. 11,500,000,000 bytes gives 10, which
            // fails x > 10, so at least 11 GiB are needed.
            double x = Math.floor( (Applic.getUserHome().getFreeSpace()/(1024*1024*1024)));
            Applic.getLogger().log(Level.INFO, "espace libre pour une sauvegarde :{0}",x);
            if (x > 10) {
                if (deltaMIN > 30)
                {
                  int n = JOptionPane.showConfirmDialog(
                        Applic.getMainFrame(),
                        "Voulez-vous conserver la sauvegarde précédente ? (conseillé)",
                        "Conservation des sauvegardes précédentes",
                        JOptionPane.YES_NO_OPTION);
                  if (n == JOptionPane.YES_OPTION)
                    b = true;
                }
            }
        }
        else
            Applic.getLogger().log(Level.INFO, "pas de fichier bak existant : {0}",bak.getName());

        // b is handed on to saveModel as conserverSauveSous.
        saveDocumentWaiting(true, false, b);
        return JOptionPane.YES_OPTION;
    }

    /**
     * Lets the user pick a new location, then saves there. On any result other than approval it
     * writes back the folder path and file name read before the dialog and returns the chooser
     * code without saving. After a save it returns 0, the value shared by YES_OPTION and
     * APPROVE_OPTION.
     */
    public  int saveDocument()
    {
        ElementTextEditor.endEditing();
        if (!hasFileLocation())
            return JOptionPane.YES_OPTION;
        int n = 0;
        String dirp = Applic.getAlbum().getFolderPath();
        String dirf = Applic.getAlbum().getFileName();
        n = chooseSaveLocation(dirp, dirf);
        if (n!=0)
        {
            Applic.getAlbum().setFolderPath(dirp);
            Applic.getAlbum().setFileName(dirf);
            return n;
        }
        // chooseSaveLocation marked the document modified, so saveDocumentWaiting takes the worker
        // path with the wait dialog.
        saveWithWait(true, false);
        return n;
    }

    /**
     * Offers an intermediate save only when more than 45 whole minutes have passed since
     * creationDate and over 10 GiB are free. E.g. at 46 minutes with 20 GiB free the prompt
     * appears; at exactly 45 it does not.
     */
    public  void autoSaveIfDue()
    {
        ElementTextEditor.endEditing();
        if (!hasFileLocation()  )
            return;

        if (!Applic.getAlbum().getDocumentManager().isModified())
            return;

        double deltaMIN;
        Date d_sauve = new Date();
        deltaMIN =  Math.floor((d_sauve.getTime() - Applic.getMainFrame().creationDate.getTime())/(60*1000));
        Applic.getLogger().log(Level.INFO, "sauvegarde intermediaire : minutes depuis dern sauvegarde :{0}",deltaMIN);
        Applic.getMainFrame();
        if (deltaMIN <= 45) return;
        double x = Math.floor((Applic.getUserHome().getFreeSpace() /(1024*1024*1024)));
        Applic.getLogger().log(Level.INFO, "espace libre pour une sauvegarde intermédiare :{0}",x);
        if (x > 10)  {
            int n = JOptionPane.showConfirmDialog(
                    Applic.getMainFrame(),
                    "Voulez-vous réaliser une sauvegarde intermédiaire ?",
                    "Sauvegarde intermédiaire",
                    JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION)
            {
                // This save keeps the previous save (conserverSauveSous true).
                saveDocumentWaiting(true, false, true);
            }
            else
            {
                // Declining restarts the 45-minute count from now.
                Applic.getMainFrame().creationDate = new Date();
            }

        }
    }

    /**
     * Switches to the document at rep/fichier. It asks about unsaved changes, then hands over to a
     * worker thread that saves on a yes answer, points the album at the new location and reloads
     * it. Meanwhile the modal wait dialog blocks this call.
     */
    public  int loadDocument(String rep,String fichier){
     int n;
     // The worker reads these static fields rather than locals, including the answer that decides
     // whether it saves first.
     pendingDirectory = rep;
     pendingFileName = fichier;
     n = confirmSaveChanges();
     pendingChoice = n;
     if (n==JOptionPane.CANCEL_OPTION || n==JOptionPane.CLOSED_OPTION)
     {
         return n;
     }
     else {
         // The dialog must exist before the thread starts; the worker disposes it on the event
         // thread, once it is shown.
         Applic.getAlbum().waitDialog = new Attente(Applic.getMainFrame(), true);
         Applic.getAlbum().waitDialog.setModal(true);
         Thread t = new Thread() {
             public void run() {
                      if (pendingChoice==JOptionPane.YES_OPTION)
                      {
                          Applic.getAlbum().saveModel(true, false, false);
                      }
                      // The new location is applied only after the optional saveModel call has
                      // returned.
                      Applic.getAlbum().setFolderPath(pendingDirectory);
                      Applic.getAlbum().setFileName(pendingFileName);
                      Applic.getAlbum().reloadModel(false);

                      closeWaitDialog();
              }
         };
         t.start();
         Applic.getAlbum().waitDialog.setVisible(true);
         // Reached after the worker's closeWaitDialog has disposed the dialog, ending the modal
         // setVisible.
         Applic.getAlbum().waitDialog = null;
         return JOptionPane.YES_OPTION;
     }
    }


    /**
     * Opens a document after the save prompt. With interactif false it reloads the current
     * location; otherwise it lets the user choose a file, stores its folder and name on the album
     * and reloads through saveInBackground. Returns the cancel or closed code from the prompt,
     * APPROVE_OPTION after a chosen file, or CANCEL_OPTION.
     */
    public  int showOpenDialog(boolean interactif)
    {
        ElementTextEditor.endEditing();
        AlbumProprietes.newDocument = false;
        if (hasFileLocation())
        {
            int n = confirmSaveChanges();
            if (n == JOptionPane.CANCEL_OPTION || n==JOptionPane.CLOSED_OPTION)
                  return n;
            if (n == JOptionPane.YES_OPTION)
            {
                // Only a yes answer saves; a no answer, or NO_OPTION from an unmodified album,
                // continues without saving.
                saveWithWait(true,false);
            }
        }
        if (!interactif)
        {
            saveInBackground(false);
            return JOptionPane.YES_OPTION;
         }
        String nomFichierChoisi = null;
        String rep = null;
        int n = JOptionPane.DEFAULT_OPTION;
        FileDialog dialogue_selection_fichier = null;
        JFileChooser file_chooser = null;
        if (useSwingChooser) {
            // Starts in the working directory; applyDialogSettings then sets the folder for the
            // current mode and type where it has one.
            file_chooser = new JFileChooser(".");
            applyDialogSettings(file_chooser,dialogue_selection_fichier);
            n = file_chooser.showOpenDialog(null);
            // The selected file is read whatever the answer. Only an approval with flagOff equal
            // to 1 remembers the folder in currentDirPath, which setChooserDirectory uses later.
            if (file_chooser.getSelectedFile() != null)
            {
                nomFichierChoisi = file_chooser.getSelectedFile().getName();
                rep = file_chooser.getCurrentDirectory().getAbsolutePath();
                if (AppConstants.flagOff==1 && n == JFileChooser.APPROVE_OPTION)
                {
                    Applic.currentDirPath= rep;
                    Applic.getAlbum().setFolderPath(rep);
                }
            }
        }
        else {
            dialogue_selection_fichier = new FileDialog(Applic.getMainFrame());
            dialogue_selection_fichier.setDirectory(".");
            dialogue_selection_fichier.setMode(FileDialog.LOAD);

            applyDialogSettings(file_chooser, dialogue_selection_fichier);
            dialogue_selection_fichier.setVisible(true);

            nomFichierChoisi = dialogue_selection_fichier.getFile();
            rep = dialogue_selection_fichier.getDirectory();
            if (rep != null) {
                // Normalises the AWT directory to forward slashes with no trailing one, e.g.
                // C:\Albums\ becomes C:/Albums, so rep + "/" + name below yields a single
                // separator.
                rep = rep.replaceAll("[\\\\]", "/");
                if (rep.endsWith("/")) {
                    rep = rep.substring(0, rep.length() - 1);
                }
            }
            // FileDialog has no result code, so a null file name is mapped to CANCEL_OPTION and
            // any other name to APPROVE_OPTION.
            if (nomFichierChoisi == null) {
                n =  JFileChooser.CANCEL_OPTION;
            }
            else
                n= JFileChooser.APPROVE_OPTION;
        }


       if (n == JFileChooser.APPROVE_OPTION )
       {
          Applic.getMainFrame();
          if (Applic.getDisplayMode()!=Applic.MODE_SECONDARY)
          {
              // a backup file is renamed to a regular document before being opened
              if (nomFichierChoisi.indexOf("_bak.bak") > 0) {
                  // indexOf > 0 needs text before _bak.bak. E.g. voyage_bak.bak is renamed on disk
                  // to voyage_bak.acd; if renameTo fails, the original name is kept and opened as
                  // it is.
                  File nouveau = new File(rep + "/" + nomFichierChoisi);
                  nomFichierChoisi = nomFichierChoisi.replaceAll("_bak.bak", "_bak.acd");
                  boolean t = nouveau.renameTo(new File(rep + "/" + nomFichierChoisi));
                  if (!t)
                      nomFichierChoisi = nouveau.getName();
              }
          }
          Applic.getAlbum().setFolderPath(rep);
          Applic.getAlbum().setFileName(nomFichierChoisi);
          // Reloads from the newly set location with the wait dialog shown.
          saveInBackground(false);
          return n;
       }
       return JFileChooser.CANCEL_OPTION;
    }


    /**
     * Shows a save dialog starting at dirp/dirf. On approval it normalises the folder, gives the
     * name an extension if it has none, stores both on the album and marks it modified, so the
     * following save goes through the worker. Returns the chooser code.
     */
    public  int chooseSaveLocation(String dirp, String dirf)
  {
      int n = JOptionPane.DEFAULT_OPTION;
      String dir = null;
      String nomFichierEnregistrement = null;
      JFileChooser choix_fichier_enregistrement = null;
      FileDialog dialogue_selection_fichier = null;
     // With no directory, dirf is treated as a full path and split into a parent and a name.
     // A bare name is resolved against the working directory, so the parent is never null.
     if (dirp.equals(""))
     {
       File tempFile = new File(dirf);
       dirp =  tempFile.getAbsoluteFile().getParent();
       dirf =  tempFile.getName();
     }
        if (useSwingChooser) {
                  // The current directory and the proposed file are set after applyDialogSettings,
                  // so they override the folder it chose.
                  choix_fichier_enregistrement = new FileChooser(dirp, 1);

          applyDialogSettings(choix_fichier_enregistrement, dialogue_selection_fichier);
          choix_fichier_enregistrement.setCurrentDirectory(new File(dirp));
          choix_fichier_enregistrement.setSelectedFile(new File(dirp + "/" + dirf));
          n = choix_fichier_enregistrement.showSaveDialog(null);
          nomFichierEnregistrement = choix_fichier_enregistrement.getSelectedFile().getName();
          dir = choix_fichier_enregistrement.getCurrentDirectory().getAbsolutePath();

        }
        else {

            dialogue_selection_fichier = new FileDialog(Applic.getMainFrame());
            applyDialogSettings(choix_fichier_enregistrement,dialogue_selection_fichier);
            // The AWT dialog uses the same order: the caller's folder and name override the folder
            // set by applyDialogSettings.
            dialogue_selection_fichier.setDirectory(dirp);
            dialogue_selection_fichier.setFile(dirf);

            dialogue_selection_fichier.setMode(FileDialog.SAVE);
            dialogue_selection_fichier.setVisible(true);
            dir = dialogue_selection_fichier.getDirectory();
            nomFichierEnregistrement = dialogue_selection_fichier.getFile();
            if (nomFichierEnregistrement == null) {
                n = JFileChooser.CANCEL_OPTION;
            }
            else
                n = JFileChooser.APPROVE_OPTION;
        }
        // Both chooser paths are normalised as in showOpenDialog, e.g. /home/x/Albums/ becomes
        // /home/x/Albums.
        if (dir != null) {
            dir = dir.replaceAll("[\\\\]", "/");
            if (dir.endsWith("/")) {
                dir = dir.substring(0, dir.length() - 1);
            }
        }
        if (n == JFileChooser.APPROVE_OPTION )
      {
         // The type extension is appended only when the name contains neither the album extension
         // nor the type's own extension. An unknown type maps to the empty string, which indexOf
         // finds at 0, so nothing is appended then.
         if ( (nomFichierEnregistrement.indexOf(Applic.albumExtension) < 0) && (nomFichierEnregistrement.indexOf(getTypeFolder(Applic.getAlbum().getDocumentType())) < 0))
         {
              nomFichierEnregistrement = nomFichierEnregistrement + getTypeFolder(Applic.getAlbum().getDocumentType());
          }
         Applic.getAlbum().setFolderPath(dir);
         Applic.getAlbum().setFileName(nomFichierEnregistrement);
         Applic.getAlbum().getDocumentManager().setModified(true);
      }
  	  return n;
  }

  /**
   * Asks yes, no or cancel only when the document is modified; otherwise it returns NO_OPTION
   * without a dialog. showOptionDialog returns the index of the pressed button (0, 1 or 2),
   * matching YES_OPTION, NO_OPTION and CANCEL_OPTION, or CLOSED_OPTION when the dialog is
   * dismissed.
   */
  public  int confirmSaveChanges()
  {
    int n = JOptionPane.NO_OPTION;
    
    if (isModified()) {
        Object[] options = {
                          Applic.getMessage("Message.oui"),
                          Applic.getMessage("Message.non"),
                          Applic.getMessage("Message.annuler")};

       n = JOptionPane.showOptionDialog(Applic.getMainFrame(),
				        Applic.getMessage("Message.enregistrer_document"),
				        Applic.getMessage("Message.titre"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[0]);
     }
    return n;
  }

    /**
     * Reloads the album from its current folder and file name on a worker thread, passing the flag
     * on to reloadModel, while this call blocks in the modal wait dialog.
     */
    public int saveInBackground(boolean background)
    {
        ElementTextEditor.endEditing();
        Applic.getAlbum().waitDialog = new Attente(Applic.getMainFrame(), true);
        Applic.getAlbum().waitDialog.setModal(true);
        Thread t = new Thread() {
            public void run() {
                Applic.getAlbum().reloadModel(background);
                closeWaitDialog();
            }
        };
        t.start();
        // Shows the dialog only while the album and its dialog still exist; once closeWaitDialog
        // has run, the field is null and showing is skipped.
        if ((Applic.getAlbum() != null) && (Applic.getAlbum().waitDialog!= null) )
           Applic.getAlbum().waitDialog.setVisible(true);

        return JOptionPane.YES_OPTION;
    }

    /**
     * Closes the modal wait dialog from a worker: on the event thread, so never before it is shown.
     */
    private static void closeWaitDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (Applic.getAlbum().waitDialog != null) {
                    Applic.getAlbum().waitDialog.dispose();
                }
                Applic.getAlbum().waitDialog = null;
            }
        });
    }

    /**
     * Plain save that does not keep the previous save.
     */
    public  int saveWithWait(boolean sauverSous, boolean avecFermeture) {
        return saveDocumentWaiting(sauverSous, avecFermeture, false);
    }

    /**
     * Worker started by saveDocumentWaiting. If the album is no longer modified when it runs, it
     * saves with sauverSous and conserverSauveSous both false. It then closes the wait dialog,
     * which ends the caller's modal setVisible.
     */
    private  class SaveThread extends Thread {
        private final boolean sauverSous;
        private final boolean avecFermeture;
        private final boolean conserverSauveSous;

        public SaveThread(boolean sauverSous, boolean avecFermeture, boolean conserverSauveSous) {
            this.sauverSous = sauverSous;
            this.avecFermeture = avecFermeture;
            this.conserverSauveSous = conserverSauveSous;
        }

        public void run() {
            if (Applic.getAlbum().getDocumentManager().isModified()) {
                Applic.getAlbum().saveModel(sauverSous, avecFermeture, conserverSauveSous);
            } else {
                Applic.getAlbum().saveModel(false, avecFermeture, false);
            }
            closeWaitDialog();
        }
    }


    /**
     * Saves the album and blocks the caller until the save is done. Only a modified album with
     * sauverSous true gets the wait dialog and the worker thread; in every other case saveModel
     * runs on this thread with sauverSous false. On the worker path, join waits for the worker to
     * end; on the direct path the thread was never started, so join returns at once.
     */
    public  int saveDocumentWaiting(boolean sauverSous, boolean avecFermeture, boolean conserverSauveSous){

        boolean b_sauver = false;
        if ((Applic.getAlbum().getDocumentManager().isModified()) && (sauverSous))
        {
            b_sauver = true;
            Applic.getAlbum().waitDialog = new Attente(Applic.getMainFrame(), true);
            Applic.getAlbum().waitDialog.setModal(true);
        }
        SaveThread e_sauve = new SaveThread(sauverSous,avecFermeture,conserverSauveSous);
        if (b_sauver)
            e_sauve.start();
        else
            Applic.getAlbum().saveModel(false,avecFermeture,false);

        if (Applic.getAlbum().waitDialog != null)
        { Applic.getAlbum().waitDialog.setVisible(true); }


        try {

            e_sauve.join();
        }  catch (InterruptedException e) {
               Applic.getLogger().severe("EnregistrementDocument: erreur lors attente enregistrement :" + e.getMessage());
           }
        if (Applic.getAlbum().waitDialog != null)
        { Applic.getAlbum().waitDialog = null ; }

        return JOptionPane.YES_OPTION;
   }

   /**
    * Maps a document type constant to its file extension, or to the empty string for any other
    * value.
    */
   public  static String getTypeFolder(int type)
   {
       if (type==Applic.TYPE_DOCUMENT)
          return Applic.documentExtension;
       else
       if (type==Applic.TYPE_COVER)
               return Applic.coverExtension;
            else if (type==Applic.TYPE_PAGE)
                 return Applic.pageExtension;
            else if (type==Applic.TYPE_ALBUM)
                 return Applic.albumExtension;
        else
           return "";
   }

    /**
     * Sets a file filter, a title and a start folder on whichever chooser is non-null, chosen by
     * display mode, document type and coverMode. The secondary-mode blocks choose filter and
     * folder per type, while primary mode always offers albums. coverMode then sets the cover
     * title and replaces the filter, and any title computed earlier is applied last.
     */
    public  void applyDialogSettings(JFileChooser file_chooser,FileDialog dialogue_selection_fichier)
     {
        String titre = null;
        ExtensionFileFilter a_filter = null;

        if (Applic.getDisplayMode()== Applic.MODE_SECONDARY)
          if (Applic.getAlbum().getDocumentType() == Applic.TYPE_DOCUMENT)
           {
                a_filter = new ExtensionFileFilter(Applic.getMessage("AlbumProprietes.chooser_type_document"));
                a_filter.addExtension(getTypeFolder(Applic.TYPE_DOCUMENT));
                if (file_chooser != null)
                   setChooserDirectory(file_chooser, Applic.getDocumentsPath());
                if (dialogue_selection_fichier != null)
                   dialogue_selection_fichier.setDirectory(Applic.getDocumentsPath());
           }
        if (Applic.getDisplayMode()== Applic.MODE_SECONDARY)
           if(Applic.getAlbum().getDocumentType() == Applic.TYPE_COVER)
           {
               if (coverMode)
                 titre = Applic.getMessage("AlbumProprietes.chooser_titre_choix_couverture");
               else
                titre = Applic.getMessage("AlbumProprietes.chooser_type_couverture");
                a_filter = new ExtensionFileFilter(titre);

               if (coverMode)
               {
                   a_filter.addExtension(getTypeFolder(Applic.TYPE_DOCUMENT));
                   if (file_chooser != null)
                      setChooserDirectory(file_chooser, Applic.getDocumentsPath());
                   if (dialogue_selection_fichier != null)
                      dialogue_selection_fichier.setDirectory(Applic.getDocumentsPath());

               }
               else {
                   a_filter.addExtension(getTypeFolder(Applic.TYPE_COVER));
                  if (file_chooser != null)
                    setChooserDirectory(file_chooser, Applic.getPagesPath());
                  if (dialogue_selection_fichier != null)
                      dialogue_selection_fichier.setDirectory(Applic.getPagesPath());
               }

        }
        if (Applic.getDisplayMode()== Applic.MODE_SECONDARY)
           if(Applic.getAlbum().getDocumentType() == Applic.TYPE_PAGE)
           {
               if (coverMode)
                  titre = Applic.getMessage("AlbumProprietes.chooser_titre_choix_couverture");
               else
                  titre = Applic.getMessage("AlbumProprietes.chooser_type_page");
               a_filter = new ExtensionFileFilter(titre);

               if (coverMode)
               {
                   a_filter.addExtension(getTypeFolder(Applic.TYPE_DOCUMENT));
                   // This branch sets the folder directly, so the flagOff rule of
                   // setChooserDirectory does not apply here.
                   if (file_chooser != null)
                     file_chooser.setCurrentDirectory(new File(Applic.getDocumentsPath()));
                   if (dialogue_selection_fichier != null)
                     dialogue_selection_fichier.setDirectory(Applic.getDocumentsPath());

               }
               else {
                   a_filter.addExtension(getTypeFolder(Applic.TYPE_PAGE));
                   if (file_chooser != null)
                      setChooserDirectory(file_chooser, Applic.getPagesPath());
                   if (dialogue_selection_fichier != null)
                      dialogue_selection_fichier.setDirectory(Applic.getPagesPath());
              }

          }
        if (Applic.getDisplayMode()== Applic.MODE_PRIMARY)
        {
                 a_filter = new ExtensionFileFilter(Applic.getMessage("AlbumProprietes.chooser_type_album"));
                 a_filter.addExtension(getTypeFolder(Applic.TYPE_ALBUM));
                 if (file_chooser != null)
                 file_chooser.setCurrentDirectory(new File(Applic.getDocumentsAbsolutePath()));
                 if (dialogue_selection_fichier != null)
                 {
                     dialogue_selection_fichier.setDirectory(Applic.getDocumentsAbsolutePath());
                     // The AWT title follows the dialog's mode at the moment of this call.
                     if (dialogue_selection_fichier.getMode()==FileDialog.LOAD)
                         dialogue_selection_fichier.setTitle(Applic.getMessage("Applic.dialOuvrir.titre"));
                     else
                         dialogue_selection_fichier.setTitle(Applic.getMessage("Applic.dialSauver.titre"));
                 }
         }
       // Replaces any filter chosen above with a document-labelled one.
       if (coverMode)
       {
            if (file_chooser != null)
                file_chooser.setDialogTitle(Applic.getMessage("AlbumProprietes.chooser_titre_choix_couverture"));
            if (dialogue_selection_fichier!=null)
            {
                dialogue_selection_fichier.setTitle(Applic.getMessage("AlbumProprietes.chooser_titre_choix_couverture"));
            }
            a_filter = new ExtensionFileFilter(Applic.getMessage("AlbumProprietes.chooser_type_document"));
        }
        // Applied after the cover title, so in secondary cover or page mode titre wins.
        if (titre != null)
        {
            if (file_chooser != null)
                 file_chooser.setDialogTitle(titre);
           if (dialogue_selection_fichier!=null)
              dialogue_selection_fichier.setTitle(titre);
        }
        if (a_filter != null)
        {
            if (file_chooser != null)
               file_chooser.setFileFilter(a_filter);
           if (dialogue_selection_fichier != null)
               dialogue_selection_fichier.setFilenameFilter(a_filter);
        }
    }

    public  String getFileName() {
        return fileName;
    }

    public  void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public  String getDirectory() {
        return directory;
    }

    public  void setDirectory(String directory) {
        this.directory = directory;
    }

    public  boolean getAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public  void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    public  boolean isModified() {
        return modified;
    }

    /**
     * Besides storing the flag, it records activity and enables the save items only while there
     * are unsaved changes. On macOS it also sets the root pane's Window.documentModified property,
     * which marks the window as edited.
     */
    public  void setModified(boolean b) {
        Applic.resetActivity();
        modified = b;
        Applic.saveMenuItem.setEnabled(modified);
        Applic.saveAsMenuItem.setEnabled(modified);

        if (Applic.getDisplayMode() == Applic.MODE_PRIMARY)
        {
            Applic.saveMenuItem.setEnabled(modified);
            Applic.saveAsMenuItem.setEnabled(modified);
            Applic.saveToolButton.setEnabled(modified);
        }
        JFrame jf = Applic.getMainFrame();
        if (jf != null) {
            if (Applic.isMac) {
                jf.getRootPane().putClientProperty("Window.documentModified", (b ? "true" : "false"));
            }
        }
    }

    /**
     * With flagOff equal to 1, the chooser starts in the folder last remembered by showOpenDialog,
     * or in the documents folder while currentDirPath is still "."; otherwise it starts in
     * chemin_nv.
     */
    public  void setChooserDirectory(JFileChooser file_chooser, String chemin_nv) {
        if (AppConstants.flagOff == 1) {
            if (Applic.currentDirPath == ".")
                file_chooser.setCurrentDirectory(new File(Applic.getDocumentsPath()));
            else
                file_chooser.setCurrentDirectory(new File(Applic.currentDirPath));
        } else {
            file_chooser.setCurrentDirectory(new File(chemin_nv));
        }
    }
}
