package bsd.albumphoto.structure;

import albumphoto.gui.PageView;
import albumphoto.gui.PhotoImageLoader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Photo layer of a frame. The photo is placed inside the frame either automatically (position
 * mode 1: fitted by the crop mode, aligned by the position) or freely (mode 2: at its own
 * position and size), then scaled by the zoom and turned by its own rotation; the frame's outline
 * clips it.
 * The layer code tells where the image is loaded from: 2 the original photo (folder path),
 * 3 the album document, 4 a named image (caption), 5 the image in memory.
 */
public class ImageElement extends HandledElement
{
	/**
	 * Each layer has its own loader, made in the constructor.
	 */
	public PhotoImageLoader imageCache;
	/** Sampling factor of the loaded image, set by the loader. */
	public int frameStyle;
	/** True while the image still has to be copied into the album document. */
	public boolean isCopy;
	public final PhotoState photoState = new PhotoState();

	private String folderPath = "";
	private String photoId = "";
	private String caption = "";
	private String title = "";
	private String albumName = "";
	/**
	 * Shared by reference between copies.
	 */
	private byte[] pdfBytes;
	private int pdfWidth, pdfHeight;
	private int sourceType;
	private int loadState;

	/**
	 * Load state of the layer's photo: status 1 marks it to be read again.
	 */
	public class PhotoState
	{
		public void setStatus(int s)
		{
			// Only status 1 acts; any other status is ignored.
			if (s == 1 && imageCache != null) imageCache.reset();
		}

		/** Drops the images kept in memory. */
		public void release()
		{
			if (imageCache != null) imageCache.flush();
		}

		/** Drops the images and the photo's own placement: the next photo is placed automatically, unturned. */
		public void clear()
		{
			if (imageCache != null)
			{
				imageCache.setImage(null);
				imageCache.setThumbnail(null);
			}
			// 0 is not 2, so the next photo is placed automatically.
			setAnchorMode(0);
			setZoom(1.0);
			setRotation(0);
		}
	}

	public ImageElement(double px, double py, double w, double h)
	{
		super(px, py, w, h);
		// 8 is the image layer's shape type.
		shapeType = 8;
		imageCache = new PhotoImageLoader(this);
	}

	/**
	 * Copy of this layer for the given frame.
	 */
	public ImageElement duplicate(FrameElement frame)
	{
		ImageElement e = new ImageElement(0, 0, 0, 0);
		copyFrom(e, this);
		// The parent is set after copyFrom, so it is the new frame, not the source's.
		e.parent = frame;
		return e;
	}

	@Override
	public void copyFrom(LayoutElement dest, LayoutElement src)
	{
		super.copyFrom(dest, src);
		// A non-image source or target gets only the base copy.
		if (!(dest instanceof ImageElement) || !(src instanceof ImageElement)) return;
		ImageElement d = (ImageElement) dest;
		ImageElement s = (ImageElement) src;
		d.frameStyle = s.frameStyle;
		d.isCopy = s.isCopy;
		d.folderPath = s.folderPath;
		d.photoId = s.photoId;
		d.caption = s.caption;
		d.title = s.title;
		d.albumName = s.albumName;
		d.pdfBytes = s.pdfBytes;
		d.pdfWidth = s.pdfWidth;
		d.pdfHeight = s.pdfHeight;
		d.sourceType = s.sourceType;
		// Cached images are handed over, so the copy does not read the file again. Skipped when
		// copying onto itself.
		if (d != s && s.imageCache != null)
		{
			d.imageCache.setImage(s.imageCache.getImage());
			d.imageCache.setThumbnail(s.imageCache.getFullImage());
		}
	}

	public int getLayer() { return layer; }
	public void setLayer(int l) { layer = l; }
	public void setLoadState(int s) { loadState = s; }
	public String getFolderPath() { return folderPath; }
	/**
	 * Never null, so hasPhoto can call length() without a check.
	 */
	public void setFolderPath(String p) { folderPath = p == null ? "" : p; }

	/**
	 * Points the layer at a file on disk, kept as the photo's folder path and file name.
	 */
	public void setFileFullPath(String path)
	{
		setFolderPath(path);
		// Only the name part of the path goes into the file path.
		setFilePath(path == null ? "" : getFileName(path));
	}

