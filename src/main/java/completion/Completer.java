/*
 * Receives either a successful result or the exception that ended the work.
 */
package completion;

public interface Completer {
    void onSuccess(Object result);

    void onFailure(Exception error);
}
