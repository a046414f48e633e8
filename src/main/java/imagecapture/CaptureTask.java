/*
 * Does all its work on the calling thread inside startInitialization and then returns the fixed
 * string "takePicture". An exception thrown along the way propagates to the caller and leaves the
 * completer unfinished.
 */
package imagecapture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import completer.Completer;
import completer.Resolver;
import java.io.ByteArrayOutputStream;

// Takes a frame from the pipeline, rotates it and completes with its JPEG bytes.
public class CaptureTask implements Resolver {
    public final ImagePipeline pipeline;
    public final int quality;
    public final int rotation;

    public CaptureTask(ImagePipeline pipeline, int quality, int rotation) {
        this.pipeline = pipeline;
        this.quality = quality;
        this.rotation = rotation;
    }

    @Override
    public Object startInitialization(Completer completer) {
        Bitmap frame = pipeline.frames.get();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A filtered rotation resizes the bitmap to the rotated bounds; for example, a 640x480
        // frame rotated 90 degrees becomes 480x640.
        Bitmap rotated = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality is the JPEG level, from 0 to 100.
        rotated.compress(Bitmap.CompressFormat.JPEG, quality, out);
        completer.onSuccess(out.toByteArray());
        return "takePicture";
    }
}
