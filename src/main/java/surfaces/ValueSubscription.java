/*
 * Pairs a Consumer with an active flag that starts true and can be flipped atomically.
 */
package surfaces;

import java.util.concurrent.atomic.AtomicBoolean;

public class ValueSubscription {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final Consumer<Object> consumer;

    public ValueSubscription(Consumer<Object> consumer) {
        this.consumer = consumer;
    }
}
