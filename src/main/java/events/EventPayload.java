/*
 * A marker type for an event payload; it declares no methods.
 */
package events;

public interface EventPayload {
}
