/*
 * Serves as both renderer and editor for an integer table column in which one row holds 1, drawing
 * a single shared radio button. In "edit" mode a click writes 1 to the edited row and 0 to every
 * other row of that column. getCellEditorValue always returns 1.
 */
package albumphoto.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RadioButtonCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	
	private final JRadioButton radioButton;
	/**
	 * table, editingRow and editingColumn are set by getTableCellEditorComponent and read by the
	 * click listener, so a click only works once editing has started.
	 */
	private JTable table;
	private int editingRow = 0;
	private int editingColumn = 0;
	
	private final String editMode;
	
	public RadioButtonCellEditor( String p_editMode ) 
	{
		super();
		
		radioButton = new JRadioButton();
		radioButton.setBackground(Color.WHITE);
		radioButton.setOpaque(true);
		
		if ( p_editMode == "edit" ) {
			
			// selecting a row clears the other rows of the same column
			radioButton.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					table.setValueAt(1, editingRow, editingColumn);
					for (int row = 0; row < table.getRowCount(); row++) {
						if (row != editingRow)
							table.setValueAt(0, row, editingColumn);
					}
					radioButton.setSelected(true); 
				}
		    } );
			
		}
		
		editMode = p_editMode;
		
	return;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) 
    {
		// Cell values must be Integer: other types throw ClassCastException, and null throws on
		// unboxing.
		if ((Integer)value == 1)
			radioButton.setSelected(Boolean.TRUE);
		else
			radioButton.setSelected(Boolean.FALSE);
	  
		return radioButton;
    }

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
	    boolean isSelected, int row, int column) 
	{
		if ((Integer)value == 1)
			radioButton.setSelected(Boolean.TRUE);
		else
			radioButton.setSelected(Boolean.FALSE);
  	
		this.table = table;
		editingRow = row;
		editingColumn = column;
		
		return radioButton;
	}
	
	@Override
	public Object getCellEditorValue() 
	{
		// A finished edit always means the clicked row was chosen, so the committed value is 1.
		return 1;
	}

}
