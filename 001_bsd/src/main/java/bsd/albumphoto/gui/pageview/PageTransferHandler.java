/*
 * Exports the pages selected in a PageGridPanel as a drag source and never accepts drops. The
 * constructor builds one JVM-local flavor for Page[] arrays. createTransferable copies the current
 * selection into the pages field and wraps that array in the inner transferable, which checks
 * requests against the outer flavor field. exportDone reads the same pages field, so it depends on
 * createTransferable having run first.
 */
package bsd.albumphoto.gui.pageview;

import albumphoto.gui.Applic;
import bsd.albumphoto.page.Page;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

//Used to perform drag'n'drop functions
public class PageTransferHandler extends TransferHandler
{

   
    /**
     * Shared with the inner transferable; stays null if building the flavor throws, because the
     * exception is swallowed.
     */
    DataFlavor flavor = null;
    Page[] pages = null;
    PageGridPanel view = null;

    public PageTransferHandler(PageGridPanel view)
    {
        super();     
        this.view = view;
        
        try
        { 
            if (this.view.getViewMode() != Applic.SECONDARY_VIEW_MODE)
            {
                // The JVM-local MIME type means the Page[] passes as an object reference inside
                // the same virtual machine.
                flavor = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + Page[].class.getName() + "\"");
            }
            else
            {
                flavor = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + Page[].class.getName() + "\"");

            } // if
        }
        catch(Exception e)
        {
        }

    }
    
    /**
     * Returning false for every component makes this handler export-only.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors)
    {
        return false;
    }

    public boolean importData(JComponent c, Transferable t)
    {
        return false;
    }

    //Creates a Transferable object from the current page selection
    protected Transferable createTransferable(JComponent c)
    {
        Collection pageSelection = view.getSelectedPages();

        // The array size matches the selection count, so an empty selection yields an empty array.
        pages = new Page[pageSelection.size()];

        Iterator iterator = pageSelection.iterator();

        int i=0;
        while(iterator.hasNext())
        {
            pages[i] = (Page)iterator.next();
            i++;
        }
        
        view.getPageSet();



        return new PageArrayTransferable(pages);
    }

    public int getSourceActions(JComponent c)
    {
        return COPY_OR_MOVE;
    }

    protected void exportDone( JComponent source, Transferable data, int action )
    {
        // The length check avoids reading index 0 when no page was selected.
        if (pages.length > 0)
        {
            Page firstPage = pages[0];
        }
    }


    class PageArrayTransferable implements Transferable
    {

        private Page[] pages = null;

        
        PageArrayTransferable(Page[] p)
        {
            pages = p;
        }

        public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException
        {                  
            if (!isDataFlavorSupported(flavor))
            {
                System.out.println("Erreur getTransferData  not isDataFlavorSupported");
                throw new UnsupportedFlavorException(flavor);
                
            }

            // Hands out the array itself, not a copy.
            return pages;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            return new DataFlavor[] {flavor};
        }

        public boolean isDataFlavorSupported(DataFlavor _flavor)
        {
            return flavor.equals(_flavor);
            
        }
    }

    



}
