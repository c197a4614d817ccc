package bsd.albumphoto.gui.photoview;

/**
 * Told when the selection of a photo view changes.
 */
public interface ThumbnailListener {

	/**
	 * Called after the selection of a photo view has changed.
	 */
	public void viewChanged(ViewChangeEvent e);
}
