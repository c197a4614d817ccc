/*
 * Links an AlbumPhotos model to a PhotoView and keeps them in step. The constructor registers
 * itself with the view, and reload rebuilds the album's photo list from the ".jpg" files in the
 * folder named by the album caption, then repaints the view.
 */
package bsd.albumphoto.aview;

import albumphoto.album.AlbumPhotos;
import app.albumphoto.folder.PhotoFolderList;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.photo.PhotoCollection;

import java.io.File;
import java.io.FilenameFilter;

/**
 * controleur des photos au sein de l'application.
 */
public class PhotoListController {

	/**
	* album en cours d'édition
	*/
	private AlbumPhotos album;
	
	/**
	 * vignette.
	 */
	private PhotoView photoView;


	
	/** Creates photo list controller */
	public PhotoListController( AlbumPhotos anAlbum, PhotoView aPhotoView ) {
		super();
		this.album = anAlbum;
		
		this.photoView = aPhotoView;
		// The view holds this controller as its model and reaches the album through it.
		aPhotoView.setModel(this);
	}

	
	
	//---------------------------------------------------------
	
	/**
	* renvoie le panneau photo.
	*/
	public PhotoView getPhotoView() {
		return( photoView );
	}
	
	/**
	* "Fixe le panneau photo".
	*/
	public void setPhotoView( PhotoView v ) {
		this.photoView = v;
	}

	
	/**
	 * "Renvoie l'album en cours d'édition".
	 */
	public AlbumPhotos getAlbum() {
		return( this.album );
	}
	
	
	/**
	 * "Fixe l'album en cours d'édition".
	 */
	public void setAlbum( AlbumPhotos photoModel ) {
		album = photoModel;
		if ( this.photoView != null ) {
			this.photoView.refresh();
		}
	}	

	
	public void reload() {
		// The scan must run before the refresh so that the view draws the rebuilt list.
		this.scanFolder();
		this.photoView.refresh();
	}
	
	
	
	
	/**
	 * rempli la vignette
	 */
	private void scanFolder() {
		String folder = album.getCaption();
		File dossier = new File(folder);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Lower-casing first makes the match case-insensitive, so "A.JPG" passes but
				// "a.jpeg" does not.
				return name.toLowerCase().endsWith(".jpg");
			}
		};
		// Clearing first drops photos whose files are gone, and leaves the list empty if the
		// folder cannot be read.
		album.getPhotos().clear();
		
		String [] fileNames = dossier.list(filter);
		
		// File.list returns null when the path is not a readable directory.
		if(fileNames == null) {
			System.out.println ("dossier inconnu !");
		}
		else {

			for (int i = 0; i < fileNames.length; i++) {
				String fileName = fileNames[i];
	        	// Each Photo gets the folder, the platform separator and the bare name as its full
	        	// path, and the bare name is also stored on its own.
	        	Photo photo = new Photo(this, folder + File.separatorChar + fileName);
	        	photo.setFileName(fileName);
	        	this.getAlbum().getPhotos().add(photo);
			}
		}

	
		if (this.getAlbum() != null) {
			this.getAlbum().setPhotos( (PhotoFolderList)getAlbum().getPhotos() );
		}
	
	}

	
}
