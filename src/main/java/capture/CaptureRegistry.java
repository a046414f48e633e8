/*
 * Keeps capture sessions in a copy-on-write list, so each iteration sees a fixed snapshot.
 */
package capture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CaptureRegistry {
    public final List<CaptureSession> sessions = new CopyOnWriteArrayList<>();
}
