package bsd.albumphoto.pdf;

import java.io.File;
import java.io.IOException;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Données EXIF des photos.
 */
public class PhotoImageUtils {

    /**
     * Jeu EXIF d'une photo JPEG, prêt à être réécrit; null si la photo n'a pas d'EXIF.
     */
    public static TiffOutputSet readExifOutputSet(File file) throws ImageReadException, ImageWriteException, IOException {
        IImageMetadata metadata = Sanselan.getMetadata(file);
        // Only JPEG metadata is read for EXIF. Any other format, or a file without metadata, gives
        // null.
        if (!(metadata instanceof JpegImageMetadata)) return null;
        TiffImageMetadata exif = ((JpegImageMetadata) metadata).getExif();
        // A JPEG without an EXIF block also gives null.
        return exif == null ? null : exif.getOutputSet();
    }
}
