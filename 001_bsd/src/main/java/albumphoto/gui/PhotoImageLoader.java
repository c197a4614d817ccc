/*
 * Loads the picture for one ImageElement and hands it to a PhotoDisplay, which holds the raw and
 * scaled copies. The element's layer picks the source: 2 is a file at the folder path (its
 * embedded JPEG thumbnail first, unless mode is 1), 3 is an entry in the archive at the album's
 * full path, 4 is an entry in the archive named by the caption, and 5 is the display's current
 * image. The load methods store the element's pixel size and set STATE_READY. The static archive
 * path, file and zip fields are shared by every instance, and each archive read overwrites them.
 */
package albumphoto.gui;

import bsd.albumphoto.jpeg.JPEGThumbNailRetriever;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;

import albumphoto.album.ZipHelper;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.util.ImageUtil;

public class PhotoImageLoader {

	/**
	 * Load states stored on the ImageElement; this class only ever sets STATE_READY.
	 */
	public static final int STATE_EMPTY = 0;

	public static final int STATE_PENDING = 1;

	public static final int STATE_READY = 2;

	/** nom de fichier utilisé */
	public static String currentPath = "";

	/**
	 * The element whose layer, size and load state the loaders update; holder is built from the
	 * same element in the constructor.
	 */
	private ImageElement photo = null;
	private PhotoDisplay holder = null;

	public static File currentFile = null;

	/** fichier ZIP utilisé */
	public static ZipFile currentZip = null;

	/** fichier ZIP ouvert */
	public static ZipInputStream currentZipStream = null;

	public PhotoImageLoader(final ImageElement photo) {
		this.photo = photo;
		holder = new PhotoDisplay(photo);
	}

	public void setMode(final int mode) {
		holder.setStructureZoom(mode);
	}

	/**
	 * The layer is changed before the zoom, so the display sees the new layer.
	 */
	public void setModeAndValue(final int mode, final int value) {
		photo.setLayer(value);
		holder.setStructureZoom(mode);
	}

	public void clear() {
		holder.refresh();
	}

	/**
	 * Reads the image again at that zoom: 1 is the original file, not its embedded thumbnail.
	 */
	public void setZoom(final int zoom) {
		refresh(zoom);
	}

	public void clearImages() {
		holder.clearImages();
	}

	public Image getImage() {
		return holder.getImage();
	}

	public Image getThumbnail() {
		return holder.getCurrentImage();
	}

	public void setImage(final Image image) {
		holder.setImage(image);
	}

	public Image getFullImage() {
		return holder.getScaledImage();
	}

	public void setThumbnail(final Image image) {
		holder.setScaledImage(image);
	}

	public void flush() {
		holder.clearScaledImage();
	}

	public void reset() {
		holder.resetScaledImage();
	}

	/**
	 * Each load method sets the layer it was chosen for, so only one branch runs. A layer outside
	 * 2 to 4 loads nothing but is still marked ready.
	 */
	public void refresh(final int mode) {
		if (photo.getLayer() == 2) {
			loadJpeg(mode);
		}
		if (photo.getLayer() == 3) {
			loadDocumentImage(mode);
		}
		if (photo.getLayer() == 4) {
			loadNamedImage(mode, photo.getCaption());
		}
		photo.setLoadState(STATE_READY);
	}

	/**
	 * Unlike refresh, the result goes into the holder's scaled image, and that is null when the
	 * layer matches no branch or the read fails.
	 */
	protected void loadImage() {
		BufferedImage image = null;
		if (photo.getLayer() == 2) {
			image = loadOriginalImage();
		}
		if (photo.getLayer() == 3) {
			image = loadSelectedPhoto();
		}
		if (photo.getLayer() == 4) {
			image = readImageFile(photo.getCaption());
		}
		if (photo.getLayer() == 5) {
			image = ImageUtil.toBufferedImage(holder.getCurrentImage());
		}
		if (image != null) {
			photo.setPdfWidth(image.getWidth());
			photo.setPdfHeight(image.getHeight());
		}
		holder.setScaledImage(image);
		photo.setLoadState(STATE_READY);
	}

	/** chargement photo originale en vignette */
	protected void loadJpeg(final int mode) {
		BufferedImage image = null;
		// Example: in mode 2 a .jpg with an embedded thumbnail is shown from that thumbnail at
		// zoom 2, while a .png gets null here and falls back to the full file in mode 1.
		if (mode != 1) {
			image = createThumbnail(new File(photo.getFolderPath()));
		}
		if (image != null) {
			setLoadedImage(image, 2);
		} else {
			setLoadedImage(loadOriginalImage(), 1);
		}
		photo.setLayer(2);
		photo.setLoadState(STATE_READY);
	}

	/**
	 * The mode argument is not used; the full archive entry is always read.
	 */
	protected void loadDocumentImage(final int mode) {
		setLoadedImage(loadSelectedPhoto(), 1);
		photo.setLayer(3);
		photo.setLoadState(STATE_READY);
	}

	protected void loadNamedImage(final int mode, final String fileName) {
		photo.setCaption(fileName);
		setLoadedImage(readImageFile(fileName), 1);
		photo.setLayer(4);
		photo.setLoadState(STATE_READY);
	}

	/** photo sélectionnée */
	protected BufferedImage loadSelectedPhoto() {
		return readImageFile(Applic.getAlbum().getFullPath());
	}

	public static void closeZipFile() {
		if (currentZip != null) {
			try {
				currentZip.close();
				currentZip = null;
				currentPath = "";
			} catch (final IOException ex) {
			}
		}
	}

