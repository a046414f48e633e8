/*
 * Wraps a value in an already-successful TaskImpl; null is a valid result.
 */
package taskresults;

import taskapi.TaskImpl;

public final class TaskResults {
    public static TaskImpl completed(Object result) {
        return new TaskImpl(result, null);
    }
}
