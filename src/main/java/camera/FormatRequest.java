/*
 * An immutable flag telling a FormatListener whether the format is enabled.
 */
package camera;

public class FormatRequest {
    public final boolean enabled;

    public FormatRequest(boolean enabled) {
        this.enabled = enabled;
    }
}
