/*
 * A Future that can also run a listener on an executor once it is done.
 */
package concurrent;

import futures.CancelableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface FutureResult<V> extends Future<V>, CancelableFuture {
    void addListener(Runnable listener, Executor executor);
}
