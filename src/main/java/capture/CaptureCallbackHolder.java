/*
 * Pairs an executor with a callback. The callback in turn pairs the file a capture is saved to
 * with the SaveListener that is told about the result.
 */
package capture;

import java.io.File;
import java.util.concurrent.Executor;
import saving.SaveListener;

public class CaptureCallbackHolder {
    public final Executor executor;
    public final Callback callback;

    public CaptureCallbackHolder(Executor executor, Callback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public static class Callback {
        public final File file;
        public final SaveListener listener;

        public Callback(File file, SaveListener listener) {
            this.file = file;
            this.listener = listener;
        }
    }
}
