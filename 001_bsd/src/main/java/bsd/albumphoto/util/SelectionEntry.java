/*
 * Holds one layout element with its outline path and index. It also carries public mutable bounds,
 * which start null, and visibility and selection flags.
 */
package bsd.albumphoto.util;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import bsd.albumphoto.structure.LayoutElement;

public class SelectionEntry
{
	public LayoutElement element;
	public int index = -1;
	public GeneralPath path;
	public Rectangle bounds = null;
	public boolean visible = true;
	public boolean selected = false;

	public SelectionEntry(LayoutElement le, GeneralPath gp, int argIndex)
	{
		element = le;
		path = gp;
		index = argIndex;
	}
}
