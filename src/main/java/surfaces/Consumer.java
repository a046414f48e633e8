/*
 * One-method callback that takes a value of type T and returns nothing.
 */
package surfaces;

public interface Consumer<T> {
    void accept(T value);
}
