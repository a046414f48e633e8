/*
 * Describes one output surface by its fixed size and format info, and stores what is attached to
 * it later. That is a task with the executor to run it on, and a surface with its executor and
 * release callback. registerTask and bind only overwrite the stored fields, so a second call
 * replaces what the first one set.
 */
package camera;

import android.util.Size;
import android.view.Surface;
import java.util.concurrent.Executor;

// An output surface: keeps the task and the surface that it is given.
public class SurfaceOutput {
    public final Size size;
    public final FormatInfo formatInfo;
    public Executor taskExecutor;
    public Object task;
    public Surface surface;
    public Executor surfaceExecutor;
    public Runnable releaseCallback;

    public SurfaceOutput(Size size, FormatInfo formatInfo) {
        this.size = size;
        this.formatInfo = formatInfo;
    }

    public void registerTask(Executor executor, Object task) {
        this.taskExecutor = executor;
        this.task = task;
    }

    public void bind(Surface surface, Executor executor, Runnable releaseCallback) {
        this.surface = surface;
        this.surfaceExecutor = executor;
        this.releaseCallback = releaseCallback;
    }

    /**
     * Reports whether the output's format supports YUV.
     */
    public interface FormatInfo {
        boolean supportsYuv();
    }
}
