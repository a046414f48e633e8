/*
 * publish stores a new Observable as latest, then runs a TaskRunner for each subscription, one
 * after another on the caller's thread.
 */
package subscriptions;

import app.dispatch.TaskRunner;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import surfaces.Observable;
import surfaces.ValueSubscription;

// Keeps the subscriptions and the latest value; a published value goes to each subscription.
public class SubscriptionManager {
    public final List<ValueSubscription> subscriptions = new CopyOnWriteArrayList<>();
    private volatile Observable latest;

    public void subscribe(ValueSubscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Returns the Observable wrapper, not the raw value; null before the first publish.
     */
    public Object latest() {
        return latest;
    }

    public void publish(Object value) {
        Observable observable = new Observable(value);
        latest = observable;
        // Iterates a snapshot, so subscriptions added mid-publish miss this value.
        for (ValueSubscription subscription : subscriptions) {
            new TaskRunner(subscription, 18, observable).run();
        }
    }
}
