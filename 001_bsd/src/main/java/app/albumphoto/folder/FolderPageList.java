/*
 * Holds an ordered list of pages as a page source and notifies registered listeners of changes.
 * Sorting, adding, removing, clearing and refresh each end in fireChanged, which builds one
 * PageEvent with this list as its source and passes it to each listener in registration order.
 * After the no-argument constructor the list is null: the count is zero, sort, remove and clear
 * return without firing, and addPage creates the list.
 */
package app.albumphoto.folder;

import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageEvent;
import bsd.albumphoto.page.PageListener;
import bsd.albumphoto.page.PageSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FolderPageList implements PageSource {

	static FolderPageList 	instance = null;
	
	ArrayList<PageListener>	collectionListeners = null;
	ArrayList<Page>			pages = null;
	Comparator<Page>		comparator = null;

	public FolderPageList() {
		this.collectionListeners = new ArrayList<PageListener>();
}

	/**
	 * The given list itself holds the pages.
	 */
	public FolderPageList(ArrayList<Page> list) {
		this();
		this.pages = list;
	}

	/**
	 * Copies the source's pages by index into a new list, so later changes to the source leave
	 * this list as it is.
	 */
	public FolderPageList(PageSource source) {
		this();
		this.pages = new ArrayList<Page>();
		for (int i = 0; i < source.getPageCount(); i++) {
			pages.add(source.getPage(i));
		}
	}

	/**
	 * Stores the comparator and resorts at once, which also notifies listeners; a null comparator
	 * falls back to side order.
	 */
	public void setComparator(Comparator newComparator) {
		this.comparator = newComparator;
		sortPages();
	}

	/**
	 * Sorts by the comparator, by side number when none is set.
	 */
	@Override
	public void sortPages() {
		if (pages==null) return;
		if (comparator != null) {
			Collections.sort(pages, comparator);
		} else {
			Collections.sort(pages, new Comparator<Page>() {
				public int compare(Page p1, Page p2) {
					return Integer.compare(p1.getSide(), p2.getSide());
				}
			});
		}
		fireChanged();
	}

	public void refresh() {
		fireChanged();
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
		// Indexes count from 0, and an index at or past the size, or a null list, throws
		// ArrayIndexOutOfBoundsException.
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
		if (pages==null) {
			pages = new ArrayList<Page>();
		}
		pages.add(p);
		fireChanged();
	}
	
	@Override
	public void removePage(Page p) {
		if (pages==null) return;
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
	 * Listeners run in registration order on the calling thread. If a listener adds or removes a
	 * listener during the loop, the iterator throws ConcurrentModificationException.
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
