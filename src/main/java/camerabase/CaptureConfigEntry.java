/*
 * Wraps an options bundle and defines keys for JPEG quality and rotation. Lookups must use these
 * same Option instances, because keys match by identity.
 */
package camerabase;

public class CaptureConfigEntry {
    public static final Option QUALITY_OPTION = new Option("captureConfig.jpegQuality");
    public static final Option ROTATION_OPTION = new Option("captureConfig.rotation");
    public final OptionsBundle options;

    public CaptureConfigEntry(OptionsBundle options) {
        this.options = options;
    }
}
