/*
 * Shows a Swing list of named colors, each drawn as a small square swatch beside its label, with
 * an HTML tooltip. The constructor fills a DefaultListModel with the first five ColorEntry objects
 * of the colors array. It then installs ColorCellRenderer, which turns each entry into a JLabel
 * carrying a ColorSwatchIcon, or a palette image when the entry's color is null. main opens a
 * frame with the list above an empty 320x600 panel so the list can be viewed alone.
 */
package bsd.albumphoto.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;

public class ListCouleur extends JList 
{
	private Component owner;
	
	/**
	 * Only indices 0 to 4 are put into the model, in this order, so orange through magenta past
	 * blue and the palette entry are never shown.
	 */
	ColorEntry[] colors = {new ColorEntry(Color.red,       "red"),
			new ColorEntry(Color.orange,    "orange"),
			new ColorEntry(Color.yellow,    "yellow"),
			new ColorEntry(Color.green,     "green"),
			new ColorEntry(Color.blue,      "blue"),
			new ColorEntry(Color.lightGray, "lightGray"),
			new ColorEntry(Color.cyan,      "cyan"),
			new ColorEntry(Color.magenta,   "magenta"),
			new ColorEntry(null,       "Palette de couleur...")};

	
	ColorSwatchIcon[] swatchIcons = new ColorSwatchIcon[colors.length];

	// charge la liste par diffrentes couleurs  selectionner
	public ListCouleur(Component c)
	{
		super();
		owner = c;
		initList();
	}
	
	// initialise la liste
	private void initList()
	{

		DefaultListModel model = new DefaultListModel();
		
		model.addElement(colors[0]);
		model.addElement(colors[1]);
		model.addElement(colors[2]);
		model.addElement(colors[3]);
		model.addElement(colors[4]);

		this.setModel(model);
		this.setCellRenderer(new ColorCellRenderer());
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(320,600));
		contentPane.add(p, BorderLayout.CENTER);
		contentPane.add(new ListCouleur(p), BorderLayout.NORTH);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	
	
	// classe interne pour creer les liste des couleurs
	class ColorCellRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * One label is reused for every cell, so background and foreground are reset on each call
		 * so that a selected cell's colors do not carry over to the next cell painted.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			if (value instanceof ColorEntry)
			{
				ColorEntry entry = (ColorEntry) value;
				
				if(entry.color != null)
					setIcon(new ColorSwatchIcon(entry.color));
				else
					setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/palette.png")));
				
				// The swatch is painted from x+6 to x+18 while the icon reports a width of 12, so
				// with a gap of 14 the text starts at x+26, clear of the swatch.
				setIconTextGap(14);
				setText(entry.label);

				// getRGB packs the color as one signed ARGB int, e.g. red gives -65536, which is
				// shown in bold before the italic label.
				setToolTipText("<html>" +
					"<body>" +
					"  <b>" + entry.color.getRGB() + "</b> <i>" + entry.label + "</i>" +
					"  </body>" +
					"</html>");
				
				// This switches the shared ToolTipManager for the whole application to heavyweight
				// popups, not just for this list.
				ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}

	static class ColorSwatchIcon implements Icon
	{
		Color color;

		public ColorSwatchIcon(Color c) {
			color = c;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			// The caller's color is restored afterwards so that later painting on the same
			// Graphics is not tinted by the swatch.
			Color oldColor = g.getColor();
			g.setColor(color);
			g.fill3DRect(x+6, y, getIconWidth(), getIconHeight(), true);
			g.setColor(oldColor);
		}

		public int getIconWidth() {return 12;}
		public int getIconHeight() {return 12;}
	}

	/**
	 * ColorEntry is a non-static inner class, so each instance needs an enclosing ListCouleur; the
	 * colors field initializer supplies it.
	 */
	public class ColorEntry
	{
		public Color color;
		public String label;

		public ColorEntry(Color pcolor, String plabel)
		{
			color = pcolor;
			label = plabel;
		}
	}
}
