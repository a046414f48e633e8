/*
 * Tests CompositeTask's remote-config paths. These are fetchWithRetry for a realtime HTTP
 * connection, request deduplication, fetch handling and fetch-status recording, and publishValue
 * for the config cache. Shared state is the rc preferences file read through FetchMetadata, the
 * heard list of what the connection reports, and a counter bumped on each reconnect. The
 * connection test talks to a local HTTP server whose request path selects the response status.
 */
package app.dispatch2;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import com.sun.net.httpserver.HttpServer;
import configerrors.*;
import java.net.*;
import java.util.*;
import messaging.RequestDeduplicator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import remoteconfig.*;
import taskapi.TaskImpl;
import taskresults.TaskResults;

@RunWith(RobolectricTestRunner.class)
public class CompositeTaskConfigTest {
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rc", 0);
    final FetchMetadata metadata = new FetchMetadata(prefs);
    final List<Object> heard = new ArrayList<>();
    final int[] reconnects = {0};
    /**
     * The reconnect callback increments reconnects[0], and heard receives each streamed line or
     * error.
     */
    final RealtimeConnection connection = new RealtimeConnection(metadata, () -> reconnects[0]++, heard::add);

    void connect(HttpServer server, int code) throws Exception {
        InetSocketAddress at = server.getAddress();
        URLConnection http = new URL("http", at.getAddress().getHostAddress(), at.getPort(), "/" + code).openConnection();
        // Wraps the opened connection in an already completed task, which fetchWithRetry then
        // consumes.
        new CompositeTask(connection, 0, TaskResults.completed(http)).fetchWithRetry(null);
    }

    // Backoff failures, retries left, reconnects.
    String state() {
        return prefs.getInt("backoff_failures", -1) + " " + connection.retries + " " + reconnects[0];
    }

    @Test
    public void realtimeConnectionHandlesStatusCodes() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> { // answers /CODE with that status
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] body = (status == 200 ? "a\nb" : "denied").getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        connection.retries = 3;
        // Starting from 4 backoff failures and 3 retries makes the reset on success visible.
        metadata.setBackoff(4, new Date(99));
        connect(server, 200);
        assertEquals(List.of("a", "b"), heard);
        assertEquals("0 7 1", state()); // retries reset to 8, then one reconnect after the stream ended
        // end is taken before the 503 request, so the stored backoff end must lie at least a
        // minute past it.
        long end = System.currentTimeMillis() + 60_000;
        connect(server, 503);
        // A 503 adds one backoff failure, uses one retry and triggers one reconnect.
        assertEquals("1 6 2", state());
        assertTrue(prefs.getLong("backoff_end_time_in_millis", 0) >= end);
        connect(server, 403);
        connect(server, 400);
        server.stop(0);
        // 403 and 400 change neither the backoff nor the retries nor the reconnects; they are
        // reported to heard as ServerException.
        assertEquals("1 6 2", state());
        ServerException forbidden = (ServerException) heard.get(2), bad = (ServerException) heard.get(3);
        assertEquals("403 denied", forbidden.httpStatus + " " + forbidden.getMessage());
        // The 403 carries the response body as its message, while the 400 message ends with the
        // status code.
        assertTrue(bad.httpStatus + bad.getMessage(), bad.getMessage().endsWith("HTTP status code: 400"));
    }

    @Test
    public void fetchDoneRemovesInFlightKey() {
        RequestDeduplicator dedup = new RequestDeduplicator();
        TaskImpl task = TaskResults.completed("t");
        dedup.inFlight.putAll(Map.of("a", task, "b", task));
        // Kind 6 returns the given task and removes only key "a" from the in-flight map.
        assertSame(task, new CompositeTask(dedup, 6, "a").fetchWithRetry(task));
        assertEquals(Map.of("b", task), dedup.inFlight);
    }

    @Test
    public void fetchIgnoresMinimumIntervalAndSendsHeaders() {
        prefs.edit().putLong("last_fetch_time_in_millis", System.currentTimeMillis()).commit();
        FetchHandler handler = new FetchHandler(metadata, headers -> "fetched " + headers);
        // Kind 16 fetches even though the last fetch was just now and passes on the header map, so
        // the result is a new fetch rather than the cached task.
        Object task = new CompositeTask(handler, 16, new HashMap<>(Map.of("h", "v"))).fetchWithRetry(TaskResults.completed("cached"));
        assertEquals("fetched {h=v}", ((TaskImpl) task).getResult());
    }

    @Test
    public void fetchStatusRecordsSuccessTime() {
        TaskImpl task = TaskResults.completed("c");
        assertSame(task, new CompositeTask(new FetchHandler(metadata, null), 17, new Date(1234)).fetchWithRetry(task));
        // Success stores status -1 and the payload date's time of 1234 ms.
        assertEquals("-1 1234", prefs.getInt("last_fetch_status", 0) + " " + prefs.getLong("last_fetch_time_in_millis", 0));
    }

    @Test
    public void fetchStatusDistinguishesFetchException() {
        CompositeTask task = new CompositeTask(new FetchHandler(metadata, null), 17, new Date(1234));
        task.fetchWithRetry(new TaskImpl(null, new FetchException("throttled")));
        // A FetchException failure records status 2, and any other exception records 1.
        assertEquals(2, prefs.getInt("last_fetch_status", 0));
        task.fetchWithRetry(new TaskImpl(null, new IllegalStateException()));
        assertEquals(1, prefs.getInt("last_fetch_status", 0));
    }

    @Test
    public void publishValueCachesCompletedTask() {
        ConfigCache cache = new ConfigCache();
        ConfigContainer container = new ConfigContainer();
        // publishValue ignores its argument and returns a completed task holding the container.
        // The cache keeps that same task.
        assertSame(container, new CompositeTask(cache, 0, container).publishValue("ignored").getResult());
        assertSame(container, cache.cachedTask.getResult());
    }
}
