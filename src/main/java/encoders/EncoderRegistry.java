/*
 * Looks up an encoder by integer id in an immutable map; an id that is not in the map gets null
 * from get. Each encoder turns compressed image bytes into a resized bitmap and writes it to a
 * stream in its own format, throwing when decoding or compressing fails.
 */
package encoders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import java.io.OutputStream;
import java.util.Map;

// Format ids: 0 JPEG, 1 PNG, 2 WEBP.
public final class EncoderRegistry {
    public static final Map<Integer, Encoder> formats = Map.of(
            0, new Encoder(Bitmap.CompressFormat.JPEG),
            1, new Encoder(Bitmap.CompressFormat.PNG),
            2, new Encoder(Bitmap.CompressFormat.WEBP_LOSSLESS));

    // Decodes, crops from (cropX, cropY) to the edges, scales to width x height, flips when asked, compresses.
    public static class Encoder {
        public final Bitmap.CompressFormat format;

        Encoder(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void encode(Context context, byte[] data, OutputStream out, int width, int height, int cropX, int cropY, boolean flipH, int quality) {
            Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (source == null) {
                throw new IllegalArgumentException("Cannot decode the picture");
            }
            // cropX and cropY must be below the decoded width and height; otherwise the crop size
            // is not positive and createBitmap rejects it.
            int cropWidth = source.getWidth() - cropX;
            int cropHeight = source.getHeight() - cropY;
            Matrix matrix = new Matrix();
            // The scale uses float division. Example: a 4000x3000 source with cropX 1000 and cropY
            // 0 gives a 3000x3000 crop, and a 600x600 target scales it by 0.2 each way. flipH
            // makes the x scale -0.2, which mirrors left and right.
            matrix.setScale((flipH ? -1f : 1f) * width / cropWidth, (float) height / cropHeight);
            Bitmap result = Bitmap.createBitmap(source, cropX, cropY, cropWidth, cropHeight, matrix, true);
            // PNG ignores the quality value.
            if (!result.compress(format, quality, out)) {
                throw new IllegalStateException("Cannot compress to " + format);
            }
        }
    }
}
