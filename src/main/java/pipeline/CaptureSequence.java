/*
 * Every start call fills one shared SettableResult with the Callable's value or with the exception
 * it threw.
 */
package pipeline;

import concurrent.FutureResult;
import concurrent.SettableResult;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

// Runs the capture on its executor when started; result() completes with what it returns.
public class CaptureSequence {
    public final Executor executor;
    public final Callable<Object> capture;
    private final SettableResult<Object> result = new SettableResult<>();

    public CaptureSequence(Executor executor, Callable<Object> capture) {
        this.executor = executor;
        this.capture = capture;
    }

    public void start() {
        executor.execute(() -> {
            try {
                result.set(capture.call());
            } catch (Exception e) {
                result.setException(e);
            }
        });
    }

    /**
     * Returns the same object on every call, so it may be fetched before start.
     */
    public FutureResult result() {
        return result;
    }
}
