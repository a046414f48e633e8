/*
 * Completes its own SettableResult with a value or an exception. It can also run a listener on an
 * executor, but only if that future ends up cancelled.
 */
package completer;

import concurrent.SettableResult;
import java.util.concurrent.Executor;

// Completes the future that a Resolver was given.
public class Completer implements completion.Completer {
    public final SettableResult<Object> future = new SettableResult<>();

    @Override
    public void onSuccess(Object result) {
        future.set(result);
    }

    @Override
    public void onFailure(Exception error) {
        future.setException(error);
    }

    public void addCancellationListener(Runnable listener, Executor executor) {
        // The listener fires on any completion, so the isCancelled check drops success and
        // failure. If a value is set first, a later cancel does nothing and the listener never
        // runs.
        future.addListener(() -> {
            if (future.isCancelled()) {
                listener.run();
            }
        }, executor);
    }
}
