/*
 * Turns errors into three parts: code, message and details. A PigeonInstance keeps its own parts,
 * while any other Throwable is described from its class.
 */
package errors;

import java.util.Arrays;
import java.util.List;
import pigeonapi.PigeonInstance;

public final class ErrorMapper {
    public static PigeonInstance connectionError(String channel) {
        // The details part is an empty string, and the channel name appears in quotes in the
        // message.
        return new PigeonInstance("channel-error", "Unable to establish connection on channel: '" + channel + "'.", "");
    }

    // An error reply: code, message and details.
    public static List<Object> wrapError(Throwable error) {
        if (error instanceof PigeonInstance) {
            PigeonInstance instance = (PigeonInstance) error;
            return Arrays.asList(instance.code, instance.getMessage(), instance.details);
        }
        // Example: new IllegalStateException("x") with no cause gives IllegalStateException,
        // java.lang.IllegalStateException: x, and Cause: null.
        return Arrays.asList(error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause());
    }
}
