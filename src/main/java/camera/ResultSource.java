/*
 * A marker type for a source of results; it declares no methods.
 */
package camera;

public interface ResultSource {
}
