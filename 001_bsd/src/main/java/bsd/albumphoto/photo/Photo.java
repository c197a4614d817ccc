package bsd.albumphoto.photo;

import bsd.albumphoto.aview.PhotoListController;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A photo file shown in the photo panel, with its thumbnail once made.
 */
public class Photo {

	/** chemin complet du fichier */
	public String path;

	/** 0 vignette non demandée, 1 demandée, 2 faite */
	public int thumbState = 0;

	/**
	 * Null when the photo is in no panel. isSelected is then false.
	 */
	private PhotoListController owner = null;
	private String name = null;
	private String fileName = null;
	private Thumbnail thumbnail = null;
	private ArrayList<PhotoListener> listeners = new ArrayList<PhotoListener>();

	/**
	 * @param owner the photo panel controller showing the photo, may be null
	 * @param path full path of the file
	 */
	public Photo(PhotoListController owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public File getFile() {
		return new File(path);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Name of the file without folder.
	 */
	public String getFileName() {
		if (fileName != null) {
			return fileName;
		}
		// Taken from the path on each call when no file name was set.
		return getFile().getName();
	}

	/**
	 * Text under the thumbnail.
	 */
	public String getLabel() {
		if (name != null) {
			return name;
		}
		return getFileName();
	}

	public String getTitle() {
		return getLabel();
	}

	public long getDate() {
		// 0 when the file does not exist, as File.lastModified gives.
		return getFile().lastModified();
	}

	public long getSize() {
		return getFile().length();
	}

	/**
	 * Tool tip: name, date and size of the file.
	 */
	public String getDescription() {
		// Size rounded up to whole Ko: 1 byte gives 1 Ko, 1024 gives 1, 1025 gives 2. An empty or
		// missing file gives 0.
		return getLabel() + " - " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(getDate()))
				+ " - " + ((getSize() + 1023) / 1024) + " Ko";
	}

	/**
	 * Selected in the photo panel that shows it.
	 */
	public boolean isSelected() {
		if (owner == null || owner.getPhotoView() == null) {
			return false;
		}
		return owner.getPhotoView().isSelected(this);
	}

	public boolean hasThumbnail() {
		return thumbnail != null;
	}

	public Thumbnail getThumbnail() {
		return thumbnail;
	}

	/**
	 * Stores the thumbnail and tells the listeners.
	 */
	public void setThumbnail(Thumbnail thumbnail) {
		this.thumbnail = thumbnail;
		// A null thumbnail leaves thumbState as it was, but the listeners are still told.
		if (thumbnail != null) {
			thumbState = 2;
		}
		fireChanged();
	}

	public void clearThumbnail() {
		// Neither resets thumbState nor tells the listeners.
		this.thumbnail = null;
	}

	public void addListener(PhotoListener l) {
		listeners.add(l);
	}

	public void clearListeners() {
		listeners.clear();
	}

	protected void fireChanged() {
		PhotoEvent ev = new PhotoEvent(this);
		// Goes over a copy, so a listener may add or clear listeners during the call.
		for (PhotoListener l : new ArrayList<PhotoListener>(listeners)) {
			l.onPhotoChanged(ev);
		}
	}

	@Override
	public String toString() {
		return path;
	}
}
