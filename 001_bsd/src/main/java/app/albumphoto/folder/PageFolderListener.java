/*
 * Page listener that is also told when a page folder is added or removed.
 */
package app.albumphoto.folder;

import bsd.albumphoto.page.PageListener;

public interface PageFolderListener extends PageListener {

	public void pageFolderAdded(PageFolderEvent e);
	public void pageFolderRemoved(PageFolderEvent e);
}
