/*
 * Page event that also names one folder page list, while the source goes to PageEvent.
 */
package app.albumphoto.folder;

import bsd.albumphoto.page.PageEvent;

public class PageFolderEvent extends PageEvent {
	FolderPageList folder = null;
	FolderPageList[] folders = null;
	
	public PageFolderEvent(FolderPageList source, FolderPageList f1, FolderPageList[] fs) {
		super(source);
		this.folder = f1;
	}
	
	public FolderPageList getFolder() {
		return folder;
	}

}
