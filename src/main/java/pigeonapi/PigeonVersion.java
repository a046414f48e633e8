/*
 * Holds one compile-time int constant, value, which is 1.
 */
package pigeonapi;

public final class PigeonVersion {
    public static final int value = 1;
}
