/*
 * Wraps one value in a final field; the value may be null.
 */
package surfaces;

public class Observable {
    public final Object value;

    public Observable(Object value) {
        this.value = value;
    }
}
