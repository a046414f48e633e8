/*
 * Edits a copy of an Event's metadata, so the source Event never changes.
 */
package transport;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {
    private final String payload;
    private final Map<String, String> metadata;

    EventBuilder(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = new HashMap<>(metadata);
    }

    public EventBuilder addMetadata(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    /**
     * The new Event shares this map, so later addMetadata calls change that Event too.
     */
    public Event build() {
        return new Event(payload, metadata);
    }
}
