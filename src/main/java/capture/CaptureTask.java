/*
 * Delivers one capture result to the holder's SaveListener when run.
 */
package capture;

import android.graphics.Bitmap;
import camera.ImageResource;

// Kind 0 hands an ImageResource, kind 1 a postview Bitmap, to the holder's callback.
public class CaptureTask implements Runnable {
    public final CaptureCallbackHolder holder;
    public final Object result;
    public final int kind;

    public CaptureTask(CaptureCallbackHolder holder, Object result, int kind) {
        this.holder = holder;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 takes the postview path. A result whose type does not match its
        // kind throws ClassCastException.
        if (kind == 0) {
            holder.callback.listener.onImageReady((ImageResource) result);
        } else {
            holder.callback.listener.onPostview((Bitmap) result);
        }
    }
}
