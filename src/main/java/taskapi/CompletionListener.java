/*
 * One-method callback handed a TaskHandle through notifyMessageResult.
 */
package taskapi;

public interface CompletionListener {
    void notifyMessageResult(TaskHandle task);
}
