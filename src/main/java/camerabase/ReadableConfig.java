/*
 * A Config marked as readable; it adds no methods.
 */
package camerabase;

public interface ReadableConfig extends Config {
}
