package albumphoto.album;

import bsd.albumphoto.aview.PhotoListController;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.photo.PhotoCollection;
import app.albumphoto.folder.PhotoFolderList;

import java.util.Comparator;

/**
 * Gestion des photos contenues dans un album
 */
public class AlbumPhotos {


  /**
   * Liste des photos contenues dans le ficier
   */
  private PhotoFolderList photoSet = null;
  /**
   * combinaison des caractéristiques de comparaison
   */
  private Comparator comparator;
  /**
   * Titre associé à l'éditeur
   */
  private String caption = "";

  /**
   * Constructeur
   */
  public AlbumPhotos() {
  }

  /**
   * Crée la vue associée
   * @param view vue de photo
   * @return événements sur les photos
   */
  public PhotoListController createView(PhotoView view) {
    return new PhotoListController(this, view);
  }
  
  /**
   * Initialise les photos
   * @param source photos contenues dans le fichier
   */
  public void setPhotoCollection(PhotoCollection source) {
    this.photoSet = new PhotoFolderList(source);
  }

  /**
   * Initialise une combinaison de crtères de comparaison de photos
   * @param newComparator combinaison de critères
   */
  public void setComparator(Comparator newComparator) {
    this.comparator = newComparator;
    if (photoSet != null) {
      photoSet.setComparator(newComparator);
    }
  }  

  /**
   * Repend une combinaison de crtères de comparaison de photos
   * @return newComparator combinaison de critères
   */
  public Comparator getComparator() {
    return comparator;
  }  
  
  /**
   * récupère la liste des photos
   * @return photoSet liste des photos
   */
  public PhotoFolderList getPhotos() {
    return photoSet;
  }

  /**
   * Initialise la liste des photos
   * @param source nouvelle liste de photos
   */
  public void setPhotos(PhotoFolderList source) {
    this.photoSet = source;
  }

  /**
   * récupère le titre
   * @return caption
   */
  public String getCaption() {
    return caption;
  }

  /**
   * Initialise le titre
   * @param newCaption 
   */
  public void setCaption(String newCaption) {
    this.caption = newCaption;
  }

}
