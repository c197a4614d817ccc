/*
 * Empty class with only a no-argument constructor and no state.
 */
package albumphoto.gui;

public class EmptyPlaceholder 
{
	

	public EmptyPlaceholder ()
	{
		super();

	}


}
