/*
 * Callbacks for editing views, one each for changes to the photo list, a photo, the object list,
 * the page selection and the page list.
 */
package app.albumphoto.event;

import java.util.EventListener;

public interface PhotoEventListener extends EventListener {
	public void photoListChanged(PhotoListEvent e);
	public void photoChanged(PhotoSelectionEvent e);
	public void objectListChanged(ObjectListEvent e);
 	public void pageSelectionChanged(PageSelectionEvent e);
 	public void pageListChanged(PageListEvent e);
}
