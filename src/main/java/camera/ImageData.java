/*
 * A marker type for image data; it declares no methods.
 */
package camera;

public interface ImageData {
}
