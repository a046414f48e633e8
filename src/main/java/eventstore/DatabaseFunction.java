/*
 * Applies a function to an input, with both typed as Object.
 */
package eventstore;

public interface DatabaseFunction {
    Object applyTo(Object input);
}
