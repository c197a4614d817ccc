/*
 * Photo list listener that is also told when a photo folder is added or removed.
 */
package app.albumphoto.folder;

import bsd.albumphoto.photo.PhotoListListener;

public interface PhotoFolderListener extends PhotoListListener {

	public void photoFolderAdded(PhotoFolderEvent e);
	public void photoFolderRemoved(PhotoFolderEvent e);
}
