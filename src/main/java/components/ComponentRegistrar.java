/*
 * Reports a device type string for the given context.
 */
package components;

import android.content.Context;

public interface ComponentRegistrar {
    String deviceType(Context context);
}
