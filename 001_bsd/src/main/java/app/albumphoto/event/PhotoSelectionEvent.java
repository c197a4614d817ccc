/*
 * Describes a change of photo selection in an editor window: the selected layout elements, a
 * selection mode and optional tag, label and data. getPhoto and setPhoto treat index 0 as the one
 * current photo, while getPhotos and setPhotos work on the whole list.
 */
package app.albumphoto.event;

import albumphoto.gui.ElementEditor;
import bsd.albumphoto.structure.LayoutElement;

import java.util.ArrayList;

public class PhotoSelectionEvent {
	private ElementEditor	window = null;

	private ArrayList<LayoutElement>	photos = null;
	private Object						tag = null;
	private String						label = null;
	private Object						data = null;
	
	public static final int 	MODE_SINGLE   = 1;
	public static final int 	MODE_MULTIPLE = 2;
	public static final int 	MODE_RANGE    = 3;
	
	private int 		mode 	= 0;

	/**
	 * A null photo gives an empty list, and getPhoto then returns null.
	 */
	public PhotoSelectionEvent(ElementEditor window, LayoutElement photo, int mode) {
		this.window = window;
		this.photos = new ArrayList<LayoutElement>();
		if ( photo!=null) photos.add(photo);
		this.mode = mode;
	}
	public PhotoSelectionEvent(ElementEditor window, ArrayList<LayoutElement> photos, int mode) {
		this.window = window;
		this.photos = photos;
		this.mode = mode;
	}
	/**
	 * Returns the first element, or null when the list is empty.
	 */
	public LayoutElement getPhoto() {
		if ( photos.size()>0) {
			return photos.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Empties the current list in place and then adds p, so any other holder of this list sees the
	 * change. p is added even when it is null.
	 */
	public void setPhoto(LayoutElement p) {
		this.photos.clear();
		this.photos.add(p);
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public ElementEditor getWindow() {
		return window;
	}
	public void setWindow(ElementEditor window) {
		this.window = window;
	}
	public ArrayList<LayoutElement> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<LayoutElement> photos) {
		this.photos = photos;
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
