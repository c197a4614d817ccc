package bsd.albumphoto.util;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * Utility class for all the images we are doing manipultion on.
 * It provides easy means of getting images which are compatible with the graphics enviroment,
 * different scaling schemes and for getting a BufferedImage from an Image.
 */
public class ImageUtil {
    /**
     * Read once when the class loads, so the images follow the default screen as it was at that
     * time.
     */
    private static GraphicsConfiguration screenConfig = GraphicsEnvironment
            .getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration();

    private ImageUtil() {
    }

    public static BufferedImage createImage(int width, int height) {
        return screenConfig.createCompatibleImage(width, height);
    }

    /**
     * Creates a translucent image which is compatiple with the current screen configuration
     *
     * @param width the width of the image
     * @param height the height of the image
     * @return a compatible image
     */
    public static BufferedImage createTranslucentImage(int width, int height) {
        return screenConfig.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    /**
     * Loads an image into memory, and makes it available to be used for manipulations
     *
     * @param url the url to load through the ImageLoader functionality
     * @return BufferedImage
     * @throws IOException if the image is not able to load, it throws an exception
     */
    public static BufferedImage loadImage(URL url) throws IOException {
        java.awt.image.BufferedImage image = (java.awt.image.BufferedImage) ImageLoader.loadImageFromUrl(url);

        // Redraws the loaded image into a translucent copy suited to the screen. The cast above
        // fails if the loader returns an image that is not a BufferedImage.
        return ImageUtil.copyImage(image);
    }

    /**
     * Copy and convert a BufferedImage to a translucent image which is compatible with the current
     * screen configuration
     *
     * @param source the image to copy
     * @return BufferedImage
     */
    public static BufferedImage copyImage(BufferedImage source) {
        BufferedImage compatibleImage = screenConfig.createCompatibleImage(
                source.getWidth(), source.getHeight(),
                Transparency.TRANSLUCENT);

        Graphics g = compatibleImage.getGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return compatibleImage;
    }

    /**
     * Scale a bufferedImage so that its larger side equals targetSize, in a single step,
     * into an RGB image.
     */
    public static BufferedImage scaleToRgb(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        // The longer side becomes targetSize and the other side keeps the aspect ratio. For
        // example, 800x600 at 200 gives 200x150.
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = targetSize;
        // Truncating can yield a height of 0 for very wide images, and BufferedImage rejects that
        // size.
        int h = (int) (targetSize / factor);
        if (source.getHeight() > source.getWidth()) {
            factor = (float) source.getHeight() /
                    (float) source.getWidth();
            w = (int) (targetSize / factor);
            h = targetSize;
        }
        int type = source.getType();
        drawingImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g1 = drawingImage.createGraphics();
        g1.drawImage(source, 0, 0,
                drawingImage.getWidth(),
                drawingImage.getHeight(), null);
        g1.dispose();
        source = null;
        g1 = null;

        return drawingImage;
    }

    /**
     * Scale a bufferedImage so that its larger side equals targetSize, in a single step,
     * into an ARGB image.
     */
    public static BufferedImage scaleToArgb(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = targetSize;
        int h = (int) (targetSize / factor);
        if (source.getHeight() > source.getWidth()) {
            factor = (float) source.getHeight() /
                    (float) source.getWidth();
            w = (int) (targetSize / factor);
            h = targetSize;
        }
        int type = source.getType();
        drawingImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g1 = drawingImage.createGraphics();
        g1.drawImage(source, 0, 0,
                drawingImage.getWidth(),
                drawingImage.getHeight(), null);
        g1.dispose();
        source = null;
        g1 = null;

        return drawingImage;
    }

    /**
     * Scale a bufferedImage so that its larger side equals targetSize, in a single step,
     * into an ARGB image. Same result as scaleToArgb.
     */
    public static BufferedImage scaleToArgbAlt(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = targetSize;
        int h = (int) (targetSize / factor);
        if (source.getHeight() > source.getWidth()) {
            factor = (float) source.getHeight() /
                    (float) source.getWidth();
            w = (int) (targetSize / factor);
            h = targetSize;
        }
        int type = source.getType();
        drawingImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g1 = drawingImage.createGraphics();
        g1.drawImage(source, 0, 0,
                drawingImage.getWidth(),
                drawingImage.getHeight(), null);
        g1.dispose();
        source = null;
        g1 = null;

        return drawingImage;
    }

    /**
     * Scale image in a 2^n dividable way.
     * Scale to lower and higher sizes by powers of 2 (2x, 4x, 8x, 16x, 32x...)
     * depending on if the size is lower or higher.
     */
    public static BufferedImage scaleStepwise(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = source.getWidth();
        // Halves or doubles the width each pass and takes the exact target on the last pass. For
        // example, 1000 down to 300 goes 500, then 300.
        int direction = (targetSize < w) ? -1 : 1;
        do {
            if (direction == -1) { // Scale to lower size
                // Halving stops at the target, so the loop always ends on w == targetSize.
                if ((w / 2) < targetSize) w = targetSize;
                else w /= 2;
            } else { // Scale to highter size
                if ((w * 2) > targetSize) w = targetSize;
                else w *= 2;
            }
            // Height comes from the original aspect ratio on every pass. getType can return
            // TYPE_CUSTOM (0), which this constructor rejects, so ARGB is used in that case.
            drawingImage = new BufferedImage(w, (int) (w / factor),
                    source.getType() == BufferedImage.TYPE_CUSTOM
                            ? BufferedImage.TYPE_INT_ARGB : source.getType());
            Graphics2D g2 = drawingImage.createGraphics();
            g2.drawImage(source, 0, 0,
                    drawingImage.getWidth(),
                    drawingImage.getHeight(), null);
            g2.dispose();
            // Each pass scales the previous result, not the original image.
            source = drawingImage;
        } while (w != targetSize);
        return drawingImage;
    }

    /**
     * Convert a Image to a bufferedImage
     */
    public static BufferedImage toBufferedImage(Image img) {
        if (img == null) return null;
        try {
            if (img instanceof BufferedImage) {
                return (BufferedImage) img;
            } else {
                // Create a buffered image with transparency
                img = new ImageIcon(img).getImage();
                BufferedImage bufferedImage = new BufferedImage(img.getWidth(null),
                        img.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);

                // Draw the image on to the buffered image
                Graphics g = bufferedImage.createGraphics();
                g.drawImage(img, 0, 0, null);
                g.dispose();
                return bufferedImage;
            }
        } catch (IllegalArgumentException ex) {
            // An image with no size, for example a failed load, ends up here and gives null.
            System.out.println(ex.getMessage());
            return null;
        }
    }

	/*
	 * Turns an SVG file into a BufferedImage through Batik, keeping the result in memory and never
	 * writing PNG bytes anywhere.
	 */

	
	// argLargeur et argHauteur servent de maximum
	public static ArrayList loadImageAndSize(File fichierImage, int argLargeur, int argHauteur)
	{
		
		// The list always holds three entries in this order: the image (possibly null), its width
		// and its height as Integer.
		ArrayList listeFinale=new ArrayList();
		//bufferedImageRes, imageRes sont les resultats
		BufferedImage  bufferedImageRes=null;		
		// The sizes stay 0 whenever no image is produced, so callers can test width or height
		// without checking the image.
		int largeurImageRes=0;
		int hauteurImageRes=0;
			
		try{	
			// When both limits are 0 or negative nothing is transcoded, and the list comes back as
			// null, 0, 0.
			if (argLargeur>0 || argHauteur>0){
				if (argLargeur==0 && argHauteur>0){ // cas ou on la scarp fait la hauteur
					// l'image est calculee par rapport a la hauteur d'origine de l'image
					java.awt.image.BufferedImage buf=transcodeToHeight(fichierImage,argHauteur);					
					bufferedImageRes=buf;
				}
				
				else if (argLargeur>0 && argHauteur==0){ // le cas ou on a la scrapLargeur
					// l'image est calculee par rapport a la largeur d'origine de l'image
					java.awt.image.BufferedImage buf=transcodeToWidth(fichierImage,argLargeur);					
					bufferedImageRes=buf;	
				}
				
				else if (argLargeur>0 && argHauteur>0)
				{	
					// Both limits set: width, height and the max hints all go to the transcoder,
					// so the image is made to fit inside argLargeur by argHauteur.
					java.awt.image.BufferedImage buf=transcodeToSize(fichierImage, argLargeur,argHauteur);
					bufferedImageRes=buf;
				}	
				// si l'image est non nulle il faut definir sa taille
				if(bufferedImageRes!= null){
					// The real size can differ from the requested limits because the transcoder
					// keeps the SVG aspect ratio.
					largeurImageRes=bufferedImageRes.getWidth();
					hauteurImageRes=bufferedImageRes.getHeight();
				}
				else Applic.getLogger().severe("bufferedImageRes de "+fichierImage.getName()+" est nulle avec argLargeur:"+argLargeur+" et argHauteur :"+argHauteur);
			}
		}		
		catch (TranscoderException e) {
			// Transcoding and I/O failures are only logged here; the caller still gets the
			// three-entry list with a null image.
			Applic.getLogger().warning("probl\u00e8me en affichant l\'image de scrapbooking"+fichierImage.getName());				
		}
		catch (IOException e) {
			Applic.getLogger().warning("probl\u00e8me en affichant l\'image de scrapbooking"+fichierImage.getName());
		}
					
		
		
		// l'image en resultat est collectee dans la liste
		// les informations sur la taille sont ajoutees a la liste
		listeFinale.add(bufferedImageRes);
		listeFinale.add(Integer.valueOf(largeurImageRes));
		listeFinale.add(Integer.valueOf(hauteurImageRes));
				
		return listeFinale;	
	}
	
	//	 on transcode pour record et on obtient un BufferedImage dans l'objet de type BufferedImageTranscoder
	public static BufferedImage transcodeToSize(File file, float argWidth, final float argHeight) throws TranscoderException, IOException {
		BufferedImageTranscoder trans = null;

		// Convertir le SVG en image oer
		trans = new BufferedImageTranscoder();
		// A zero side sets only the other dimension, so the transcoder works out the missing side
		// from the SVG aspect ratio.
		if (argWidth==0)
			trans.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, argHeight);
		
		else if (argHeight==0)
			trans.addTranscodingHint(PNGTranscoder.KEY_WIDTH, argWidth);
			
		
		else{
		trans.addTranscodingHint(PNGTranscoder.KEY_WIDTH, argWidth);
		trans.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, argHeight);
		trans.addTranscodingHint(PNGTranscoder.KEY_MAX_WIDTH, argWidth);
		trans.addTranscodingHint(PNGTranscoder.KEY_MAX_HEIGHT, argHeight);
		}
		
		
		
		
		// The file is handed over as a URI string so the SVG can resolve relative references
		// against its own location.
		TranscoderInput ti = new TranscoderInput(file.toURI().toString());
		

