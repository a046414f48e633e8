/*
 * A future that can be cancelled, with or without interrupting it.
 */
package futures;

public interface CancelableFuture {
    boolean cancel(boolean mayInterruptIfRunning);
}