	/**
	 * Path names an archive, and the element's file path names the entry inside it. PDF elements
	 * are streamed through ZipHelper, while the others open a ZipFile and look up the entry by
	 * name. A missing entry returns null but still sets STATE_READY. On IOException the error is
	 * logged and null is returned without changing the state.
	 */
	protected BufferedImage readImageFile(final String path) {
		try {
			BufferedImage image = null;
			photo.getFilePath();
			// Closes any archive left open by an earlier read before currentZip is replaced.
			if (currentZip != null) {
				currentZip.close();
				currentZip = null;
			}
			currentFile = new File(path);
			currentPath = path;
			if (photo.isPdf()) {
				currentZipStream = new ZipInputStream(new FileInputStream(currentFile));
				image = ZipHelper.readEntryImage(currentZipStream, photo.getFilePath());
				currentZipStream.close();
			}
			if (!photo.isPdf()) {
				currentZip = new ZipFile(currentFile);
				final ZipEntry entry = currentZip.getEntry(photo.getFilePath());
				if (entry != null) {
					final InputStream stream = currentZip.getInputStream(entry);
					image = (BufferedImage) ImageLoader.loadImageStream(stream, false);
					stream.close();
				}
				// After a normal read currentZip is null again, but currentPath and currentFile
				// keep the last archive.
				if (currentZip != null) {
					currentZip.close();
					currentZip = null;
				}
			}
			if (image != null) {
				photo.setPdfWidth(image.getWidth(null));
				photo.setPdfHeight(image.getHeight(null));
			}
			photo.setLoadState(STATE_READY);
			return image;
		} catch (final IOException ex) {
			System.out.println("IOException in CreateHautedef_From_Document" + "   " + photo.getFilePath() + "  " + ex.getMessage());
			return null;
		}
	}

	/** image originale */
	protected BufferedImage loadOriginalImage() {
		BufferedImage image = null;
		final String path = photo.getFolderPath();
		File file = null;
		// When the splash flag is set, a fixed file replaces the element's file and isCopy is left
		// unchanged.
		if (Applic.useSplashImage) {
			file = new File("c:\\splash.jpg");
		} else {
			file = new File(path);
			photo.isCopy = false;
		}
		try {
			// A missing file yields null with STATE_READY, whereas a read exception returns null
			// before the state is set.
			if (file.exists()) {
				image = (BufferedImage) ImageLoader.readImageSafe(file);
			}
		} catch (Exception ex) {
			System.out.println("Exception InitImage ImageIOx.read" + "  " + ex.getMessage());
			return null;
		}
		if (image != null) {
			photo.setPdfWidth(image.getWidth(null));
			photo.setPdfHeight(image.getHeight(null));
		}
		photo.setLoadState(STATE_READY);
		return image;
	}

	/**
	 * zoom géré par PhotoDisplay
	 * 
	 * @param image
	 *            image brute
	 * @param mode
	 *            mode ZOOM
	 */
	public void setLoadedImage(final BufferedImage image, final int mode) {
		// The thumbnail is stored unscaled, and the element's pixel size is not updated from it.
		if (mode == 2) {
			holder.replaceImage(image);
			holder.setZoom(2);
			return;
		}
		photo.frameStyle = AppPreferences.images_echantillonnage;
		if (image != null) {
			photo.setPdfWidth(image.getWidth(null));
			photo.setPdfHeight(image.getHeight(null));
		}
		if (image != null) {
			int dim = Math.max(image.getHeight(null), image.getWidth(null));
			// The sampling preference divides the longest side, and 0 means no reduction. Example:
			// a 4000x3000 image with 4 gives 1000; with 10 it gives 400, which is raised to 600;
			// with 0 it stays 4000.
			dim /= (photo.frameStyle == 0) ? 1 : photo.frameStyle;
			// taille réduite d'au moins 600 pixels
			if (photo.frameStyle != 0) dim = dim < 600 ? 600 : dim;
			// A non-displayable base element in full size keeps the whole image, and the zoom is
			// not set.
			if (!photo.getBaseElement().isDisplayable() && photo.isFullSize()) {
				holder.replaceImage(image);
			} else {
				holder.replaceImage(ImageUtil.scaleToArgb(image, dim));
				holder.setZoom(1);
			}
		}
	}

	/**
	 * Only names ending in .jpg or .jpeg (any case) are tried. A missing embedded thumbnail,
	 * negative dimensions or any exception yield null.
	 */
	public static BufferedImage createThumbnail(final File file) {
		final String name = file.getName();
		try {
			if (!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".jpeg")) return null;
			final byte[] bytes = JPEGThumbNailRetriever.getInstance().retrieve(file).getBytes();
			if (bytes == null) return null;
			Image image = new ImageIcon(bytes).getImage();
			if (image == null || image.getWidth(null) < 0 || image.getHeight(null) < 0) return null;
			BufferedImage buffered = ImageUtil.toBufferedImage(image);
			if (buffered == null || buffered.getWidth(null) > 0 && buffered.getHeight(null) > 0) return buffered;
		} catch (final ArrayIndexOutOfBoundsException ex) {
		} catch (final Exception ex) {
			System.out.println("Erreur CreateVignetteIfJpeg" + ex);
		}
		return null;
	}

	public PhotoDisplay getImageHolder() {
		return holder;
	}

	/**
	 * mémoire totale disponible pour Java
	 */
	public long getAvailableMemory() {
		final long totalMemory = Runtime.getRuntime().totalMemory();
		final long freeMemory = Runtime.getRuntime().freeMemory();
		final long max = Runtime.getRuntime().maxMemory();
		// Example: with 1024 MB max, 256 MB total and 100 MB free, the result is max(768, 100) =
		// 768 MB.
		return Math.max(max - totalMemory, freeMemory);
	}

}
