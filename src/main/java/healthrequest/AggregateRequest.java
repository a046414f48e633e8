/*
 * Holds an I0_2 value for an aggregate request.
 */
package healthrequest;

import androidx.health.platform.client.proto.I0_2;

public class AggregateRequest {
    public final I0_2 proto;

    public AggregateRequest(I0_2 proto) {
        this.proto = proto;
    }
}
