/*
 * Describes a change to a list of pages raised from an editor window, with a selection mode of
 * single, multiple or range. Its process method hands the page list to the application's main page
 * view as the selected pages.
 */
package app.albumphoto.event;

import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import bsd.albumphoto.page.Page;

import java.util.ArrayList;

public class PageListEvent {
	private ElementEditor		window = null;

	ArrayList<Page>		pages;
	private 	int					mode = 0;
	
	public static final int 	MODE_SINGLE   = 1;
	public static final int 	MODE_MULTIPLE = 2;
	public static final int 	MODE_RANGE    = 3;

	/**
	 * Wraps one page in a new list, and a null page gives an empty list rather than a list holding
	 * null.
	 */
	public PageListEvent(ElementEditor window, Page p , int mode) {
		this.window = window;
		this.pages = new ArrayList<Page>();
		if ( p!=null) pages.add( p);
		this.mode = mode;
	}
	
	
	/**
	 * Keeps the caller's list itself, which may be null.
	 */
	public PageListEvent(ElementEditor window, ArrayList<Page> plist, int mode) {
		this.window = window;
		this.pages = plist;
		this.mode = mode;
	}
	
	public ArrayList<Page> getPages() {
		return pages;
	}
	public void setPages(ArrayList<Page> plist) {
		this.pages = plist;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The pages of the event are drawn again in the main page grid; a null list redraws them all.
	 */
	public void process() {
		Applic.getAlbum().getMainView().getPageView().setSelectedPages(pages);
	}

}
