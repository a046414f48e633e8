/*
 * Exposes a single prepare step with no arguments and no result.
 */
package camera;

public interface Preparer {
    void prepare();
}
