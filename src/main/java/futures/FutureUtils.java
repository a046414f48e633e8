/*
 * Connects futures through completion listeners. addCallback turns a finished future into a
 * success or error call on an executor. transformAsync uses that to feed a value into the next
 * asynchronous step, and wrap gives a fresh result that follows another future.
 */
package futures;

import concurrent.FutureResult;
import concurrent.SettableResult;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class FutureUtils {
    public static FutureResult wrap(FutureResult future) {
        return new SettableResult<Object>().follow(future);
    }

    public static FutureResult transformAsync(FutureResult input, AsyncTransform transform, Executor executor) {
        SettableResult<Object> output = new SettableResult<>();
        addCallback(input, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The output follows the transform's future. A transform that throws fails the
                    // output, and so does one that returns null, because follow then throws.
                    output.follow(transform.apply(result));
                } catch (RuntimeException e) {
                    output.setException(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                // A failed input skips the transform, and its error becomes the output's failure.
                output.setException(error);
            }
        }, executor);
        return output;
    }

    public static void addCallback(FutureResult future, ResultCallback callback, Executor executor) {
        future.addListener(() -> {
            Object result;
            try {
                // get does not block here, because the listener runs only after the future
                // completes.
                result = future.get();
            } catch (ExecutionException e) {
                // The callback gets the cause, not the ExecutionException wrapper. A cancelled
                // input reaches onError as a CancellationException through the catch below.
                callback.onError(e.getCause());
                return;
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }, executor);
    }
}