		try {
			// The output is null because BufferedImageTranscoder.writeImage keeps the image and
			// never writes to the output.
			trans.transcode(ti, null);
		} catch (TranscoderException e) {
			Applic.getLogger().info("erreur lors conversion svg en image :"+e);
			// The exception is logged and then rethrown, so callers still see the failure.
			throw e;
		}
		
		// This is null if the transcoder never called writeImage.
		return trans.getImage();
	}
	
	/** Pour pouvoir recuperer l'image qui est ecrite. */
	static class BufferedImageTranscoder extends PNGTranscoder {

		/**
		 * This holds only the last image written; every conversion creates a new transcoder so
		 * images are not shared.
		 */
		private BufferedImage image = null;

		public BufferedImageTranscoder() {
			super();
		}

		/**
		 * @see org.apache.batik.transcoder.image.ImageTranscoder#createImage(int,
		 *      int)
		 */
		public BufferedImage createImage(final int w, final int h) {
			// ARGB keeps the SVG transparency.
			return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		}

		/**
		 * @see org.apache.batik.transcoder.image.ImageTranscoder#writeImage(java.awt.image.BufferedImage,
		 *      org.apache.batik.transcoder.TranscoderOutput)
		 */
		public void writeImage(final BufferedImage pImage, final TranscoderOutput output) {
			// Replaces the PNG encoding step, so the raster is kept in memory and no file is
			// written.
			this.image = pImage;
		}

		public BufferedImage getImage(){
			return this.image;
		}
	}
	
	/**
	 * Sets only the width, so the height follows the SVG aspect ratio.
	 */
	public static BufferedImage transcodeToWidth(File file, float argWidth) throws TranscoderException, IOException 
	{
		BufferedImageTranscoder trans = null;

		// Convertir le SVG en image oer
		trans = new BufferedImageTranscoder();
		
		trans.addTranscodingHint(PNGTranscoder.KEY_WIDTH, argWidth);
	
		
		TranscoderInput ti = new TranscoderInput(file.toURI().toString());
		

		try {
			trans.transcode(ti, null);
		} catch (TranscoderException e) {
			Applic.getLogger().info("erreur lors conversion svg en image :"+e);
			throw e;
		}
		
		return trans.getImage();
	}

	/**
	 * Sets only the height, so the width follows the SVG aspect ratio.
	 */
	public static BufferedImage transcodeToHeight(File file, float argHeight) throws TranscoderException, IOException
	{
		BufferedImageTranscoder trans = null;

		// Convertir le SVG en image oer
		trans = new BufferedImageTranscoder();
		
		trans.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, argHeight);
	
		
		TranscoderInput ti = new TranscoderInput(file.toURI().toString());
		

		try {
			trans.transcode(ti, null);
		} catch (TranscoderException e) {
			Applic.getLogger().info("erreur lors conversion svg en image :"+e);
			throw e;
		}
		
		return trans.getImage();
	}
}
