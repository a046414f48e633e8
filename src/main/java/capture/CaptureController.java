/*
 * Gives access to one CaptureSession.
 */
package capture;

public class CaptureController {
    public final CaptureSession session;

    public CaptureController(CaptureSession session) {
        this.session = session;
    }
}
