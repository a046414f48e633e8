package subscribers;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// The one registry that every SubscriberComponent adds its subscribers to.
public class SubscriberRegistry {
    public static volatile SubscriberRegistry instance;
    public final Set<Subscriber> subscribers;

    public SubscriberRegistry(int initialCapacity) {
        subscribers = Collections.synchronizedSet(new LinkedHashSet<>(initialCapacity));
    }
}
