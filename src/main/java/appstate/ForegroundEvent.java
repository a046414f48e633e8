/*
 * Holds the time of a foreground event in milliseconds, fixed at construction.
 */
package appstate;

public class ForegroundEvent {
    public final long timeMillis;

    public ForegroundEvent(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
