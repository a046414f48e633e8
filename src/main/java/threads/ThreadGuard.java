/*
 * Throws IllegalStateException unless called on the thread running Android's main Looper.
 */
package threads;

import android.os.Looper;

public final class ThreadGuard {
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
