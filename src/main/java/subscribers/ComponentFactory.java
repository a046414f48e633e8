/*
 * One-method factory that builds an object from a ComponentContainer.
 */
package subscribers;

import components.ComponentContainer;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
