/*
 * An image frame that is also a closeable resource.
 */
package camera;

public interface ImageResource extends Closeable, ImageFrame {
}
