/*
 * Finishes runtime setup on whichever thread runs it. It stores an application context in the
 * runtime, logs the time taken and the attempt number, then completes the completer with null. A
 * RuntimeException from those steps fails the completer instead, so whoever waits on its future
 * still gets an outcome.
 */
package camera;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import completer.Completer;
import java.util.concurrent.Executor;

// Initialises the runtime with the application context and completes the completer.
public class InitRunnable implements Runnable {
    public final CameraRuntime runtime;
    public final Context context;
    public final Executor executor;
    public final int attempt;
    public final Completer completer;
    public final long startTime;

    public InitRunnable(CameraRuntime runtime, Context context, Executor executor, int attempt, Completer completer, long startTime) {
        this.runtime = runtime;
        this.context = context;
        this.executor = executor;
        this.attempt = attempt;
        this.completer = completer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            // Stores the application-wide context derived from the given one, not the given
            // context itself.
            runtime.context = context.getApplicationContext();
            // startTime must come from SystemClock.elapsedRealtime for this figure to mean
            // anything; for example, startTime 1000 read at 1250 logs 250 ms.
            Log.d("InitRunnable", "Initialized in " + (SystemClock.elapsedRealtime() - startTime) + " ms, attempt " + attempt);
            completer.onSuccess(null);
        } catch (RuntimeException e) {
            completer.onFailure(e);
        }
    }
}
