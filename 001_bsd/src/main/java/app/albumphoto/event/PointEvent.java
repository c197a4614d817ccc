/*
 * Reports a point as double x and y coordinates, together with the Swing component that raised it,
 * and is delivered through PointEventListener.
 */
package app.albumphoto.event;

import javax.swing.JComponent;

public class PointEvent {
	
	private JComponent	component; // owner/raiser
	
	private double		x;
	private	double		y;
	
	public PointEvent(JComponent c, double x, double y) {
		component = c;
		this.x = x;
		this.y = y;
	}
	public JComponent getComponent() {
		return component;
	}


	public void setComponent(JComponent component) {
		this.component = component;
	}


	public double getY() {
		return y;
	}


	public void setY(double y) {
		this.y = y;
	}


	public double getX() {
		return x;
	}


	public void setX(double x) {
		this.x = x;
	}
}
