/*
 * Pairs an event with its database row id and the context it was loaded under, as
 * EventStore.loadEvents builds it.
 */
package eventstore;

import transport.Event;
import transport.EventContext;

public class StoredEvent {
    public final long id;
    public final EventContext eventContext;
    public final Event event;

    public StoredEvent(long id, EventContext eventContext, Event event) {
        this.id = id;
        this.eventContext = eventContext;
        this.event = event;
    }
}
