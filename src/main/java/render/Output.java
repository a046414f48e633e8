package render;

import android.view.Surface;
import callbacks.OutputCallback;
import java.util.concurrent.Executor;

// An output surface that the renderer draws to; attach hands over its surface.
public class Output {
    public final Surface surface;
    public Executor executor;
    public OutputCallback callback;

    public Output(Surface surface) {
        this.surface = surface;
    }

    public Surface attach(Executor executor, OutputCallback callback) {
        this.executor = executor;
        this.callback = callback;
        return surface;
    }
}
