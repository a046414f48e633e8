/*
 * Reports a method call's outcome: either a result, or an error code, message and details.
 */
package channel;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);
}
