/*
 * Read-only view of a task: its success flag, failure exception and result.
 */
package taskapi;

public interface TaskHandle {
    boolean isSuccessful();

    Exception getException();

    Object getResult();
}
