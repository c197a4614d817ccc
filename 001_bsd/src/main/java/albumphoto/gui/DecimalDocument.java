package albumphoto.gui;

import app.albumphoto.event.PointEvent;
import app.albumphoto.event.PointEventListener;
import bsd.albumphoto.util.Dialogs;

import java.text.DecimalFormatSymbols;

import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is a document model accepting only decimal input.
 * The local decimal separator is used to determine which character will be used as a decimal point
 * when data is entered into our field.
 * In order to capture 'value' changes we pay special attention to the insertString, remove and replace methods and
 * call the actual validation check before we allow the native methods to modify the document.
 * An event is raised for each valid numeric input.
 */
public class DecimalDocument extends PlainDocument {
    //the current locale's grouping and decimal separators
    private char groupingSeparator = ',';
    private char decimalSeparator = '.';
    //value set by setValue, reported as the old value in events
    private double value = 0.0;
    private EventListenerList listeners = null;
//constructor

    public DecimalDocument() {
        super();
        //we get the symbols
        DecimalFormatSymbols ds = new DecimalFormatSymbols();
        //and extract the characters we need
        groupingSeparator = ds.getGroupingSeparator();
        // Separators come from the default locale at construction time; a later locale change does
        // not affect this document.
        decimalSeparator = ds.getDecimalSeparator();
    }

    /**
     * Checks the whole text the edit would produce, not just the typed piece. Empty text and a
     * lone '-', '.' or '-.' pass without an event, so a number can be typed one character at a
     * time.
     */
    public boolean isValidInput(String _data) {
        //ensure group character is not present
        if (groupingSeparator != '.' || _data.indexOf(decimalSeparator) >= 0) {
            _data = Dialogs.replaceText("", "" + groupingSeparator, _data);
        }
        // Double.parseDouble only understands '.', so the local separator is mapped first: with
        // ',' as separator "3,25" becomes "3.25".
        String dS = _data.replace(decimalSeparator, '.');

        try {
            //check to see if this is empty
            if (dS.trim().length() == 0) {
                return true;
            }
            //accept a lone sign or decimal point while the number is being typed
            String t = dS.trim();
            if (t.equals("-") || t.equals(".") || t.equals("-.")) {
                return true;
            }
            //if not check to make sure we have numerical data
            double oldd, newd;
            // The old value is whatever setValue stored; typing never updates it, so every event
            // reports the same old value until setValue is called again.
            oldd = getValue();
            newd = 0.0;
            if (dS.length() > 0) {
                // parseDouble also accepts forms such as "1e3", "Infinity" or surrounding spaces,
                // so these count as valid input too.
                newd = Double.parseDouble(dS);
            }
            //we have a valid, so we fire the value event
            fireValueChanged(new PointEvent(null, oldd, newd));
        } catch (NumberFormatException ne) {
            //we have invalid data such as text etc
            return false;
        }
        return true;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException {

        // A null or empty insert changes nothing, so it skips validation and fires no event.
        if (str == null || str.length() == 0) {
            super.insertString(offset, str, a);
            return;
        }
        //the data to be insert
        String current = getText(0, getLength());
        //partition
        String first = current.substring(0, offset);
        String second = current.substring(offset, current.length());
        //ready to add
        if (isValidInput(first + str + second)) {
            super.insertString(offset, str, a);
        }
    }

    @Override
    public void remove(int offset, int length)
            throws BadLocationException {

        // Deleting can also leave invalid text: removing "2" from "1e2" leaves "1e", and the
        // removal is then refused without notice.
        String current = getText(0, getLength());

        String first = current.substring(0, offset);
        String second = current.substring(length + offset, current.length());
        //ready to remove
        if (isValidInput(first + second)) {
            super.remove(offset, length);
        }
    }

    @Override
    public void replace(int offset, int length, String text,
            javax.swing.text.AttributeSet attrs)
            throws javax.swing.text.BadLocationException {

        // An empty replacement only deletes the range, without validation or event.
        if (text == null || text.length() == 0) {
            super.replace(offset, length, text, attrs);
            return;
        }
        //replace implies an insert

        String current = getText(0, getLength());

        String first = current.substring(0, offset);
        // The replaced range is cut out and the new text is placed between the two halves.
        String second = current.substring(length + offset, current.length());

        //ready to replace
        if (isValidInput(first + text + second)) {
            //perform the replacement
            super.replace(offset, length, text, attrs);
        }
    }

    /**
     * Get the double value
     * @return
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value
     */
    public void setValue(double value) {
        this.value = value;
    }

    /** The addValueListener method makes it possible for an external class
     * to register a value change event listener with an instance of this class.
     * @param listener An external object that implements the PointEventListener interface.
     */
    public synchronized void addValueListener(PointEventListener listener) {
        // The list is created on the first registration; until then fireValueChanged returns at
        // once.
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(PointEventListener.class, listener);
    }

    /** This method is called by an external class in order to de-register
     * a PointEventListener from this class.
     * @param listener The listener being de-registered
     */
    public synchronized void removeValueListener(PointEventListener listener) {
        // Expects an earlier addValueListener call, since only that call creates the list.
        listeners.remove(PointEventListener.class, listener);
    }

    /** This method is called internally within this class in order to cause
     * a PointEvent to fire to the registered PointEventListeners.
     * @param event   The PointEvent instance that is being fired.
     */
    private void fireValueChanged(PointEvent event) {
        if (listeners == null) {
            return;
        }
        // The list holds class and listener in pairs, so entries are read two at a time; walking
        // backwards notifies the most recently added listener first.
        Object[] lList = listeners.getListenerList();
        /** The list is processed in reverse order. */
        for (int i = lList.length - 2; i >= 0; i -= 2) {
            /** Check the list entry against the class, if there is a match the listener must be notified.*/
            if (lList[i] == PointEventListener.class) {
                ((PointEventListener) lList[i + 1]).pointChanged(event);
            }
        }
    }
}
