/*
 * An empty request type for reading data.
 */
package healthrequest;

public class ReadRequest {
}
