/*
 * One-method interface that maps an input object to a Task.
 */
package tasks;

public interface MessageHandler {
    Task execute(Object input);
}
