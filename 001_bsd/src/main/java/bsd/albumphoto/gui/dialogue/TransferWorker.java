/*
 * Runs the order transfer on its own thread and shows progress in the Commande dialog. It copies
 * the PDF path and the product code into the OrderUploader, then loads parameters, zips and sends,
 * and uploads with retries, checking the cancelled flag after each stage. A failure or
 * cancellation goes through cleanup, which deletes the generated files and aborts the connection.
 * On success it sets Commande.transferDone and relabels the next button to close the dialog.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumSettings;
import albumphoto.gui.Applic;
import bsd.albumphoto.commande.OrderUploader;
import bsd.albumphoto.util.Formatter;

import java.io.File;

/**
 * A worker thread that transfers the order files over the network while the
 * dialog stays on the screen; cancellation is requested via setCancelled().
 */
public class TransferWorker extends Thread {

    private Commande command = null;
    private OrderUploader transfer;
    
    public TransferWorker(Commande command, OrderUploader transfer) {
        this.command = command;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        transfer.pdfPath = Commande.pdfPath;
        AlbumSettings settings = Applic.getAlbum().getCurrentModel();
        transfer.orderCode = settings.getProductCode();
        Formatter.setBusy(command);
        // Step labels are enabled as the stages progress; the step1 call is repeated once the
        // parameters have loaded.
        command.setStepEnabled(command.step1Label, true);
        if (!transfer.loadParams() || cancelled) {
            cleanup();
            return;
        };
        // The zip name set by loadParams is used as a bare file name and placed in the PDF's
        // folder.
        transfer.zipFileName = new File(transfer.pdfPath).getParent() + "/" + transfer.zipFileName;
        command.setStepEnabled(command.step1Label, true);
        if (!transfer.zipAndSend() || cancelled) {
            cleanup();
            return;
        };
        command.progressBar.setEnabled(true);
        command.setStepEnabled(command.step2Label, true);
        Applic.getLogger().info("affichage transfert du document");
        command.setStepEnabled(command.step3Label, true);
        // While the upload runs, the next button is enabled and labelled with the cancel message.
        command.nextButton.setText(Applic.getMessage("commande.bouton.annuler"));
        command.nextButton.setEnabled(true);

        int k = 0;
        boolean result = transfer.uploadWithRetry();
        Applic.getLogger().info("apres monCommande_web.transfert_ftpApache()");
        // A successful upload still takes the failure path if cancellation was requested in the
        // meantime.
        if (result && !cancelled) {
            Formatter.clearBusy(command);
            try {
                //Vidage du repertoire temporaire (qui contient le PDF)
                command.deleteGeneratedFiles();
                // The final step label is set only if deleting the temporary files did not throw;
                // a failure is logged and the success path goes on.
                command.step3Label.setText(Applic.getMessage("Commande.message4"));//cmd ok 
            } catch (Exception ex) {
                Applic.getLogger().severe("Erreur fin transfert #1 : " + ex.getMessage());
            };

            command.setStepEnabled(command.step3Label, true);
            Commande.transferDone = true;
            command.nextButton.setText(Applic.getMessage("Commande.jButton_suivant.text"));//Fermer
            command.nextButton.setEnabled(true);
            command.setStepEnabled(command.step4Label, true);
            Applic.getLogger().info("fin run");
        } else {
            cleanup();
            Applic.getLogger().info("sortie prematuree run apres transfert_ftpApache");
        };
    };

    private void cleanup() {
        Applic.getLogger().info("fct nettoyer");
        command.deleteGeneratedFiles();
        command.abortConnection();
        // clearBusy is skipped once the dialog has been closed.
        if (!command.closed) {
            Formatter.clearBusy(command);
        };
    };
    /**
     * Set through setCancelled and read by run only between stages.
     */
    public Boolean cancelled = false;

    public Boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(Boolean c) {
        cancelled = c;
        // The request is also forwarded to the uploader so that an upload already in progress can
        // stop.
        transfer.setStopRequested(c);
    }
}
