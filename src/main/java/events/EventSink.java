/*
 * Receives an event to forward as an error.
 */
package events;

public interface EventSink {
    void forwardError(EventPayload event);
}
