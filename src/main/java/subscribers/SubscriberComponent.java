/*
 * On construction, copies its subscribers into the registry's set, where any already present stay
 * single because sets hold no duplicates.
 */
package subscribers;

import java.util.Set;

public class SubscriberComponent {
    public final Set subscribers;
    public final SubscriberRegistry registry;

    public SubscriberComponent(Set subscribers, SubscriberRegistry registry) {
        this.subscribers = subscribers;
        this.registry = registry;
        registry.subscribers.addAll(subscribers);
    }
}
