/*
 * Sets itself up with a reply passed as a plain Object.
 */
package channels;

public interface ResultHandler {
    void setUp(Object reply);
}
