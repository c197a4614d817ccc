/*
 * Single callback that receives each reported point as a PointEvent.
 */
package app.albumphoto.event;

import java.util.EventListener;

public interface PointEventListener extends EventListener {
	public void pointChanged(PointEvent e);

}
