/*
 * A marker type for a service; it declares no methods.
 */
package healthservice;

public interface Service {
}
