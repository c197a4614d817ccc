/*
 * Carries a list of arbitrary objects, together with the editor window that raised the change, to
 * the objectListChanged callback.
 */
package app.albumphoto.event;

import albumphoto.gui.ElementEditor;

import java.util.ArrayList;

public class ObjectListEvent {
	private ElementEditor		window = null;
	private ArrayList<Object>	objects = null;

	
	public ObjectListEvent(ElementEditor window, ArrayList<Object> oList) {
		this.window = window;
		setObjects(oList);
	}

	public ArrayList<Object> getObjects() {
		return objects;
	}
	/**
	 * Stores the caller's list itself, so later changes made through that list show up in
	 * getObjects.
	 */
	public void setObjects(ArrayList<Object> objects) {
		this.objects = objects;
	}

}
