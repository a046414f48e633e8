/*
 * A Consumer from the surfaces package under another name, adding nothing.
 */
package functions;

public interface Callback<T> extends surfaces.Consumer<T> {
}
