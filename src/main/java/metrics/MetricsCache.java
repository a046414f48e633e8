package metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MetricsCache {
    public static final Map<String, Object> cache = new ConcurrentHashMap<>();
}
