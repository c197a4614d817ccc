/*
 * Event carrying only its source, passed to ThumbnailListener.viewChanged.
 */
package bsd.albumphoto.gui.photoview;

import java.util.EventObject;

public class ViewChangeEvent extends EventObject {

	public ViewChangeEvent(Object source) {
		super(source);
	}
}
