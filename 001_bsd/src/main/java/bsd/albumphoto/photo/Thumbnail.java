package bsd.albumphoto.photo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Small image of a photo for the photo panel.
 */
public class Thumbnail {

	private static Thumbnail defaultThumbnail = null;

	private BufferedImage image;

	public Thumbnail(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Blank thumbnail shown while the real one is not made.
	 */
	public static synchronized Thumbnail getDefault() {
		// Made once and shared by all callers. The lock keeps two threads from both making it.
		if (defaultThumbnail == null) {
			// Every caller gets the same image, so drawing on it changes it for all.
			BufferedImage blank = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = blank.createGraphics();
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(0, 0, 80, 60);
			g.dispose();
			defaultThumbnail = new Thumbnail(blank);
		}
		return defaultThumbnail;
	}
}
