/*
 * Builds an Object from a ComponentLookup.
 */
package components;

public interface InstanceFactory {
    Object runTraced(ComponentLookup lookup);
}
