/*
 * Counts frames reported by a SurfaceTexture and keeps rendering state: listeners, each Output's
 * Surface, and a TextureHolder bound to the thread of the frame handler's Looper.
 */
package render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

// Its thread is the frame handler's; frameCount counts the prepared outputs.
public class Renderer implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Copy-on-write, so iterating never conflicts with concurrent adds or removes.
     */
    public final List<OutputListener> listeners = new CopyOnWriteArrayList<>();
    public final Executor display;
    public final Handler frameHandler;
    public final TextureHolder textureHolder;
    /**
     * Concurrent map for access from several threads; null keys and values are rejected.
     */
    public final Map<Output, Surface> surfaces = new ConcurrentHashMap<>();
    public int frameCount;
    public int framesAvailable;

    public Renderer(Executor display, Handler frameHandler, int textureId) {
        this.display = display;
        this.frameHandler = frameHandler;
        // The holder records the thread that frameHandler's messages run on, taken from its
        // Looper.
        this.textureHolder = new TextureHolder(frameHandler.getLooper().getThread(), textureId);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        framesAvailable++;
    }

    /**
     * Static nested, so it keeps no reference to its Renderer; surface stays null until
     * setSurface.
     */
    public static class TextureHolder {
        public final AtomicBoolean flag = new AtomicBoolean(false);
        public final Thread thread;
        public final int textureId;
        public Surface surface;

        TextureHolder(Thread thread, int textureId) {
            this.thread = thread;
            this.textureId = textureId;
        }

        public void setSurface(Surface surface) {
            this.surface = surface;
        }
    }
}
