package bsd.albumphoto.photo;

import java.util.EventObject;

/**
 * Change of a photo collection; the source is the collection.
 */
public class PhotoListEvent extends EventObject {

	/**
	 * Carries no detail of the change: listeners read the collection again.
	 */
	public PhotoListEvent(Object source) {
		super(source);
	}
}
