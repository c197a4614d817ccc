/*
 * Reads one page image once, when the panel is built, and draws it at the width last given to
 * setPageWidth. An image that cannot be read leaves the panel blank with height 0.
 */
package bsd.albumphoto.structure;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Shows one page image, scaled to the width given; its height follows the image's proportions.
 */
public class PagePanel extends JPanel
{
	private final File page;
	private Image image;
	private int pageWidth;

	public PagePanel(File page)
	{
		this.page = page;
		try
		{
			image = ImageIO.read(page);
		}
		catch (Exception e)
		{
			image = null;
		}
	}

	public File getPage()
	{
		return page;
	}

	public void setPageWidth(int w)
	{
		pageWidth = w;
		setSize(w, getPageHeight());
	}

	public int getPageHeight()
	{
		if (image == null || image.getWidth(null) <= 0) return 0;
		// Multiplying first keeps integer precision: width 300 of a 1200 x 1800 image gives 300 *
		// 1800 / 1200 = 450.
		return pageWidth * image.getHeight(null) / image.getWidth(null);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image != null) g.drawImage(image, 0, 0, pageWidth, getPageHeight(), this);
	}
}
