/*
 * Stream feeds each line read from the connection to the listener, which propagateError also
 * feeds; updateBackoff stores a growing wait through FetchMetadata, and retryConnection runs
 * reconnect while retries remain.
 */
package remoteconfig;

import configerrors.ServerException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.Consumer;
import java.util.stream.Collectors;

// The realtime stream's connection state; the listener gets each streamed line and each server error.
public class RealtimeConnection {
    public boolean connecting;
    /**
     * Spent one per reconnect; at zero retryConnection stops reconnecting.
     */
    public int retries = 8;
    public final FetchMetadata backoffMetadata;
    public final Runnable reconnect;
    public final Consumer<Object> listener;

    public RealtimeConnection(FetchMetadata backoffMetadata, Runnable reconnect, Consumer<Object> listener) {
        this.backoffMetadata = backoffMetadata;
        this.reconnect = reconnect;
        this.listener = listener;
    }

    public Stream createStream(HttpURLConnection connection) {
        return new Stream(connection);
    }

    // Each further failure doubles the wait, from one minute up to four hours.
    public void updateBackoff(Date now) {
        // The stored count defaults to 0, so the first failure counts as 1.
        int failures = backoffMetadata.preferences.getInt("backoff_failures", 0) + 1;
        // Example: failure 3 waits 60000 << 2 = 240000 ms; from failure 9 the shift stays at 8,
        // and 15360000 ms exceeds the 14400000 ms cap, so the wait is four hours.
        long wait = Math.min(60_000L << Math.min(failures - 1, 8), 4 * 3_600_000L);
        backoffMetadata.setBackoff(failures, new Date(now.getTime() + wait));
    }

    public void propagateError(ServerException error) {
        listener.accept(error);
    }

    public synchronized void retryConnection() {
        // Synchronized, so two callers can't both pass the check on the same count; nothing
        // happens while connecting is set.
        if (retries > 0 && !connecting) {
            retries--;
            reconnect.run();
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static boolean isRetryable(int code) {
        // Request timeout, too many requests, bad gateway, service unavailable and gateway
        // timeout; every other code, success included, is not retryable.
        return code == 408 || code == 429 || code == 502 || code == 503 || code == 504;
    }

    public static String readError(InputStream errorStream) {
        if (errorStream == null) {
            return "";
        }
        // Lines are rejoined with newline, dropping any trailing line break; a read failure gives
        // an empty string.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            return "";
        }
    }

    public class Stream {
        public final HttpURLConnection connection;

        Stream(HttpURLConnection connection) {
            this.connection = connection;
        }

        public void listen() throws IOException {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // Blocks until the server ends the stream; the reader is closed even when reading
                // throws.
                while ((line = reader.readLine()) != null) {
                    listener.accept(line);
                }
            }
        }
    }
}
