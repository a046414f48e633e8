/*
 * Tracks one capture: its callbacks, a fresh Completer for the pending result, and whether the
 * image was captured.
 */
package capture;

import completer.Completer;

public class CaptureSession {
    public final CaptureCallbackHolder callbackHolder;
    public final Completer pendingResult = new Completer();
    public boolean imageCaptured;

    public CaptureSession(CaptureCallbackHolder callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    public void finishCapture() {
        // Nothing here clears the flag once it is set.
        imageCaptured = true;
    }
}
