package bsd.albumphoto.util;

import albumphoto.gui.Applic;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * Turns an SVG file into a BufferedImage through Batik, keeping the result in memory and never
 * writing PNG bytes anywhere.
 */
public class ImageUtil2 
{

	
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
