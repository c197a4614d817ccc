/*
 * Photo list event that also names one photo folder list, while the source goes to PhotoListEvent.
 */
package app.albumphoto.folder;

import bsd.albumphoto.photo.PhotoListEvent;

public class PhotoFolderEvent extends PhotoListEvent {
	PhotoFolderList folder = null;
	PhotoFolderList[] folders = null;
	
	public PhotoFolderEvent(PhotoFolderList source, PhotoFolderList f1, PhotoFolderList[] fs) {
		super(source);
		this.folder = f1;
	}
	
	public PhotoFolderList getFolder() {
		return folder;
	}

}
