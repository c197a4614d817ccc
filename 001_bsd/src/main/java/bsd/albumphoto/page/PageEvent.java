package bsd.albumphoto.page;

import java.util.EventObject;

/**
 * Change of a page source; the source is the page list.
 */
public class PageEvent extends EventObject {

	/**
	 * Carries no detail of the change: listeners read the source again.
	 */
	public PageEvent(Object source) {
		super(source);
	}
}
