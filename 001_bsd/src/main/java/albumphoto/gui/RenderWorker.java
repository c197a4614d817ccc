package albumphoto.gui;

import java.util.ArrayList;

import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;

/**
 * Background thread that loads the images of queued sheets one at a time; the queue and state are
 * static, but waiting and notifying use the worker instance as lock.
 */
public class RenderWorker extends Thread {

	/**
	 * Shared by every instance, yet guarded only by the lock of whichever instance is used, so all
	 * callers must go through the same worker.
	 */
	static ArrayList<ImageElement> pendingSheets = new ArrayList<ImageElement>();	// queue de calcul des images
	
	static ImageElement currentSheet = null;
	static Page currentDocument = null;    // document en cours de rendu
       	
	static boolean busy = false; 
        
	public RenderWorker() {}

	//1.ajout de sous-feuille à rendre 
	public synchronized void enqueue(ImageElement sheet) {
		// Wakes the worker if it is waiting; duplicates are allowed and are processed again.
		pendingSheets.add(sheet);
		notify();
	}
	
	// 1. ajout de page à rendre
	public synchronized void enqueuePage(Page page) {
		
		// Replaces any pending work with the sheets of the new page only.
		pendingSheets.clear();
		for (LayoutElement elt : page.getItems()) {
			ImageElement sheet = PageEditor.firstLayer(elt);			
			// Only sheets with a first layer whose bounds update succeeds are queued.
			if ((sheet != null) && (sheet.hasImage())) {
				// Sheets whose image holder is already in state 1 are skipped.
				if (sheet.imageCache.getImageHolder().getZoom() != 1)
					pendingSheets.add(sheet);
			}
		}
		notify();
	}
	
	/**
	 * currentSheet is set and cleared inside the same locked step, so callers outside that lock
	 * almost always see false.
	 */
	public boolean isBusy() {
		return currentSheet != null;
	}
	
	@Override
	public void run() {
            // The lock is held for the whole loop and released only in wait, so enqueue calls
            // block while a sheet is being processed.
            synchronized(this) {
                while (true) {
                    try { 
                         if (pendingSheets.size() > 0) {
                             currentSheet = pendingSheets.get(0);
                             currentDocument = PageEditor.findPageOf(currentSheet);
                             // Loading happens while holding the lock, so a slow load delays every
                             // enqueue call.
                             currentSheet.imageCache.setMode(1);
                             // Removed only after processing; if an exception occurs, the handler
                             // below drops it from the queue.
                             pendingSheets.remove(0);
                             currentSheet = null;
                             Applic.mainPanel.repaint();   // redessine les images synchronisées
                         }
                          else {
                             yield();
                             // wait(0) waits until notify, releasing the lock so enqueue and
                             // enqueuePage can run.
                             wait(0);
                             }
	            } catch (InterruptedException e) {
	            } catch (RuntimeException e) {
	                if (currentSheet != null)
	                    pendingSheets.remove(currentSheet);
	                currentSheet = null;
	            }
                } // while
            } // synch
            
           
        } // run


}
