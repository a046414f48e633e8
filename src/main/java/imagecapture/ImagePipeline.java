package imagecapture;

import android.graphics.Bitmap;
import java.util.function.Supplier;

// frames is the camera's source of frames, handed in by the app.
public class ImagePipeline {
    public final ProcessingNode processingNode;
    public final Supplier<Bitmap> frames;

    public ImagePipeline(ProcessingNode processingNode, Supplier<Bitmap> frames) {
        this.processingNode = processingNode;
        this.frames = frames;
    }
}
