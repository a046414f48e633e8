/*
 * Marker interface with no methods; SubscriberRegistry keeps a set of them.
 */
package subscribers;

public interface Subscriber {
}
