/*
 * Callback for changes of a photo collection, receiving a PhotoListEvent.
 */
package bsd.albumphoto.photo;

public interface PhotoListListener {

	public void onPhotoListChanged(PhotoListEvent evt);
}
