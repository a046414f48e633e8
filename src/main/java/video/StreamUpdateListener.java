/*
 * Ties a completer to a session's listener list and detaches after the first update.
 */
package video;

import camerabase.StreamUpdateTarget;
import completer.Completer;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamUpdateListener {
    public final AtomicBoolean done;
    public final Completer completer;
    public final StreamUpdateTarget target;

    public StreamUpdateListener(AtomicBoolean done, Completer completer, StreamUpdateTarget target) {
        this.done = done;
        this.completer = completer;
        this.target = target;
    }

    // Called by the session when the stream is updated; completes the completer once.
    public void onStreamUpdate(Object update) {
        // Only the first call passes, even with concurrent calls; a flag shared by several
        // listeners lets just one of them fire.
        if (done.compareAndSet(false, true)) {
            target.session.listeners.remove(this);
            completer.onSuccess(update);
        }
    }
}
