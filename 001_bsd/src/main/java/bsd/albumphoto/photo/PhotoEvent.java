package bsd.albumphoto.photo;

import java.util.EventObject;

/**
 * Change of one photo (its thumbnail is ready); the source is the photo.
 */
public class PhotoEvent extends EventObject {

	/**
	 * Sent by Photo.fireChanged when its thumbnail is set.
	 */
	public PhotoEvent(Photo source) {
		super(source);
	}
}
