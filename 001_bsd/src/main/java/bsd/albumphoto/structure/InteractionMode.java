/*
 * Shared integer codes and an enum for page-editor interaction: cursor kinds, numbered modes, the
 * handle or action under the pointer, and the kinds of move, resize or polygon-building
 * transformation. The codes are plain ints, so the families are told apart only by where they are
 * used. The handle codes are final. The cursor, mode and transformation ints are not.
 */
package bsd.albumphoto.structure;

public class InteractionMode
{
	public static int NO_TRANSFORMATION = -1;
	/**
	 * Not final and static, so any code can overwrite this one process-wide value; it starts equal
	 * to NO_TRANSFORMATION (-1).
	 */
	public static int CURRENT_TRANSFORMATION = NO_TRANSFORMATION;
	/**
	 * The cursor codes 80 to 83 lie above every mode and handle code, so they cannot collide with
	 * them.
	 */
	public static int CURSOR_ELEMENT  = 80;
	public static int CURSOR_TEXT     = 81;
	public static int CURSOR_IMAGE    = 82;
	public static int CURSOR_POLYGON  = 83;
	/**
	 * These mode values reuse the same small numbers as the handle codes below, e.g. MODE_TWO and
	 * MOVE are both 2.
	 */
	public static int MODE_ONE		  = 1;
	public static int MODE_TWO		  = 2;
	public static int MODE_THREE	  = 3;
	public static int MODE_FOUR		  = 4;
	public static int MODE_FIVE		  = 5;
	public static int MODE_SIX		  = 6;
	public static int MODE_SEVEN	  = 7;
	public static int MODE_EIGHT	  = 8;
	public static int MODE_TEN		  = 10;
	// handle or action under the pointer in the page editor; only the handles (>= 0) drag
	public static final int NONE = -1;
	public static final int SELECTION = 1;
	public static final int MOVE = 2;
	public static final int RESIZE_TOP_LEFT = 3;
	public static final int RESIZE_TOP = 4;
	public static final int RESIZE_TOP_RIGHT = 5;
	public static final int RESIZE_RIGHT = 6;
	public static final int RESIZE_BOTTOM_RIGHT = 7;
	public static final int RESIZE_BOTTOM = 8;
	public static final int RESIZE_BOTTOM_LEFT = 9;
	public static final int RESIZE_LEFT = 10;
	public static final int IMAGE_MOVE = 11;
	public static final int SHAPE_MOVE = 12;
	public static final int TEXT = 13;
	public static final int TEXT_EDIT = 14;

	/**
	 * Code that relies on ordinal() breaks if these are reordered; TRANSFORMATION_MOVE_NONE is
	 * ordinal 0.
	 */
	public enum TransformationType { TRANSFORMATION_MOVE_NONE,
		TRANSFORMATION_MOVE_ELEMENT, TRANSFORMATION_MOVE_TEXTE, TRANSFORMATION_MOVE_IMAGE, TRANSFORMATION_MOVE_POLYGONE,
		TRANSFORMATION_RESIZE_N,TRANSFORMATION_RESIZE_S,TRANSFORMATION_RESIZE_E,TRANSFORMATION_RESIZE_W,
		TRANSFORMATION_RESIZE_NW, TRANSFORMATION_RESIZE_NE, TRANSFORMATION_RESIZE_SW, TRANSFORMATION_RESIZE_SE,
		TRANSFORMATION_CONSTRUCTION_POLYGONE
	}
}
