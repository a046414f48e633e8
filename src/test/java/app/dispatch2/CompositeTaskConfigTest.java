package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import com.sun.net.httpserver.HttpServer;
import configerrors.FetchException;
import configerrors.ServerException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import messaging.RequestDeduplicator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import remoteconfig.ConfigCache;
import remoteconfig.ConfigContainer;
import remoteconfig.FetchHandler;
import remoteconfig.FetchMetadata;
import remoteconfig.RealtimeConnection;
import taskapi.TaskImpl;
import taskresults.TaskResults;

@RunWith(RobolectricTestRunner.class)
public class CompositeTaskConfigTest {
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rc", 0);
    final FetchMetadata metadata = new FetchMetadata(prefs);
    final List<Object> heard = new ArrayList<>();
    int reconnects;
    HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // Answers /CODE with that code; 200 streams two lines, 403 an error body.
    void connect(RealtimeConnection connection, int code) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
                byte[] body = (status == 200 ? "a\nb\n" : status == 403 ? "denied" : "").getBytes();
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        InetSocketAddress address = server.getAddress();
        URL url = new URL("http", address.getAddress().getHostAddress(), address.getPort(), "/" + code);
        Object result = new CompositeTask(connection, 0, TaskResults.completed(url.openConnection())).fetchWithRetry(null);
        assertTrue(((TaskImpl) result).isSuccessful());
    }

    RealtimeConnection realtime() {
        return new RealtimeConnection(metadata, () -> reconnects++, heard::add);
    }

    @Test
    public void fetchDoneRemovesInFlightKey() {
        RequestDeduplicator dedup = new RequestDeduplicator();
        TaskImpl task = TaskResults.completed("t");
        dedup.inFlight.put("a", task);
        dedup.inFlight.put("b", task);
        assertSame(task, new CompositeTask(dedup, 6, "a").fetchWithRetry(task));
        assertEquals(Map.of("b", task), dedup.inFlight);
    }

    @Test
    public void fetchIgnoresMinimumIntervalAndSendsHeaders() {
        prefs.edit().putLong("last_fetch_time_in_millis", System.currentTimeMillis()).commit();
        FetchHandler handler = new FetchHandler(metadata, headers -> "fetched " + headers);
        TaskImpl task = (TaskImpl) new CompositeTask(handler, 16, new HashMap<>(Map.of("h", "v"))).fetchWithRetry(TaskResults.completed("cached"));
        assertEquals("fetched {h=v}", task.getResult());
    }

    @Test
    public void fetchStatusRecordsSuccessTime() {
        TaskImpl task = TaskResults.completed("c");
        assertSame(task, new CompositeTask(new FetchHandler(metadata, null), 17, new Date(1234)).fetchWithRetry(task));
        assertEquals(-1, prefs.getInt("last_fetch_status", 0));
        assertEquals(1234, prefs.getLong("last_fetch_time_in_millis", 0));
    }

    @Test
    public void fetchStatusDistinguishesFetchException() {
        CompositeTask task = new CompositeTask(new FetchHandler(metadata, null), 17, new Date(1234));
        task.fetchWithRetry(new TaskImpl(null, new FetchException("throttled")));
        assertEquals(2, prefs.getInt("last_fetch_status", 0));
        task.fetchWithRetry(new TaskImpl(null, new IllegalStateException()));
        assertEquals(1, prefs.getInt("last_fetch_status", 0));
        assertFalse(prefs.contains("last_fetch_time_in_millis"));
    }

    @Test
    public void realtimeOkStreamsAndRetryableCodeBacksOff() throws Exception {
        RealtimeConnection connection = realtime();
        connection.retries = 3;
        metadata.setBackoff(4, new Date(99));
        connect(connection, 200);
        assertEquals(List.of("a", "b"), heard);
        assertEquals(0, prefs.getInt("backoff_failures", -1));
        assertEquals(-1, prefs.getLong("backoff_end_time_in_millis", 0));
        // reset to 8, then one reconnect after the stream ended
        assertEquals(7, connection.retries);
        long before = System.currentTimeMillis();
        connect(connection, 503);
        assertEquals(1, prefs.getInt("backoff_failures", -1));
        assertTrue(prefs.getLong("backoff_end_time_in_millis", 0) >= before + 60_000);
        assertEquals(6, connection.retries);
        assertEquals(2, reconnects);
        assertFalse(connection.connecting);
    }

    @Test
    public void realtimeErrorCodesReachListener() throws Exception {
        RealtimeConnection connection = realtime();
        connect(connection, 403);
        connect(connection, 400);
        assertEquals(0, reconnects);
        ServerException forbidden = (ServerException) heard.get(0);
        ServerException bad = (ServerException) heard.get(1);
        assertEquals(403 + " denied", forbidden.httpStatus + " " + forbidden.getMessage());
        assertEquals(400, bad.httpStatus);
        assertTrue(bad.getMessage().endsWith("HTTP status code: 400"));
    }

    @Test
    public void publishValueCachesCompletedTask() {
        ConfigCache cache = new ConfigCache();
        ConfigContainer container = new ConfigContainer();
        TaskImpl task = new CompositeTask(cache, 0, container).publishValue("ignored");
        assertSame(container, task.getResult());
        assertSame(container, cache.cachedTask.getResult());
        assertTrue(cache.cachedTask.isSuccessful());
    }
}
