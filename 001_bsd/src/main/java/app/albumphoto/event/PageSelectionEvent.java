/*
 * Describes a change of page selection made in an editor window. It holds the chosen pages and a
 * selection mode, plus optional tag, label and data values that callers attach through setters.
 */
package app.albumphoto.event;

import albumphoto.gui.ElementEditor;
import bsd.albumphoto.page.Page;

import java.util.ArrayList;

public class PageSelectionEvent {
	private ElementEditor	window = null;
	
	/**
	 * This field is public and has no getter, so listeners read or replace the page list directly.
	 */
	public ArrayList<Page> pages = null;
							
	private Object		tag = null;
	private String		label = null;
	private Object		data = null;
	
	public static final int 	MODE_SINGLE   = 1;
	public static final int 	MODE_MULTIPLE = 2;
	public static final int 	MODE_RANGE    = 3;

	private int 		mode 	= 0;

	/**
	 * A null page yields an empty list, so pages is not null after this constructor.
	 */
	public PageSelectionEvent( ElementEditor window, Page p , int mode) {
		this.window = window;
		this.pages = new ArrayList<Page>();
		if ( p!=null) pages.add( p);
		this.mode = mode;
	}
	/**
	 * Stores the given list by reference, and a null list leaves pages null.
	 */
	public PageSelectionEvent( ElementEditor window, ArrayList<Page> plist, int mode) {
		this.window = window;
		this.pages = plist;
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public Object getTag() {
		return tag;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}

}
