/*
 * A global, mutable verbose switch that is false until something sets it.
 */
package debug;

public final class DebugFlags {
    public static boolean verbose;
}
