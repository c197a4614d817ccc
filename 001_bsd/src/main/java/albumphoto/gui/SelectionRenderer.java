/*
 * List cell renderer that paints selected rows with a fixed tinted background and black text, and
 * other rows with a fixed light background.
 */
package albumphoto.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class SelectionRenderer extends DefaultListCellRenderer {

    public SelectionRenderer() {
        // Opaque, so the background set for each cell is actually filled.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        DefaultListCellRenderer c = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        if (isSelected) {
            c.setBackground(new Color(167, 178, 217));
            c.setForeground(Color.black);
        } else {
            // The foreground of unselected rows is left as the superclass set it.
            c.setBackground(new Color(240, 240, 240));
        }
        return c;
    }

}
