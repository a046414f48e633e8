/*
 * A callback that receives a SurfaceOutput to handle.
 */
package camera;

public interface ImageHandler {
    void handle(SurfaceOutput output);
}
