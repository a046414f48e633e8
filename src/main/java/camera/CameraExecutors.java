/*
 * Hands out one shared main-thread executor, created when the class loads.
 */
package camera;

import executors.MainExecutor;

public final class CameraExecutors {
    private static final MainExecutor MAIN = new MainExecutor();

    public static MainExecutor mainThreadExecutor() {
        return MAIN;
    }
}
