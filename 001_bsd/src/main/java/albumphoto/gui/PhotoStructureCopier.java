/*
 * Copies image data from one ImageElement to another and fills an element from a Photo.
 * copyPhotoStructure copies the paths and layer, then calls copyStructureState, which copies the
 * preview image into the target's cache at zoom 1 for layers 2 and 3, plus the pixel size and PDF
 * bytes for every layer. applyPhotoToStructure points the element at the photo's file, copies it
 * to a temporary location, builds its thumbnail, clears the cached image and sets layer 2.
 */
package albumphoto.gui;

import java.awt.Image;

import albumphoto.album.AlbumSettings;
import albumphoto.album.AlbumStorage;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.structure.ImageElement;

public class PhotoStructureCopier {

	public static void copyPhotoStructure(final AlbumSettings sourceAlbum, final AlbumSettings targetAlbum, final ImageElement sourceElement, final ImageElement targetElement) {
		// A null source or target leaves everything unchanged.
		if (sourceElement == null || targetElement == null) return;
		targetElement.setFilePath(sourceElement.getFilePath());
		targetElement.setFolderPath(sourceElement.getFolderPath());
		targetElement.setLayer(sourceElement.getLayer());
		copyStructureState(sourceElement, targetElement);
		targetElement.setPdfWidth(sourceElement.getPdfWidth());
		targetElement.setPdfHeight(sourceElement.getPdfHeight());
		targetElement.setPdfBytes(sourceElement.getPdfBytes());
	}

	public static void copyStructureState(final ImageElement sourceElement, final ImageElement targetElement) {
		// The choice follows the source's layer; layers 4 and 5 copy no image, only the size and
		// bytes below.
		if (sourceElement.getLayer() == 2) {
			targetElement.imageCache.setImage(sourceElement.getPreviewImage());
			targetElement.imageCache.getImageHolder().setZoom(1);
		}
		if (sourceElement.getLayer() == 3) {
			targetElement.imageCache.setImage(sourceElement.getPreviewImage());
			targetElement.imageCache.getImageHolder().setZoom(1);
		}
		if (sourceElement.getLayer() == 4) {
		}
		if (sourceElement.getLayer() == 5) {
		}
		targetElement.setPdfWidth(sourceElement.getPdfWidth());
		targetElement.setPdfHeight(sourceElement.getPdfHeight());
		targetElement.setPdfBytes(sourceElement.getPdfBytes());
	}

	public static void applyPhotoToStructure(final Photo photo, final ImageElement element) {
		// A null photo keeps the element's current path, which is still copied and thumbnailed.
		if (photo != null) element.setFileFullPath(photo.getPath());
		AlbumStorage.copyImageToTemp(Applic.getAlbum().getCurrentModel(), element);
		// The thumbnail is built after the temporary copy and is read from the element's image
		// path.
		AlbumStorage.createThumbnail(AlbumStorage.getImagePath(element), element);
		element.imageCache.setImage((Image) null);
		element.imageCache.getImageHolder().setZoom(1);
		element.setLayer(2);
	}

}
