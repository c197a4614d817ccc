/*
 * Holds display state for one ImageElement: a full image, a scaled image and a zoom value, all set
 * by callers. Zoom changes and cache clearing for the element itself go to structure.imageCache,
 * separately from these fields.
 */
package albumphoto.gui;

import java.awt.Image;

import bsd.albumphoto.structure.ImageElement;

public class PhotoDisplay {
  private ImageElement structure;

  private Image scaledImage = null;
  private Image image = null;
  private int zoom = 0;

  public static boolean enabled = false;
  public static int count = 0;

  public PhotoDisplay(ImageElement structure) {
    this.structure = structure;
  }

  public void setStructureZoom(int zoomPercent) {
    structure.imageCache.setZoom(zoomPercent);
  }

  public void replaceImage(Image newImage) {
    // flush releases the image's reconstructable resources before it is stored, so its data is
    // rebuilt when it is next drawn.
    newImage.flush();
    image = newImage;
  }

  public void refresh() {
    structure.imageCache.clearImages();
  }

  public Image getImage() {
    return image;
  }

  public Image getCurrentImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public Image getScaledImage() {
    return scaledImage;
  }

  public void setScaledImage(Image scaledImage) {
    this.scaledImage = scaledImage;
  }

  public void clearScaledImage() {
    scaledImage = null;
  }

  public void resetScaledImage() {
    scaledImage = null;
  }

  public void clearImages() {
    // Both helpers null only the scaled image; the full image stays.
    clearScaledImage();
    resetScaledImage();
  }

  public int getZoom() {
    return zoom;
  }

  public void setZoom(int zoom) {
    this.zoom = zoom;
  }

}
