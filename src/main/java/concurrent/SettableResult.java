/*
 * A future completed by hand and backed by a CompletableFuture. The first call to set,
 * setException or cancel decides the outcome, and later calls return false. Listeners run on their
 * executor after any completion, cancellation included. follow chains this result to another
 * future through such a listener.
 */
package concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SettableResult<V> implements FutureResult<V> {
    private final CompletableFuture<V> future = new CompletableFuture<>();

    public boolean set(V value) {
        return future.complete(value);
    }

    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }

    // Makes this result follow another future's outcome.
    public SettableResult<V> follow(FutureResult<V> source) {
        // The listener runs directly on the thread that completes the source, so the outcome
        // passes on without an extra hop.
        source.addListener(() -> {
            try {
                set(source.get());
            } catch (ExecutionException e) {
                // Unwraps the ExecutionException, so this result fails with the source's own
                // exception.
                setException(e.getCause());
            } catch (Exception e) {
                // A cancelled source reaches this catch as a CancellationException, which becomes
                // this result's failure.
                setException(e);
            }
        }, Runnable::run);
        return this;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // A listener added after completion is handed to the executor at once; the executor
        // chooses the thread it runs on.
        future.whenComplete((value, error) -> executor.execute(listener));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
