package bsd.albumphoto.util;

import albumphoto.gui.ComboItem;
import java.awt.Component;
import java.awt.Font;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the font lists: each font family name is drawn in its own font; other entries
 * (empty line, separator) in the font of the list. A ComboItem shows its label.
 */
public class ComboItemRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Object shown = (value instanceof ComboItem) ? ((ComboItem) value).label : value;
		super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
		Font base = list.getFont();
		// Only String values get a font of their own. Null or other objects keep the font set by
		// super.
		if (shown instanceof String && base != null) {
			// Plain style at the list's size, so that only the face differs from one row to the
			// next.
			Font f = new Font((String) shown, Font.PLAIN, base.getSize());
			// a name that is no installed family falls back to "Dialog": keep the list font then
			if (f.getFamily().equalsIgnoreCase((String) shown)) {
				setFont(f);
			} else {
				setFont(base);
			}
		}
		return this;
	}
}
