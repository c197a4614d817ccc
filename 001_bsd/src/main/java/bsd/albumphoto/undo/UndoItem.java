/*
 * Snapshot contract: capture state before and after a change, found by equals.
 */
package bsd.albumphoto.undo;

public interface UndoItem {
    public boolean equals(Object o);

    public void captureBefore(Object l);

    public void captureAfter(Object l);
}
