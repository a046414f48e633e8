/*
 * Handles one incoming message together with its reply argument.
 */
package channels;

import com.google.android.gms.internal.measurement.G1_2;

public interface ChannelHandler {
    void handle(Object message, G1_2 reply);
}
