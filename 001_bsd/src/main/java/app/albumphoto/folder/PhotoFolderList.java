/*
 * Holds photos as a photo collection and notifies registered listeners after changes. Adding,
 * removing, clearing and sorting each call fireChanged, which logs at finest level and then sends
 * one PhotoListEvent, with this collection as its source, to each listener in order. After the
 * no-argument constructor the collection is null: size reports zero, remove, clear and sorting
 * return silently, and add creates an ArrayList.
 */
package app.albumphoto.folder;

import albumphoto.gui.Applic;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.photo.PhotoCollection;
import bsd.albumphoto.photo.PhotoListEvent;
import bsd.albumphoto.photo.PhotoListListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PhotoFolderList implements PhotoCollection {

	static PhotoFolderList 	instance = null;
	
	ArrayList<PhotoListListener>	listeners = null;
	Collection						photos = null;
	
	public PhotoFolderList() {
		this.listeners = new ArrayList<PhotoListListener>();
}

	/**
	 * Copies by index into a new list, so a null source gives an empty list rather than a null
	 * one.
	 */
	public PhotoFolderList(PhotoCollection source) {
		this();
		this.photos = new ArrayList();
		for (int i = 0; source != null && i < source.size(); i++) {
			photos.add(source.get(i));
		}
	}

	/**
	 * Sorts the photos with the comparator.
	 */
	public void setComparator(Comparator newComparator) {
		// Sorting works on a copy that then replaces the field, so a collection shared with other
		// code keeps its old order. A null comparator changes nothing and fires nothing.
		if (photos==null || newComparator==null) return;
		ArrayList sorted = new ArrayList(photos);
		Collections.sort(sorted, newComparator);
		photos = sorted;
		fireChanged();
	}

	/**
	 * Orders by file name ignoring case, so "b.jpg" sorts after "A.jpg".
	 */
	public static class FileNameComparator implements Comparator<Photo> {
		public int compare(Photo p1, Photo p2) {
			return p1.getFileName().compareToIgnoreCase(p2.getFileName());
		}
	}

	/**
	 * Ascending by the long value from getDate, smallest first.
	 */
	public static class DateOrderComparator implements Comparator<Photo> {
		public int compare(Photo p1, Photo p2) {
			return Long.compare(p1.getDate(), p2.getDate());
		}
	}

	public static class FileSizeComparator implements Comparator<Photo> {
		public int compare(Photo p1, Photo p2) {
			return Long.compare(p1.getSize(), p2.getSize());
		}
	}

	@Override
	public int size() {
		if (photos==null) {
			return 0;
		}
		return photos.size();
	}
	
	@Override
	public Photo get(int n) {
		if (photos==null || n >= photos.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// Only a List can be read by position; any other collection logs a warning and gives null.
		if (photos instanceof java.util.List) {
			return ((List<Photo>)photos).get(n);
		}
		Applic.getLogger().warning( "Cannot currently find photos if collection is not a list");
		return null;
	}
	
	@Override
	public void add(Photo p) {
		if (photos==null) {
			photos = new ArrayList();
		}
		photos.add(p);
		fireChanged();
	}
	
	@Override
	public void remove(Photo p) {
		if (photos==null) return;
		photos.remove(p);
		fireChanged();
	}
	

	@Override
	public void clear() {
		// Like add and remove, clearing fires a change event.
		if (photos==null) return;
		photos.clear();
		fireChanged();
	}
	
	

	@Override
	public void addListener(PhotoListListener l) {
		listeners.add(l);
	}

	@Override
	public void removeListener(PhotoListListener l) {
		listeners.remove(l);
	}

	protected void fireChanged() {
		Applic.getLogger().finest( ">>>  modified");
		notifyListeners();
	}
	

	/**
	 * Each change builds one event, and every listener receives it in the order it was added.
	 */
	protected void notifyListeners() {
		PhotoListEvent ev = new PhotoListEvent(this);
		Iterator<PhotoListListener> it = listeners.iterator();
		while (it.hasNext()) {
			(it.next()).onPhotoListChanged(ev);
			//multicast!
		}
	}

}
