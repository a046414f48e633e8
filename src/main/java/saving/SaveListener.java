/*
 * Callbacks for a capture's saved path, its ready frame and its postview bitmap.
 */
package saving;

import android.graphics.Bitmap;
import camera.ImageFrame;

public interface SaveListener {
    void onSaved(String path);

    void onImageReady(ImageFrame frame);

    void onPostview(Bitmap bitmap);
}
