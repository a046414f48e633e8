/*
 * Receives a Resource delivered as a result.
 */
package camerabase;

public interface Consumer {
    void deliverResult(Resource resource);
}
