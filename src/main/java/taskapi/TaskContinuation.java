/*
 * Takes a TaskHandle and returns an untyped result through fetchWithRetry.
 */
package taskapi;

public interface TaskContinuation {
    Object fetchWithRetry(TaskHandle task);
}
