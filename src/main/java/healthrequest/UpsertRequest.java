/*
 * An empty request type for inserting or updating data.
 */
package healthrequest;

public class UpsertRequest {
}
