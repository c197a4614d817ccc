package bsd.albumphoto.transformer;

import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.texte.RichTextPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Editeur en place d'un cadre de texte tourné ou zoomé : le composant, posé sur le canevas,
 * porte le panneau de texte et le dessine à travers une transformation (rotation, zoom, biais).
 * Les clics sur le texte sont renvoyés au panneau en coordonnées du texte, les autres au canevas.
 */
public class TransformHandle extends JComponent {

	/** point du dernier clic, en coordonnées du canevas (menu contextuel) */
	public Point popupPoint = new Point();

	private FrameElement element;
	private GeneralPath path;
	private RichTextPane textPane;
	private AffineTransform transform = new AffineTransform();
	private int originX, originY;
	private boolean active;
	private boolean pressedOnText;

	/** le panneau n'est pas dessiné à sa place : ses changements redessinent ce composant */
	private final Repainter repainter = new Repainter();

	private class Repainter implements CaretListener, DocumentListener, PropertyChangeListener {
		public void caretUpdate(CaretEvent e) {
			repaint();
		}

		public void insertUpdate(DocumentEvent e) {
			repaint();
		}

		public void removeUpdate(DocumentEvent e) {
			repaint();
		}

		public void changedUpdate(DocumentEvent e) {
			repaint();
		}

		public void propertyChange(PropertyChangeEvent e) {
			// When the pane gets a new document, the listener moves from the old document to the
			// new one, so edits in the new document still repaint.
			if (e.getOldValue() instanceof Document) ((Document) e.getOldValue()).removeDocumentListener(this);
			if (e.getNewValue() instanceof Document) ((Document) e.getNewValue()).addDocumentListener(this);
			repaint();
		}
	}

	public TransformHandle() {
		setLayout(null);
		// Mouse events must be enabled for processMouse* to receive them when no mouse listener is
		// registered.
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK
				| java.awt.AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	public void setElement(FrameElement element) {
		this.element = element;
		if (element == null) setActive(false);
	}

	public void setPath(GeneralPath path) {
		this.path = path;
	}

	public void setTextPane(RichTextPane pane) {
		if (textPane == pane) return;
		if (textPane != null) {
			textPane.removeCaretListener(repainter);
			textPane.removePropertyChangeListener("document", repainter);
			// This is the pane's current document, which may differ from the one at add time; the
			// propertyChange handler keeps the listener on it.
			textPane.getDocument().removeDocumentListener(repainter);
			remove(textPane);
		}
		textPane = pane;
		if (pane != null) {
			// the pane stays a child so that it keeps the keyboard focus; it is painted by paintChildren
			add(pane);
			pane.addCaretListener(repainter);
			pane.addPropertyChangeListener("document", repainter);
			pane.getDocument().addDocumentListener(repainter);
		}
	}

	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/**
	 * Une nouvelle édition repart de la transformation identité.
	 */
	public void setActive(boolean active) {
		this.active = active;
		// rotate and scale accumulate on this transform, so the calls made after activation
		// compose in the order they are made.
		if (active) transform = new AffineTransform();
		repaint();
	}

	public void rotate(double theta, double x, double y) {
		// No repaint here; refresh shows the change.
		transform.rotate(theta, x, y);
	}

	public void scale(float sx, float sy) {
		transform.scale(sx, sy);
	}

	public void refresh() {
		revalidate();
		repaint();
	}

	private Rectangle2D paneBounds() {
		return new Rectangle2D.Double(0, 0, textPane.getWidth(), textPane.getHeight());
	}

	/** encombrement du texte transformé */
	@Override
	public Dimension getPreferredSize() {
		if (textPane == null) return super.getPreferredSize();
		Rectangle r = transform.createTransformedShape(paneBounds()).getBounds();
		return new Dimension(r.width, r.height);
	}

	/**
	 * Transformation du texte vers ce composant : le texte transformé est centré dans le composant.
	 */
	private AffineTransform paintTransform() {
		Rectangle r = transform.createTransformedShape(paneBounds()).getBounds();
		// The transformed bounds are centred in the component. For example, with the component
		// 200x100 and the bounds 40x100 at x = -40, y = 0: tx = (200 - 40) / 2 + 40 = 120 and ty =
		// 0.
		AffineTransform t = AffineTransform.getTranslateInstance((getWidth() - r.width) / 2.0 - r.x,
				(getHeight() - r.height) / 2.0 - r.y);
		t.concatenate(transform);
		return t;
	}

	@Override
	protected void paintChildren(Graphics g) {
		// While inactive, or without a pane, the text is not drawn.
		if (textPane == null || !active) return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(paintTransform());
		Rectangle2D bounds = paneBounds();
		// The clip keeps drawing inside the pane's own rectangle, in text coordinates.
		g2.clip(bounds);
		textPane.paint(g2);
		g2.dispose();
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		dispatchToTarget(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		dispatchToTarget(e);
	}

	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e) {
		Component parent = getParent();
		// The wheel always goes to the canvas, never to the text.
		if (parent != null) parent.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, parent));
	}

	/**
	 * Un appui sur le texte va au panneau (coordonnées du texte), un autre au canevas ;
	 * le glisser et le relâcher suivent l'appui.
	 */
	private void dispatchToTarget(MouseEvent e) {
		// originX/originY are expected to be this component's place on the canvas, which makes
		// popupPoint a canvas point.
		popupPoint = new Point(originX + e.getX(), originY + e.getY());
		// Drag, release and click go where the press went, even after the pointer leaves the text,
		// so a selection drag is not cut off.
		boolean follow = e.getID() == MouseEvent.MOUSE_DRAGGED || e.getID() == MouseEvent.MOUSE_RELEASED
				|| e.getID() == MouseEvent.MOUSE_CLICKED;
		if (textPane != null && active) {
			try {
				Point2D p = paintTransform().inverseTransform(new Point2D.Double(e.getX(), e.getY()), null);
				boolean onText = follow ? pressedOnText : paneBounds().contains(p);
				if (e.getID() == MouseEvent.MOUSE_PRESSED) pressedOnText = onText;
				if (onText) {
					// le panneau n'est pas placé où il est dessiné : il est posé sous l'appui pour que
					// le canevas, qui convertit l'appui depuis le panneau, le lise à sa place
					if (e.getID() == MouseEvent.MOUSE_PRESSED) {
						textPane.setLocation(e.getX() - (int) Math.floor(p.getX()), e.getY() - (int) Math.floor(p.getY()));
					}
					// The pane receives a new event in text coordinates, floored to whole pixels,
					// with the pane as its source.
					textPane.dispatchEvent(new MouseEvent(textPane, e.getID(), e.getWhen(), e.getModifiersEx(),
							(int) Math.floor(p.getX()), (int) Math.floor(p.getY()), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
					repaint();
					return;
				}
			} catch (NoninvertibleTransformException ex) {
				// transformation plate : l'événement va au canevas
			}
		}
		Component parent = getParent();
		// convertMouseEvent also converts the coordinates into the parent's space.
		if (parent != null) parent.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, parent));
	}
}
