/*
 * A marker type for a resource; it declares no methods.
 */
package camerabase;

public interface Resource {
}
