/*
 * Holds two EventStore references, eventStore and metricsStore, both fixed at construction.
 */
package uploader;

import eventstore.EventStore;

public class Uploader {
    public final EventStore eventStore;
    public final EventStore metricsStore;

    public Uploader(EventStore eventStore, EventStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