	public String getPhotoId() { return photoId; }
	public void setPhotoId(String id) { photoId = id; }
	public String getCaption() { return caption; }
	public void setCaption(String c) { caption = c; }
	public void setContent(String t) { title = t; }
	public void setAlbumName(String n) { albumName = n; }
	public int getSourceType() { return sourceType; }
	public void setSourceType(int t) { sourceType = t; }
	/** Crop mode of the automatic placement (type_recadrage): 1 fitted inside, 2 covering, 3 stretched. */
	public void setFitMode(int m) { setRows(m); }
	/** Alignment of the automatic placement (alignement_image): 1 top-left, 2 top-right, 3 centred. */
	public void setScaleMode(int m) { setTextAlign(m); }
	/** Position mode (type_position_image): 2 free, at the layer's own box; else automatic. */
	public void setAnchorMode(int m) { setColumns(m); }
	public byte[] getPdfBytes() { return pdfBytes; }
	public void setPdfBytes(byte[] b) { pdfBytes = b; }
	public int getPdfWidth() { return pdfWidth; }
	public void setPdfWidth(int w) { pdfWidth = w; }
	public int getPdfHeight() { return pdfHeight; }
	public void setPdfHeight(int h) { pdfHeight = h; }

	public boolean isPdf()
	{
		// Case-insensitive ".pdf" check on either the file name or the folder path.
		return (getFilePath() != null && getFilePath().toLowerCase().endsWith(".pdf"))
				|| (folderPath != null && folderPath.toLowerCase().endsWith(".pdf"));
	}

	public boolean hasPhoto()
	{
		return (getFilePath() != null && getFilePath().length() > 0) || folderPath.length() > 0;
	}

	/**
	 * The layer itself when it holds a photo, else null.
	 */
	public ImageElement getPhoto()
	{
		return hasPhoto() ? this : null;
	}

	/**
	 * True when the layer has an image that can be loaded and drawn.
	 */
	public boolean hasImage()
	{
		// PDF bytes count as an image even without a file.
		return hasPhoto() || pdfBytes != null;
	}

	/**
	 * A photo shown at its full size: free position and zoom 1.
	 */
	public boolean isFullSize()
	{
		// Exact comparison: a zoom of 0.9999 is not full size.
		return getColumns() == 2 && getZoom() == 1.0;
	}

	public Image getPreviewImage()
	{
		return imageCache.getImage();
	}

	/**
	 * Reads the image file and keeps it in the cache; the layer then points at it.
	 */
	public void loadImage(String path)
	{
		// The layer points at the path even when the read fails.
		setFileFullPath(path);
		setLayer(2);
		try
		{
			BufferedImage img = ImageIO.read(new File(path));
			// A format ImageIO cannot read gives null and leaves the cache unchanged. An
			// IOException clears it.
			if (img != null) imageCache.setLoadedImage(img, 0);
		}
		catch (IOException e)
		{
			imageCache.setImage(null);
		}
	}

	/**
	 * Natural size of the photo in mm; the frame's size when it is not known yet.
	 */
	private Rectangle2D.Double naturalSize()
	{
		FrameElement f = getBaseElement();
		double fw = f != null ? f.getWidth() : width;
		double fh = f != null ? f.getHeight() : height;
		// pdfWidth and pdfHeight are page pixels; they fall back to the frame's size. Zero or less
		// becomes 1, so autoSize never divides by zero.
		double iw = pdfWidth > 0 ? toMm(pdfWidth) : fw;
		double ih = pdfHeight > 0 ? toMm(pdfHeight) : fh;
		return new Rectangle2D.Double(0, 0, iw <= 0 ? 1 : iw, ih <= 0 ? 1 : ih);
	}

	/**
	 * Size of the photo placed automatically: fitted inside the frame (crop mode 1), covering it
	 * (2) or stretched to it (3), times the zoom.
	 */
	private Rectangle2D.Double autoSize()
	{
		FrameElement f = getBaseElement();
		double fw = f != null ? f.getWidth() : width;
		double fh = f != null ? f.getHeight() : height;
		Rectangle2D.Double n = naturalSize();
		double w, h;
		if (getRows() == 3)
		{
			w = fw;
			h = fh;
		}
		else
		{
			// Frame 100 x 50 mm, photo 200 x 200: fitted s = min(0.5, 0.25) = 0.25 gives 50 x 50;
			// covering s = 0.5 gives 100 x 100.
			double s = getRows() == 2 ? Math.max(fw / n.width, fh / n.height) : Math.min(fw / n.width, fh / n.height);
			w = n.width * s;
			h = n.height * s;
		}
		// A zoom of zero or less counts as 1.
		double z = getZoom() > 0 ? getZoom() : 1.0;
		return new Rectangle2D.Double(0, 0, w * z, h * z);
	}

