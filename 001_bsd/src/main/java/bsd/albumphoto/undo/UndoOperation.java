package bsd.albumphoto.undo;

/**
 * This interface defines the typical operation needed by an undo command
 * holding all the information to undo
 * 
 */

public interface UndoOperation {
	/**
	 * Reverses the recorded change.
	 */
	public void undo();

	/**
	 * Reapplies a change after undo.
	 */
	public void redo();
}
