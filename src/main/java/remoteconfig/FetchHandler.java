/*
 * Both paths return an already-finished TaskImpl, so callers never wait; the last fetch time is
 * read from FetchMetadata's preferences.
 */
package remoteconfig;

import java.util.HashMap;
import java.util.function.Function;
import taskapi.TaskHandle;
import taskapi.TaskImpl;
import taskresults.TaskResults;

// Fetches through the handed-in fetcher unless the last fetch is younger than the minimum interval.
public class FetchHandler {
    public final FetchMetadata metadata;
    public final Function<HashMap, Object> fetcher;

    public FetchHandler(FetchMetadata metadata, Function<HashMap, Object> fetcher) {
        this.metadata = metadata;
        this.fetcher = fetcher;
    }

    public TaskImpl fetchIfNeeded(TaskHandle task, long minIntervalSeconds, HashMap headers) {
        long lastFetch = metadata.preferences.getLong("last_fetch_time_in_millis", -1L);
        // Example: a minimum of 3600 s and a fetch 600000 ms ago gives 600000 < 3600000, so no
        // fetch; a stored -1 means never fetched and always fetches.
        if (lastFetch >= 0 && System.currentTimeMillis() - lastFetch < minIntervalSeconds * 1000) {
            return TaskResults.completed(task.getResult());
        }
        try {
            return TaskResults.completed(fetcher.apply(headers));
        } catch (RuntimeException e) {
            // A runtime exception from the fetcher becomes a failed task instead of propagating.
            return new TaskImpl(null, e);
        }
    }
}
