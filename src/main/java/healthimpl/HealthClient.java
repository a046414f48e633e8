/*
 * Builds RequestContext values naming this app's package from the stored context, with a new one
 * on each call.
 */
package healthimpl;

import android.content.Context;
import healthrequest.RequestContext;

public class HealthClient {
    public final Context context;

    public HealthClient(Context context) {
        this.context = context;
    }

    public RequestContext requestContext() {
        return new RequestContext(context.getPackageName());
    }
}
