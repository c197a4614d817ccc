package bsd.albumphoto.page;

import bsd.albumphoto.gui.pageview.PageGridPanel;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * Thread drawing the page thumbnails of a page grid. Each page drawn is handed back to the grid,
 * which then submits the next page not yet drawn.
 */
public class PageCreator extends Thread {

	private final PageGridPanel grid;
	private final LinkedList<Page> queue = new LinkedList<Page>();
	private boolean busy = false;

	public PageCreator(PageGridPanel grid) {
		super("PageCreator");
		this.grid = grid;
		setDaemon(true);
	}

	public synchronized void submit(Page page) {
		// Null is ignored, and a page already waiting is not queued twice. A page being drawn is
		// no longer in the queue, so it can be queued again.
		if (page == null || queue.contains(page)) {
			return;
		}
		queue.add(page);
		notifyAll();
	}

	/**
	 * True while a page is queued or being drawn.
	 */
	public synchronized boolean isBusy() {
		return busy || !queue.isEmpty();
	}

	@Override
	public void run() {
		while (true) {
			final Page page;
			synchronized (this) {
				while (queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				page = queue.removeFirst();
				// Set in the same lock as the removal, so isBusy stays true between taking the
				// page and finishing it, even with the queue empty.
				busy = true;
			}
			try {
				// drawn on the event thread: the text frames are Swing panes the editor paints too
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						Page.render(page, grid);
					}
				});
			} catch (Exception e) {
				// a page that cannot be drawn keeps no image but does not stop the others
				page.setRendered(true);
			}
			// Cleared before the grid is told, so the grid sees the creator idle when it submits
			// the next page.
			synchronized (this) {
				busy = false;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					grid.refreshAfterChange(page);
				}
			});
		}
	}
}
