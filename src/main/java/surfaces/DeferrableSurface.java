/*
 * Counts instances in two static counters and settles completion on close when no uses remain;
 * markTerminated flags the surface and logs counts the caller supplies.
 */
package surfaces;

import android.util.Log;
import concurrent.SettableResult;
import java.util.concurrent.atomic.AtomicInteger;

// A surface whose completion finishes once it is closed and no longer in use.
public class DeferrableSurface {
    /**
     * Both counters go up once per construction, and this class never decrements either.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);
    public static final AtomicInteger totalCount = new AtomicInteger(0);
    public final SettableResult<Void> completion = new SettableResult<>();
    public final Object lock = new Object();
    public boolean isClosed;
    public int useCount;
    public boolean terminated;

    public DeferrableSurface() {
        instanceCount.incrementAndGet();
        totalCount.incrementAndGet();
    }

    public void close() {
        synchronized (lock) {
            isClosed = true;
            // With uses outstanding, close only sets isClosed and leaves completion pending.
            if (useCount == 0) {
                completion.set(null);
            }
        }
    }

    /**
     * Not under lock, and it logs the given counts, not the static ones.
     */
    public void markTerminated(int live, int total, String message) {
        terminated = true;
        Log.d("DeferrableSurface", message + " [live " + live + ", total " + total + "] " + this);
    }
}
