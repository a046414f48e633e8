/*
 * A resource that is released by calling close.
 */
package camera;

import camerabase.Resource;

public interface Closeable extends Resource {
    void close();
}
