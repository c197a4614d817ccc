/*
 * Widens the size a combo box reports to fit its widest item text when auto width is on. doLayout
 * raises a flag so the combo's own layout still sees its real width.
 */
package albumphoto.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class AutoWidthComboBox extends JComboBox<Object> {

  private boolean inLayout = false;

  private int preferredWidth = 0;

  private boolean autoWidth = false;

  private String label;
  
  public AutoWidthComboBox() 
  {
	  super();
	  return;
  }

  public AutoWidthComboBox(final Object items[]) 
  {
    super(items);
    return;
  }

  public boolean isAutoWidth() {
    return autoWidth;
  }

  public void setAutoWidth(final boolean autoWidth) {
    this.autoWidth = autoWidth;

    // The width is measured only here, so items added later are not counted until setAutoWidth is
    // called again.
    preferredWidth = computePreferredWidth();
  }

  // the popup gets at least the width of the widest item, except during layout
  @Override
  public Dimension getSize() {
    final Dimension dim = super.getSize();

    if (!inLayout && isAutoWidth() ) 
    	dim.width = Math.max(preferredWidth, dim.width);

    return dim;
  }

  /**
   * Widest item string in the current font plus 5 pixels; an empty combo yields 5.
   */
  public int computePreferredWidth() 
  {
    final int count = getItemCount();

    int w = 0;
    final FontMetrics fm = getFontMetrics(getFont());

    for (int i = 0; i < count; ++i) 
    {
      final String item = getItemAt(i).toString();
      w = Math.max(w, fm.stringWidth(item));
    }

    w += 5;

    return w;
  }

  @Override
  public void doLayout() {
    try {
      inLayout = true;
      super.doLayout();
    } finally {
      inLayout = false;
    }
  }

  public String getLabel() {
	return label;
}

public void setLabel(String label) {
	this.label = label;
}

}
