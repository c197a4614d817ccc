package bsd.albumphoto.util;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;
import bsd.albumphoto.gui.dialogue.ElementProprietes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListTextures extends JList 
{
	// element sur lequel la texture est appliqu
	private ElementProprietes element;
	
	// tableau texture[]
	public static TextureEntry[] entries = new TextureEntry[500];
	
	// nombre de texture
	public static int count = 0;
	
	// liste des textures charg
	public static ArrayList<Image> images = null;
	
	// chemin d'accs au textures
	public static String textureDir = "";
	

	// charge la liste des textures
	public ListTextures(ElementProprietes elem)
	{
		super();
		element = elem;
		loadTextures();
		initList();
	}
	
	// charge les textures et leurs assigne un nom
	/**
	 * Forgets the loaded textures, so that the next loadTextures reads the texture folder again.
	 */
	public static void clear()
	{
		images = null;
		count = 0;
	}

	public static void loadTextures()
	{
		// si l'attribut statique contient des donnes (les textures)
		if (images != null){return;}
		
		images = new ArrayList<Image>();
		Image image = null;
		File f = null;
		
		
		System.out.println("Dir texture   "+Applic.getTexturesPath());
		
		// The application textures path wins when it exists; otherwise textureDir is used, which
		// by default is the empty path.
		if(new File(Applic.getTexturesPath()).exists()){
			f = new File(Applic.getTexturesPath());
		}
		else
			f = new File(textureDir);
		
		// si aucun repertoire n'a ete determine
		if (f == null) {return;}
		
		// liste les textures contenues dans le rpertoire
		String[] fstrings = f.list();
		
		// File.list() returns null when the path is not a readable directory, and then nothing is
		// loaded.
		if(fstrings != null){
			try
			{
				// Reset before filling so entries are written from slot 0.
				count = 0;
				
				// remplis le tableau
				for(int t=0; t < fstrings.length && t<499; t++)
				{
					String s = fstrings[t];				 			
					
					image = ImageLoader.loadAnyImage(new File(f.getAbsolutePath()+"/"+s));
					
					if(image != null){
						images.add(image);

						// count rises only for files that load as images, so entries[0..count) and
						// images stay in the same order and hold the same images.
						entries[count++] = new TextureEntry(null, f.getAbsolutePath()+"/"+s, image);
					}
				}
			}
			catch (IOException e){}
		}
		
		
	}

	// initialise la liste
	private void initList()
	{	
		DefaultListModel model = new DefaultListModel();

		// The list shows the static texture table, so loadTextures must run before this list is
		// built or it stays empty.
		for(int t=0; t<count; t++)
			model.addElement(entries[t]);
		
		this.setModel(model);
		this.setCellRenderer(new TextureCellRenderer());
		
		// lorsqu'un element de la liste est cliqu
		addListSelectionListener(new ListSelectionListener() 
		{
			public void valueChanged(ListSelectionEvent e) {displaySelectedColor(e);}
			
			
			// affiche l'lement cliqu
			private void displaySelectedColor(ListSelectionEvent e)
			{
				JList sourceList = (JList) e.getSource();
				ListTextures.TextureEntry entry = (ListTextures.TextureEntry) sourceList.getSelectedValue();
			   
				if (entry != null)
				{
										
					// applique la texture sur l'element
					element.fillImage = entry.image;
					// repeindre l'objet
					element.previewBackground.repaint();					
				}
			}
		});
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(320,600));
		contentPane.add(p, BorderLayout.CENTER);
		contentPane.add(new JScrollPane(new ListTextures(null)), BorderLayout.CENTER);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	
	
	// classe interne pour creer les liste des textures
	class TextureCellRenderer extends JLabel implements ListCellRenderer
	{
		public Image image = null;
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{

			// Each cell is given a fixed size of 120 by 60 pixels, whatever the image size.
			setPreferredSize(new Dimension(120, 60));
			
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
			if (value instanceof TextureEntry)
			{
				TextureEntry entry = (TextureEntry) value;
				
				// si l'entree possede une image
				if(entry.image != null)
				{
					setIcon(new ImageIcon(entry.image));
					// Keeps the last image rendered, which is the image of the most recently
					// painted cell.
					image = entry.image;
				}
			
				setOpaque(true);
			}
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
			Color oldColor = g.getColor();
			g.setColor(color);
			g.fill3DRect(x+6, y, getIconWidth(), getIconHeight(), true);
			g.setColor(oldColor);
		}

		public int getIconWidth() {return 12;}
		public int getIconHeight() {return 12;}
	}

	public static class TextureEntry
	{
		public Color color;
		public String path;
		Image image;

		public TextureEntry(Color pcolor, String plabel, Image img)
		{
			color = pcolor;
			path = plabel;
			image = img;
		}
	}
}
