/*
 * Drop handler for the album panel that accepts file lists and plain strings and offers nothing
 * for export. On a file drop it turns the image files into Photo objects and passes them, with the
 * pointer position, to PageEditor.dropPhotos. String drops are only printed.
 */
package albumphoto.gui;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import bsd.albumphoto.photo.Photo;

public class PhotoTransferHandler extends TransferHandler {
    private DataFlavor fileFlavor;
    private DataFlavor stringFlavor;

    DataFlavor dropFlavor = null;
    AlbumPanel panel = null;

    public PhotoTransferHandler(AlbumPanel panel) {
        this.panel = panel;
        fileFlavor = DataFlavor.javaFileListFlavor;
        stringFlavor = DataFlavor.stringFlavor;
    }

    @Override
    public boolean importData(JComponent c, Transferable t) {
        System.out.println("DessinViewTransferHandler importData");
        // canImport checks only flavors, so the component argument plays no part in whether a drop
        // is taken.
        if (!canImport(c, t.getTransferDataFlavors())) {
            return false;
        }
        try {
            if (hasFileFlavor(t.getTransferDataFlavors())) {
                c.getLocation();
                // The drop point is the current mouse position converted from screen to component
                // coordinates, not a location carried by the transfer.
                Point pointerPoint = MouseInfo.getPointerInfo().getLocation();
                SwingUtilities.convertPointFromScreen(pointerPoint, c);
                Point p = pointerPoint;
                
                ArrayList<Photo> photos = new ArrayList<Photo>();
                List<File> data = (List<File>) t.getTransferData(fileFlavor);
                // Files are collected only when the pointer is strictly right of and below the
                // component's origin. At an x or y of 0 or less the list stays empty, but
                // dropPhotos is still called with it.
                if (p.x > 0 && p.y > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        String filePath = data.get(i).getAbsolutePath();
                        // The extension match ignores case, so IMAGE.JPG counts; other files are
                        // skipped without notice.
                        if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg")
                                || filePath.toLowerCase().endsWith(".png")) {
                            photos.add(new Photo(null, filePath));
                        }
                    }
                }
                  PageEditor.dropPhotos(photos, p);
                return true;
            }
            if (!hasStringFlavor(t.getTransferDataFlavors())) {
                return false;
            }

            // The dropped text is printed and the drop is reported as handled.
            String data = (String) t.getTransferData(stringFlavor);
            System.out.println(data);

            return true;
        } catch (UnsupportedFlavorException ufe) {
            System.out.println("importData: unsupported data flavor");
            return false;
        } catch (IOException ieo) {
            System.out.println("importData: I/O exception");
            return false;
        }
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // No transferable is created, so no data is offered for export from this component.
        return null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        if (hasFileFlavor(flavors)) {
            return true;
        } else if (hasStringFlavor(flavors)) {
            return true;
        }
        return false;

    }

    private boolean hasFileFlavor(DataFlavor[] flavors) {
        for (int k = 0; k < flavors.length; k++) {
            if (fileFlavor.equals(flavors[k])) {
                return true;
            }
        }
        return false;
    }

    private boolean hasStringFlavor(DataFlavor[] flavors) {
        for (int k = 0; k < flavors.length; k++) {
            if (stringFlavor.equals(flavors[k])) {
                return true;
            }
        }
        return false;
    }

}
