/*
 * Returns a Set for the given dependency.
 */
package components;

import java.util.Set;

public interface ComponentContainer {
    Set setOf(Dependency dependency);
}
