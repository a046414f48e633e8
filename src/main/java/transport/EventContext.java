/*
 * Holds a priority; withPriority returns a new context and leaves this one unchanged.
 */
package transport;

import priority.PriorityLevel;

public class EventContext {
    public final PriorityLevel priority;

    public EventContext(PriorityLevel priority) {
        this.priority = priority;
    }

    public EventContext withPriority(PriorityLevel priority) {
        return new EventContext(priority);
    }
}
