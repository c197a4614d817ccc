/*
 * HTML inline text view that scales its font by the current frame's zoom, building a new Font on
 * every getFont call.
 */
package albumphoto.gui;

import java.awt.Font;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

@SuppressWarnings("serial")
	class ScaledInlineView extends InlineView
	{

		public Element element;
		
	    ScaledInlineView(Element e) 
	    {
	        super(e);
			this.element = e;
	        
			e.getName();
		}
	    
	    // the font size follows the zoom factor of the current frame
	    @Override
	    public Font getFont() 
	    {
	        Font f = super.getFont();
	        return new Font(f.getName(), 
	                        f.getStyle(), 
	                        (int)(f.getSize() * Applic.getCurrentFrame().getZoom()));
	    }
	}
