/*
 * An action whose execute method may throw any exception to its caller.
 */
package actions;

public interface Action {
    void execute() throws Exception;
}
