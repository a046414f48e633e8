/*
 * Receives a FormatRequest telling whether an image format is enabled.
 */
package camera;

public interface FormatListener {
    void applyImageFormat(FormatRequest request);
}