	/**
	 * Automatic position of the photo in its frame in page pixels, moved by (dx, dy): top-left
	 * (1), top-right (2) or centred (3).
	 */
	public Point computeDisplayRect(int dx, int dy)
	{
		FrameElement f = getBaseElement();
		double fw = f != null ? f.getWidth() : width;
		double fh = f != null ? f.getHeight() : height;
		Rectangle2D.Double s = autoSize();
		double x = 0, y = 0;
		// Right-aligned keeps y at 0 (top). Align 1 leaves both at 0. Align 0 is centred like 3:
		// photo 50 mm in a 100 mm frame gives x = 25 mm.
		if (getTextAlign() == 2) x = fw - s.width;
		if (getTextAlign() == 3 || getTextAlign() == 0)
		{
			x = (fw - s.width) / 2.0;
			y = (fh - s.height) / 2.0;
		}
		// mm are turned into page pixels and rounded before the offset is added.
		return new Point((int) Math.round(toPx(x)) + dx, (int) Math.round(toPx(y)) + dy);
	}

	/**
	 * Place and size of the photo in its frame, in page pixels: its own in position mode 2,
	 * else the automatic ones.
	 */
	public Rectangle getBounds2()
	{
		Rectangle2D.Double a = autoSize();
		if (getColumns() == 2)
		{
			// A free photo with no size of its own takes the automatic size.
			double w = width > 0 ? width : a.width;
			double h = height > 0 ? height : a.height;
			return new Rectangle((int) Math.round(toPx(posX)), (int) Math.round(toPx(posY)), (int) Math.round(toPx(w)),
					(int) Math.round(toPx(h)));
		}
		Point p = computeDisplayRect(0, 0);
		return new Rectangle(p.x, p.y, (int) Math.round(toPx(a.width)), (int) Math.round(toPx(a.height)));
	}

	/**
	 * Place and size of the photo in its frame, given in page pixels.
	 */
	public void setBounds(Rectangle r)
	{
		// The rectangle is page pixels; the fields hold mm.
		posX = toMm(r.x);
		posY = toMm(r.y);
		width = toMm(r.width);
		height = toMm(r.height);
	}

	public Rectangle getPixelBounds(int dx, int dy)
	{
		Rectangle r = getBounds2();
		r.translate(dx, dy);
		return r;
	}

	/**
	 * Draws the photo in its frame's coordinates, clipped by the frame's outline.
	 */
	@Override
	public void paintOverlay(Graphics2D g, PageView view, int dx, int dy)
	{
		FrameElement f = getBaseElement();
		if (f == null || view == null)
		{
			// Every path disposes g, so the caller must pass a Graphics it does not use
			// afterwards.
			g.dispose();
			return;
		}
		// Sets the frame's last view, which localShape needs for the clip below.
		f.onSelect(view);
		onSelect(view);
		Image img = imageCache.getFullImage();
		// A reload is asked only when nothing at all is in memory.
		if (img == null && imageCache.getThumbnail() == null && hasPhoto())
		{
			imageCache.refresh(0);
			// the embedded JPEG thumbnail (zoom 2) stands in until the render worker has read the file
			if (imageCache.getImageHolder().getZoom() == 2 && albumphoto.gui.Applic.getAlbum() != null)
				albumphoto.gui.Applic.getAlbum().getBackgroundThread().enqueue(this);
		}
		// Fallback order: full image, then thumbnail, then preview.
		if (img == null) img = imageCache.getThumbnail();
		if (img == null) img = imageCache.getImage();
		if (img == null)
		{
			g.dispose();
			return;
		}
		applyOpacity(g);
		// Order matters: offset, then the frame's transform, then a clip in frame coordinates.
		g.translate(dx, dy);
		g.transform(f.viewTransform(view));
		g.clip(f.localShape(0, 0, f.extraScaleX, f.extraScaleY));
		Rectangle r = getBounds2();
		double x = view.scaleLength(r.x), y = view.scaleLength(r.y);
		double w = view.scaleLength(r.width), h = view.scaleLength(r.height);
		AffineTransform t = new AffineTransform();
		// Applied right to left: scale the image pixels to w x h, move to (x, y), then turn about
		// the photo's centre.
		t.rotate(getRotationRadians(), x + w / 2.0, y + h / 2.0);
		t.translate(x, y);
		// For example, a 1000 px wide image drawn 200 px wide scales by 0.2. The width and height
		// are at least 1, because getWidth(null) is -1 while unknown.
		t.scale(w / Math.max(1, img.getWidth(null)), h / Math.max(1, img.getHeight(null)));
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, t, null);
		g.dispose();
	}
}
