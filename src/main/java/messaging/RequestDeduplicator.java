/*
 * Holds a single KeyedMap, inFlight, created anew for each instance and never replaced.
 */
package messaging;

import collection.KeyedMap;

public class RequestDeduplicator {
    public final KeyedMap inFlight = new KeyedMap();
}
