/*
 * Holds an executor fixed at construction and a context that is written later. The context field
 * is volatile so that other threads see that later write.
 */
package camera;

import android.content.Context;
import java.util.concurrent.Executor;

public class CameraRuntime {
    public final Executor executor;
    public volatile Context context;

    public CameraRuntime(Executor executor) {
        this.executor = executor;
    }
}
