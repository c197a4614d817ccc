/*
 * Carries a list of layout elements raised from an editor window to the photoListChanged callback,
 * with an optional mode.
 */
package app.albumphoto.event;

import albumphoto.gui.ElementEditor;
import bsd.albumphoto.structure.LayoutElement;

import java.util.ArrayList;

public class PhotoListEvent {
	private	ElementEditor	window = null;
	ArrayList<LayoutElement>		photos;
	private int				mode;
	
	/**
	 * Mode keeps its default of 0 here, unlike in the three-argument form.
	 */
	public PhotoListEvent(ElementEditor window, ArrayList<LayoutElement> plist) {
		this.window = window;
		this.photos = plist;
	}
	public PhotoListEvent(ElementEditor window, ArrayList<LayoutElement> plist, int mode) {
		this.window = window;
		this.photos = plist;
		this.mode = mode;
	}
	
	public ArrayList<LayoutElement> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<LayoutElement> photos) {
		this.photos = photos;
	}

}
