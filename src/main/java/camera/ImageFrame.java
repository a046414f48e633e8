/*
 * A marker type for an image frame; it declares no methods.
 */
package camera;

public interface ImageFrame {
}
