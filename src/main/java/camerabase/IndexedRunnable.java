package camerabase;

import java.util.concurrent.atomic.AtomicBoolean;
import video.StreamUpdateListener;

// Cancellation hook: the first of it and the listener to take the done flag wins; a cancel removes the listener.
public class IndexedRunnable implements Runnable {
    public final AtomicBoolean done;
    public final StreamUpdateTarget target;
    public final StreamUpdateListener listener;
    public final int kind;

    public IndexedRunnable(AtomicBoolean done, StreamUpdateTarget target, StreamUpdateListener listener, int kind) {
        this.done = done;
        this.target = target;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (done.compareAndSet(false, true)) {
            target.session.listeners.remove(listener);
        }
    }
}
