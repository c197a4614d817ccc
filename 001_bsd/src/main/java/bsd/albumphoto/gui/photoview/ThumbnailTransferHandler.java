/*
 * Lets the photos selected in a PhotoView be dragged out as a list of files, as a copy only; drops
 * onto the panel are never accepted. createTransferable builds the file list once, when the drag
 * starts, from each selected photo's path. The returned Transferable offers only the Java
 * file-list flavor and hands out a read-only view of that list.
 */
package bsd.albumphoto.gui.photoview;

import bsd.albumphoto.photo.Photo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Exporte les photos sélectionnées du panneau des photos comme liste de fichiers, la forme que
 * le canevas de page accepte au dépôt (PhotoTransferHandler).
 */
public class ThumbnailTransferHandler extends TransferHandler {

    private final PhotoView view;

    public ThumbnailTransferHandler(PhotoView view) {
        this.view = view;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        final List<File> files = new ArrayList<File>();
        // Every selected item is cast to Photo, so the view's selection must contain only photos.
        for (Object o : view.getSelectedPhotos()) {
            files.add(new File(((Photo) o).getPath()));
        }
        // Returning null for an empty selection means no drag is started.
        if (files.isEmpty()) return null;
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                // Any flavor other than the file list is rejected with UnsupportedFlavorException.
                if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
                return Collections.unmodifiableList(files);
            }
        };
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // Always false, so nothing can be dropped onto the photo panel through this handler.
        return false;
    }
}
