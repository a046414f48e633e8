/*
 * Success depends on a null exception alone, and the TaskHandle methods delegate to succeeded,
 * failure and outcome.
 */
package taskapi;

import tasks.Task;

// A completed task: a result, or the exception it failed with.
public class TaskImpl implements TaskHandle, Task {
    private final Object result;
    private final Exception exception;

    public TaskImpl(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * A task built with both a result and an exception counts as failed, though getResult still
     * returns that result; two nulls mean success.
     */
    public boolean succeeded() {
        return exception == null;
    }

    public Exception failure() {
        return exception;
    }

    public Object outcome() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return succeeded();
    }

    @Override
    public Exception getException() {
        return failure();
    }

    @Override
    public Object getResult() {
        return outcome();
    }
}
