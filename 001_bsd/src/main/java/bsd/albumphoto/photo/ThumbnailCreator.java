package bsd.albumphoto.photo;

import albumphoto.gui.PhotoImageLoader;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Thread making the thumbnails the photo view asks for, one at a time. When one is made the
 * view repaints the photo and asks for the next missing one.
 */
public class ThumbnailCreator extends Thread {

	private final PhotoView view;
	private final LinkedList<Photo> queue = new LinkedList<Photo>();
	private Photo current = null;
	private boolean cancelled = false;

	public ThumbnailCreator(PhotoView view) {
		super("ThumbnailCreator");
		this.view = view;
		setDaemon(true);
	}

	/**
	 * Queues a photo whose thumbnail is missing.
	 */
	public synchronized void request(Photo photo) {
		// Null, a photo already queued and the one being made are ignored, so each photo is made
		// at most once per request.
		if (photo == null || queue.contains(photo) || photo == current) {
			return;
		}
		// thumbState is 1 while queued; pause and cancel put it back to 0.
		photo.thumbState = 1;
		queue.add(photo);
		notifyAll();
	}

	/**
	 * True while a request is queued or being made.
	 */
	public synchronized boolean hasPending() {
		return current != null || !queue.isEmpty();
	}

	/**
	 * Drops the queued requests; the thumbnail being made is finished.
	 */
	public synchronized void pause() {
		for (Photo p : queue) {
			p.thumbState = 0;
		}
		queue.clear();
	}

	/**
	 * Drops the queued requests and the result of the one being made.
	 */
	public synchronized void cancel() {
		pause();
		if (current != null) {
			current.thumbState = 0;
			cancelled = true;
		}
	}

	@Override
	public void run() {
		while (true) {
			Photo photo;
			synchronized (this) {
				// Loops because wait() can return with the queue still empty. An interrupt ends
				// the thread.
				while (queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				photo = queue.removeFirst();
				current = photo;
				// Reset per photo, so a cancel made during the previous photo does not drop this
				// one.
				cancelled = false;
			}
			// Made outside the lock, so request, pause and cancel never wait on reading the file.
			Thumbnail thumb = createThumbnail(photo);
			synchronized (this) {
				current = null;
				// Cancelled while being made: the result is dropped, and cancel has already reset
				// thumbState.
				if (cancelled) {
					continue;
				}
			}
			photo.setThumbnail(thumb);
			final Photo done = photo;
			// The view is only touched on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					view.scrollToPhoto(done);
				}
			});
		}
	}

	/**
	 * Thumbnail stored in the JPEG file, else the image read and scaled to the cell size; the
	 * default thumbnail when the file cannot be read.
	 */
	Thumbnail createThumbnail(Photo photo) {
		File file = new File(photo.getPath());
		BufferedImage image = PhotoImageLoader.createThumbnail(file);
		try {
			if (image == null) {
				image = ImageIO.read(file);
			}
		} catch (Exception e) {
			image = null;
		}
		if (image == null) {
			return Thumbnail.getDefault();
		}
		// Images no larger than the cell are kept at their own size.
		int size = view.cellWidth;
		if (image.getWidth() > size || image.getHeight() > size) {
			image = ImageUtil.scaleToRgb(image, size);
		}
		return new Thumbnail(image);
	}
}
