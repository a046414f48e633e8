/*
 * Holds only a per-instance lock object for callers to synchronize on.
 */
package provider;

public class CameraProviderImpl {
    public final Object lock = new Object();
}
