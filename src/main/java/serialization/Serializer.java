/*
 * Turns any object into a serialized form, returned as a plain Object.
 */
package serialization;

public interface Serializer {
    Object serialize(Object obj);
}
