/*
 * Reads the JPEG thumbnail embedded in a photo's EXIF data using Sanselan, through one lazily
 * created shared instance. retrieve goes through the EXIF directories in order and wraps the first
 * non-empty JPEG data it finds. Otherwise it wraps null, which covers non-JPEG files and files
 * without EXIF, so callers must test getBytes() rather than the returned object. Read errors from
 * Sanselan are passed on to the caller.
 */
package bsd.albumphoto.jpeg;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.JpegImageData;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;

/**
 * Lecture de la vignette JPEG rangée dans les données EXIF d'une photo.
 */
public class JPEGThumbNailRetriever {

    private static JPEGThumbNailRetriever instance;

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized JPEGThumbNailRetriever getInstance() {
        if (instance == null) instance = new JPEGThumbNailRetriever();
        return instance;
    }

    /**
     * Vignette EXIF du fichier; getBytes() rend null si le fichier n'en a pas.
     */
    public ThumbNail retrieve(File file) throws ImageReadException, IOException {
        IImageMetadata metadata = Sanselan.getMetadata(file);
        if (metadata instanceof JpegImageMetadata) {
            TiffImageMetadata exif = ((JpegImageMetadata) metadata).getExif();
            if (exif != null) {
                // The first directory that holds non-empty JPEG data wins; any later directories
                // are not examined.
                for (Iterator it = exif.getDirectories().iterator(); it.hasNext();) {
                    JpegImageData jpeg = ((TiffImageMetadata.Directory) it.next()).getJpegImageData();
                    if (jpeg != null && jpeg.data != null && jpeg.data.length > 0) return new ThumbNail(jpeg.data);
                }
            }
        }
        return new ThumbNail(null);
    }

    public static class ThumbNail {

        /**
         * The array is stored and returned as given, without a copy.
         */
        private final byte[] bytes;

        ThumbNail(byte[] bytes) {
            this.bytes = bytes;
        }

        /** octets JPEG de la vignette, null si absente */
        public byte[] getBytes() {
            return bytes;
        }
    }
}
