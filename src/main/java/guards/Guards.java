/*
 * Small checks: set an AtomicBoolean, or require that the current thread is a given one.
 */
package guards;

import java.util.concurrent.atomic.AtomicBoolean;

public class Guards {
    public static void setFlag(AtomicBoolean flag, boolean value) {
        flag.set(value);
    }

    public static void checkThread(Thread thread) {
        if (Thread.currentThread() != thread) {
            // Example message: Called on pool-1-thread-2, expected main.
            throw new IllegalStateException("Called on " + Thread.currentThread().getName() + ", expected " + thread.getName());
        }
    }
}
