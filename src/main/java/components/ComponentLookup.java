/*
 * Looks up an object by its class.
 */
package components;

public interface ComponentLookup {
    Object get(Class type);
}
