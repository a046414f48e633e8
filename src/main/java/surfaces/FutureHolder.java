/*
 * Adapts a Future to Source: getResult blocks in Future.get and passes on its ExecutionException
 * or InterruptedException.
 */
package surfaces;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureHolder {
    public final Source source;

    public FutureHolder(Future<?> future) {
        this.source = future::get;
    }

    public interface Source {
        Object getResult() throws ExecutionException, InterruptedException;
    }
}
