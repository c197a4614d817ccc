/*
 * Edits and renders numeric table cells as a formatted text field backed by a DecimalDocument. The
 * document reports typed numbers through pointChanged, which updates value unless the updating
 * flag shows the text was set by code. Focus gained shows the number without grouping and
 * remembers it; focus lost reformats it and fires an ActionEvent if it changed. Enter drops focus
 * to trigger that commit, and Tab writes the value to the table and moves editing across a
 * three-column grid. Action and cell-editor listeners share one EventListenerList and are told
 * apart by their class key.
 */
package albumphoto.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.FocusManager;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;

import app.albumphoto.event.PointEvent;
import app.albumphoto.event.PointEventListener;

/**
 * One instance serves as both editor and renderer. While it is the table's editor component,
 * rendering goes to a separate instance so the edited value and text are kept.
 * The editing flag and the row and column fields are only meaningful after
 * getTableCellEditorComponent.
 */
public class NumericTableCellEditor extends JTextField implements PointEventListener, FocusListener, KeyListener, TableCellEditor, TableCellRenderer {

    /**
     * Number of fraction digits used when integer mode is off; setIntegerMode reads -1 as 1 to 100
     * fraction digits.
     */
    private int decimals = 2;
    private boolean integerMode = false;
    /**
     * Current number, set by setValue or by document events through pointChanged; it is what Tab
     * commits and getCellEditorValue returns.
     */
    private double value = 0;
    /**
     * Baseline for change detection, taken in setValue and on focus gained; focusLost fires an
     * action only when value differs from it.
     */
    private double originalValue = 0;
    private NumberFormat format = null;
    private boolean grouping = true;
    private EventListenerList listeners = new EventListenerList();
    /**
     * True while text or document is changed by code, so that pointChanged ignores the resulting
     * document events.
     */
    private boolean updating = false;
    /**
     * Document that is installed in the constructor and registered with this editor as its value
     * listener.
     */
    private DecimalDocument document = new DecimalDocument();

    /**
     * Set when the table asks for the editor component; Tab navigation runs only while it is true,
     * and only setEditing clears it.
     */
    private boolean editing = false;

    private EmptyBorder emptyBorder = new EmptyBorder(0, 1, 0, 1);

    /**
     * Created on first use, then reused for rendering while this instance is the table's editor
     * component.
     */
    private NumericTableCellEditor rendererDelegate;

    /**
     * Cell being edited, recorded in getTableCellEditorComponent and used as the starting point
     * for Tab navigation.
     */
    private int row;
    private int column;

    JTable table;

    /**
     * The ChangeEvent object.
     */
    protected transient ChangeEvent changeEvent = null;

