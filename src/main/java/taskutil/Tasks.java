/*
 * Delegates to TaskResults.completed, giving an already-successful TaskImpl.
 */
package taskutil;

import taskapi.TaskImpl;
import taskresults.TaskResults;

public final class Tasks {
    public static TaskImpl completed(Object result) {
        return TaskResults.completed(result);
    }
}
