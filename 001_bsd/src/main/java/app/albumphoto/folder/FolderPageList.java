package app.albumphoto.folder;

import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageEvent;
import bsd.albumphoto.page.PageListener;
import bsd.albumphoto.page.PageSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Page source backed by a lazily created list; before the first addPage every read treats it as
 * empty.
 */
public class FolderPageList implements PageSource {

	static FolderPageList 	instance = null;
	
	ArrayList<PageListener>	collectionListeners = null;
	ArrayList<Page>			pages = null;

	public FolderPageList() {
		this.collectionListeners = new ArrayList<PageListener>();
}

	@Override
	public int getPageCount() {
		if (pages==null) {
			return 0;
		}
		return pages.size();
	}
	
	@Override
	public Page getPage(int n) {
		// Negative n is not checked here; ArrayList.get then throws IndexOutOfBoundsException
		// instead.
		if (pages==null || n >= pages.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if (pages instanceof java.util.List) {
			return ((List<Page>)pages).get(n);
		}
		return null;
	}
	
	@Override
	public void addPage(Page p) {
		// The list is created on first add, so removePage and clearPages are silent no-ops until
		// then.
		if (pages==null) {
			pages = new ArrayList<Page>();
		}
		pages.add(p);
		fireChanged();
	}
	
	@Override
	public void removePage(Page p) {
		if (pages==null) return;
		// Listeners are told of a change even when p was not present.
		pages.remove(p);
		fireChanged();
	}

	@Override
	public void clearPages() {
		if (pages==null) return;
		pages.clear();
		fireChanged();
	}
	@Override
	public void appendPage(Page p) {
		// Adds nothing and fires no event, whether or not the list exists.
		if (pages==null) return;


	}
	
	

	@Override
	public void addListener(PageListener l) {
		collectionListeners.add(l);
	}

	@Override
	public void removeListener(PageListener l) {
		collectionListeners.remove(l);
	}

	protected void fireChanged() {
		notifyListeners();
	}
	

	/**
	 * Listeners run in registration order; one that throws stops the rest from being notified.
	 */
	protected void notifyListeners() {
		PageEvent ev = new PageEvent(this);
		Iterator<PageListener> it = collectionListeners.iterator();
		while (it.hasNext()) {
			(it.next()).onPagesChanged(ev);
			//multicast!
		}
	}

}
