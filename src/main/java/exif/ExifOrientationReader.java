/*
 * Reads the EXIF orientation tag from an image stream and reduces it to a rotation of 0, 90, 180
 * or 270 degrees.
 */
package exif;

import android.media.ExifInterface;
import java.io.IOException;
import java.io.InputStream;

public class ExifOrientationReader {
    private final ExifInterface exif;

    public ExifOrientationReader(InputStream in) throws IOException {
        // The metadata is read from the stream here, so a read failure surfaces as IOException
        // from the constructor.
        this.exif = new ExifInterface(in);
    }

    public int readOrientation() {
        // A missing tag reads as ORIENTATION_NORMAL and gives 0. Each mirrored orientation returns
        // its rotation partner's angle, with the flip dropped. FLIP_HORIZONTAL and unknown values
        // also give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
