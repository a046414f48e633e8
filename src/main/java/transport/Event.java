/*
 * Payload plus string metadata; the public constructor uses an immutable empty map, and toBuilder
 * hands both to a builder that copies the map.
 */
package transport;

import java.util.Collections;
import java.util.Map;

public class Event {
    public final String payload;
    public final Map<String, String> metadata;

    public Event(String payload) {
        this(payload, Collections.emptyMap());
    }

    Event(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public EventBuilder toBuilder() {
        return new EventBuilder(payload, metadata);
    }
}
