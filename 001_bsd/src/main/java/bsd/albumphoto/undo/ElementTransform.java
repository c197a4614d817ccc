/*
 * Records a frame element's state before and after a change, and copies either snapshot back into
 * that same element on undo or redo. captureBefore must run first, since it also sets the tracked
 * element; until captureAfter has run, undo and redo do nothing.
 */
package bsd.albumphoto.undo;

import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.LayoutElement;

/**
 * an undo operation keeping the state of a frame element before and after a transformation
 */

public class ElementTransform implements UndoItem, UndoOperation {
    public FrameElement element = null;
    public FrameElement oldState = null;
    public FrameElement newState = null;

    public boolean equals(Object o) {
        boolean b = false;
        // Matches a layout element rather than another transform, which lets a group find this
        // item by the element it tracks.
        if (o instanceof LayoutElement && element != null)
            b = element.equals((LayoutElement) o);
        return b;
    }

    public void undo() {
        if (oldState == null || newState == null)
            return;
        element.copyFrom(element, oldState);
    }

    public void redo() {
        if (oldState == null || newState == null)
            return;
        element.copyFrom(element, newState);
    }

    public void captureBefore(Object l) {
        element = (FrameElement) l;
        oldState = element.copy();
    }

    public void captureAfter(Object o) {
        newState = ((FrameElement) o).copy();
    }

}
