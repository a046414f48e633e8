/*
 * Turns a value into a TaskImpl through its single method, publishValue.
 */
package taskapi;

public interface SuccessStep {
    TaskImpl publishValue(Object value);
}