    /**
     * The format starts with two fixed fraction digits and grouping, matching the decimals and
     * grouping defaults; the field document is then swapped in, so typed text reaches
     * pointChanged.
     */
    public NumericTableCellEditor() {
        super();
        addFocusListener(this);
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        format.setGroupingUsed(true);
        setText(format.format(0));
        document.addValueListener(this);
        this.addKeyListener(this);
        this.setDocument(document);
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Clearing the global focus owner makes this field lose focus, which runs focusLost to
        // reformat and fire the change; consuming keeps the table from also handling Enter.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            FocusManager.getCurrentManager().clearGlobalFocusOwner();
            e.consume();

        }
        // Tab first stores the value in the current cell, then computes the next cell on a grid of
        // columns 0 to 2 and wraps across rows.
        if (editing && e.getKeyCode() == KeyEvent.VK_TAB) {

            int row = this.row;
            int column = this.column;

            table.setValueAt(value, row, column);

            // Forward: from column 2 go to column 0 of the next row, wrapping the last row to row
            // 0; for example, row 4 column 2 in a 5-row table goes to row 0 column 0.
            if (!e.isShiftDown()) {

                if (column == 2) {
                    column = 0;
                    if (row == table.getRowCount() - 1) {
                        row = 0;
                    } else {
                        row++;
                    }
                } else {
                    column++;
                }

            } else {
                // Backward with Shift: from column 0 go to column 2 of the previous row, wrapping
                // row 0 to the last row.
                if (column == 0) {
                    column = 2;
                    if (row == 0) {
                        row = table.getRowCount() - 1;
                    } else {
                        row--;
                    }
                } else {
                    column--;
                }
            }

            // Selection is cleared before editing the new cell and set afterwards, so only the new
            // cell ends up selected; focus then returns to the table.
            table.clearSelection();

            table.editCellAt(row, column);

            table.changeSelection(row, column, false, false);
            table.requestFocus();

        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            FocusManager.getCurrentManager().clearGlobalFocusOwner();
            e.consume();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            FocusManager.getCurrentManager().clearGlobalFocusOwner();
            e.consume();
        }
    }

    /**
     * Document notifications carry the parsed number in the event's Y coordinate; they are dropped
     * while updating so that a programmatic setText does not overwrite value.
     */
    @Override
    public void pointChanged(PointEvent e) {

        if (getUpdating()) {
            return;
        }

        value = e.getY();
    }

    public void onDocumentChanged(DocumentEvent e) {

    }

    @Override
    protected Document createDefaultModel() {
        // Default model for the superclass; the constructor later replaces it with the field
        // document, the only one wired to pointChanged.
        return new DecimalDocument();
    }

    public int getDecimals() {
        return decimals;
    }

    /**
     * In integer mode only the count is stored; the format keeps zero fraction digits until
     * setIntegerMode(false) applies it.
     */
    public void setDecimals(int decimals) throws PropertyVetoException {
        this.decimals = decimals;

        if (!getIntegerMode()) {

            format.setMaximumFractionDigits(decimals);
            format.setMinimumFractionDigits(decimals);

        }

        setText(format.format(getValue()));
    }

    public boolean getIntegerMode() {
        return integerMode;
    }

    /**
     * Switching off integer mode restores the stored decimals, so the order of setDecimals and
     * setIntegerMode calls does not matter for the final format.
     */
    public void setIntegerMode(boolean integerMode) throws PropertyVetoException {

        if (integerMode) {

            format.setMaximumFractionDigits(0);
            format.setMinimumFractionDigits(0);

        } else {

            if (getDecimals() == -1) {
                format.setMinimumFractionDigits(1);
                format.setMaximumFractionDigits(100);
            } else {
                format.setMinimumFractionDigits(getDecimals());
                format.setMaximumFractionDigits(getDecimals());
            }
        }

        this.integerMode = integerMode;
        setText(format.format(getValue()));
    }

    public double getValue() {
        return value;
    }

    /**
     * Sets both value and originalValue, so a value set by code never counts as a user change in
     * focusLost.
     */
    public void setValue(double value) throws PropertyVetoException {

        setUpdating(true);

        this.value = value;
        this.originalValue = value;

        document.setValue(value);

        setText(format.format(getValue()));

        setUpdating(false);
    }

    public void setValue(int value) throws PropertyVetoException {
        setValue((double) value);
    }

    /**
     * Wrapped in the updating flag so the document events raised by replacing the text do not
     * reach pointChanged.
     */
    public void setText(String text) {

        setUpdating(true);

        super.setText(text);

        setUpdating(false);

    }

    /**
     * Empty text marks a cleared cell and is left alone. Otherwise grouping is switched off only
     * for this call, so the user edits plain digits, e.g. 1234.5 with two decimals shows as
     * 1234.50 rather than 1,234.50 in an English locale.
     */
    public void focusGained(FocusEvent event) {

        if (getText().length() == 0) {
            return;
        }

        originalValue = value;
        format.setGroupingUsed(false);  // don't use separator for editing
        setText(format.format(this.value));
        format.setGroupingUsed(getGrouping());  // for future calls to format
        selectAll();
    }

    /**
     * Restores the grouped display; the ActionEvent carries id 0 and an empty command and is sent
     * only when the number moved since focus was gained or setValue ran.
     */
    public void focusLost(FocusEvent event) {

        if (getText().length() == 0) {
            return;
        }

        setText(format.format(this.value));

        if (originalValue != value) {
            fireActionEvent(new ActionEvent(this, 0, ""));
        }
    }

    public boolean getGrouping() {
        return grouping;
    }

    public void setGrouping(boolean grouping) throws PropertyVetoException {
        this.grouping = grouping;
    }

    /**
     * Action listeners share the list with cell-editor listeners; the class key keeps the two
     * kinds apart.
     */
    public synchronized void addActionListener(ActionListener listener) {

        if (listeners == null) {
            listeners = new EventListenerList();
        }

        listeners.add(ActionListener.class, listener);
    }

    public synchronized void removeActionListener(ActionListener listener) {

        listeners.remove(ActionListener.class, listener);
    }

    /**
     * Walks the pair list from the end, so listeners are notified in reverse order of
     * registration.
     */
    private void fireActionEvent(ActionEvent event) {

        if (listeners == null) {
            return;
        }

        Object[] objects = listeners.getListenerList();

        for (int i = objects.length - 2; i >= 0; i -= 2) {

            if (objects[i] == ActionListener.class) {
                ((ActionListener) objects[i + 1])
                        .actionPerformed(event);
            }
        }
    }

    public boolean getUpdating() {
        return (updating);
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Resets both numbers to zero and empties the text, which also makes the focus handlers skip
     * this field.
     */
    public void clear() {

        this.value = 0;
        this.originalValue = 0;

        setText("");
    }

    /**
     * Records row, column and table for Tab navigation, loads the cell value and marks the editor
     * with a red top and bottom line.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        NumericTableCellEditor panel = null;
        try {
            this.row = row;
            this.column = column;
            this.table = table;

            editing = true;

            if (value != null) {
                // Any Number is converted through its string form, e.g. Integer 3 gives "3" and
                // then 3.0; a non-Number value fails the cast.
                double d = (Double.valueOf((Number) value + "").doubleValue());
                setValue(d);
            } else {
                clear();
            }
            setHorizontalAlignment(RIGHT);
            setBorder(new CompoundBorder(new MatteBorder(1, 0, 1, 0, Color.RED), emptyBorder));
            panel = this;

        } catch (PropertyVetoException ex) {
            Logger.getLogger(NumericTableCellEditor.class.getName()).log(Level.SEVERE, "erreur lors de l'affectation de valeur à getTableCellEditorComponent", ex);
        }

        // Stays null if setValue threw, since panel is assigned only after the value was loaded.
        return panel;
    }

    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(CellEditorListener.class, l);
    }

    /**
     * The ChangeEvent is created once and reused for every notification.
     */
    public void cancelCellEditing() {

        Object[] listenerList = listeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == CellEditorListener.class) {

                if (changeEvent == null) {
                    changeEvent = (new ChangeEvent(this));
                }

                ((CellEditorListener) listenerList[i + 1]).editingCanceled(changeEvent);

            }
        }
    }

    public Object getCellEditorValue() {

        return getValue();
    }

    public boolean isCellEditable(EventObject anEvent) {

        return true;
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(CellEditorListener.class, l);
    }

    public CellEditorListener[] getCellEditorListeners() {
        return listeners.getListeners(CellEditorListener.class);
    }

    public boolean shouldSelectCell(EventObject anEvent) {

        return true;
    }

    /**
     * Drops the red border and notifies listeners in reverse registration order; it always reports
     * success and leaves the editing flag set.
     */
    public boolean stopCellEditing() {

        setBorder(emptyBorder);

        Object[] listenerList = listeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == CellEditorListener.class) {

                if (changeEvent == null) {
                    changeEvent = (new ChangeEvent(this));
                }

                ((CellEditorListener) listenerList[i + 1]).editingStopped(changeEvent);

            }
        }
        return true;
    }

    /**
     * Rendering goes through setValue, so it moves originalValue and document state; while this
     * instance is the table's editor component, a separate instance renders instead.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        try {

            // Rendering calls setValue, which would overwrite the text and originalValue being
            // edited, so a second instance with the same decimals, integer mode and grouping
            // renders instead.
            if (table != null && table.getEditorComponent() == this) {
                if (rendererDelegate == null) {
                    rendererDelegate = new NumericTableCellEditor();
                }
                rendererDelegate.setDecimals(decimals);
                rendererDelegate.setIntegerMode(integerMode);
                rendererDelegate.setGrouping(grouping);
                return rendererDelegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

            if (value != null) {
                double d = (Double.valueOf((Number) value + "").doubleValue());
                setValue(d);
            } else {
                clear();
            }
            setHorizontalAlignment(RIGHT);
            setBorder(emptyBorder);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(NumericTableCellEditor.class.getName()).log(Level.SEVERE, "getTableCellRendererComponent:setValue", ex);
        }

        return this;
    }

    /**
     * Only way to clear the flag that enables Tab navigation.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

}
