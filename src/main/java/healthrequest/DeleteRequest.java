/*
 * An empty request type for deleting data.
 */
package healthrequest;

public class DeleteRequest {
}
