/*
 * Callback that Photo.fireChanged calls on each listener with a PhotoEvent.
 */
package bsd.albumphoto.photo;

public interface PhotoListener {

	public void onPhotoChanged(PhotoEvent evt);
}
