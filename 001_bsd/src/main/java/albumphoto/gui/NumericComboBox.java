/*
 * Editable combo box holding a double value that the user picks from labelled items or types as
 * text. Selections go through actionPerformed, and typed text is committed by commitText when
 * focus leaves. Both paths parse with a NumberFormat, update the value, notify PointEventListeners
 * with the old and new values, and show the value again formatted with the suffix. The updating
 * flag makes actionPerformed and itemStateChanged return while the box sets its own text, because
 * setSelectedItem raises those events again.
 */
package albumphoto.gui;

import app.albumphoto.event.PointEvent;
import app.albumphoto.event.PointEventListener;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.FocusManager;
import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;

public class NumericComboBox extends JComboBox
  implements FocusListener, ItemListener, KeyListener {

  private NumberFormat format = null;
  private ArrayList<ComboItem> items = null;
  private double value;
  private double minimum;
  private double maximum;
  /**
   * Raised while the box rewrites its own text, so the events this causes are ignored.
   */
  private boolean updating = false;
  private EventListenerList listeners = null;
  private String suffix = "";

  public NumericComboBox() {
    super();
    items = new ArrayList<ComboItem>();
    setFocusCycleRoot(false);
    // Default-locale format with up to two decimals, e.g. 3.14159 shows as 3.14 and 12.0 as 12.
    format = NumberFormat.getNumberInstance();
    format.setMinimumFractionDigits(0);
    format.setMaximumFractionDigits(2);
    setEditable(true);
    // Focus listeners also go on the child components, so leaving the editor commits the text.
    for (int i=0;i<getComponentCount();i++)
    { getComponent(i).addFocusListener(this); }
    addFocusListener(this);
    addKeyListener(this);
	addActionListener(this);
  }

  /**
   * Adds a labelled preset; if the label already exists, only its value changes, so labels stay
   * unique.
   */
  public void putItem(String name, double d) {
      ComboItem citem = null;
      ComboItem cit;
      for (Iterator<ComboItem> e = items.iterator(); e.hasNext(); ) {
          cit = e.next();
          if (cit.label.equals(name)) {
              cit.value = d;
              return;
          }

      }
      citem = new ComboItem(name, d);
      this.addItem(citem);
      items.add(citem);
      return;
  }
  @Override
  public void actionPerformed(ActionEvent e2) {
  	if (isUpdating())
  	    return;
  	super.actionPerformed(e2);
  	if (getSelectedItem()== null)
  	    return;
    if (getSelectedItem() instanceof ComboItem) {
    	// A preset notifies only when its value differs, while typed text notifies even when the
    	// value is equal. Text that does not parse leaves the value unchanged.
    	if ( ((ComboItem) getSelectedItem()).value !=value)
  	    {
    	  double old = value;
      	  value = (double) ((ComboItem) getSelectedItem()).value;
    	  fireValueChanged(new PointEvent(this,old,value));
  	}

    }
    else {
      String retourne = "" + getSelectedItem();
      try {
       // NumberFormat.parse reads the leading number and ignores what follows, so text shown with
       // a suffix, such as 12 mm, parses back to 12.
       Number n = format.parse(retourne);
    	 double old = value;
         value = (double) n.doubleValue();
         fireValueChanged(new PointEvent(this,old,value));
      }
      catch (Exception pe) {
      }
    }

    // The text is rewritten with updating raised, so the event this causes returns at once.
    setUpdating(true);
    String retourne = format.format(value) + getSuffix();
    setSelectedItem(retourne);
    setUpdating(false);
  }

  public void keyPressed(KeyEvent ev) {
	// Enter moves focus on, which triggers focusLost and so commitText.
	if (ev.getKeyCode() == KeyEvent.VK_ENTER)
	{
		ev.consume();
		FocusManager.getCurrentManager().focusNextComponent();
	}
  }

  public void keyReleased(KeyEvent ev) {

  }

  public void keyTyped(KeyEvent ev) {

  }

  public void focusGained(FocusEvent ev) {
  }

  public void focusLost(FocusEvent ev) {
     commitText();
   }

  public void commitText() {
     Number n;
	  double old = value;
      try {
    	  String temp = ""+ getSelectedItem();
        n = format.parse(temp);
        if ((double) n.doubleValue() != value) {
          value = (double) n.doubleValue();
          fireValueChanged(new PointEvent(this,old, value));
        }
      }
      catch (Exception pe) {
    	  // Unparseable text still notifies, with the current value as both old and new.
    	  fireValueChanged(new PointEvent(this,value,value));
      }
      // Restores the previous updating state instead of clearing it, so a call made during an
      // update keeps suppression on.
      boolean filterUpdate = isUpdating();
      setUpdating(true);
      String newText = format.format(value) + getSuffix();
      setSelectedItem(newText);
      setUpdating(filterUpdate);
    }

  public double getMinimum() {
    return minimum;
  }

  public void setMinimum(double minimum) {
    this.minimum = minimum;
  }

  public double getMaximum() {
    return maximum;
  }

  public void setMaximum(double maximum) {
    this.maximum = maximum;
  }

  public double getValue() {

    return value;
  }

  public void setValue(double value) {
	  double old = this.value;
	  // Listeners hear only a real change, but the text is always reformatted.
	  if (this.value != value)
	  {	  this.value = value;
	  	this.fireValueChanged(new PointEvent(this,old,value));
	  }
      boolean filterUpdate = isUpdating();
      setUpdating(true);
      String newText = format.format(this.value) + getSuffix();
      setSelectedItem(newText);
      setUpdating(filterUpdate);
  }

  public synchronized void addValueListener(PointEventListener listener) {
    if (listeners == null) {
      listeners = new EventListenerList();
    }
    listeners.add(PointEventListener.class, listener);
  }

  public synchronized void removeValueListener(PointEventListener listener) {
    listeners.remove(PointEventListener.class, listener);
  }

  private void fireValueChanged(PointEvent evt) {
    if (listeners == null) {
      return;
    }
    Object[] l = listeners.getListenerList();
    // EventListenerList stores class and listener in pairs, walked from the end, so the last added
    // listener is told first.
    for (int i = l.length - 2; i >= 0; i -= 2) {
      if (l[i] == PointEventListener.class) {
        ((PointEventListener) l[i + 1]).pointChanged(evt);
      }
    }
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
  public boolean isUpdating() {
    return updating;
  }

  public void setUpdating(boolean updating) {
    this.updating = updating;
  }

  /**
   * On a selection, reuses actionPerformed with a null event.
   */
  public void itemStateChanged(ItemEvent ev) {
    if (isUpdating())
      return;
    int state = ev.getStateChange();
    if (state == ItemEvent.SELECTED) {

      actionPerformed(null);
    }

  }
}
