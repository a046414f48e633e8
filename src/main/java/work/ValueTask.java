/*
 * Computes a value and may throw any checked exception, like Callable.
 */
package work;

public interface ValueTask {
    Object compute() throws Exception;
}
