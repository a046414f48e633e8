/*
 * Keeps fetch and backoff state in SharedPreferences and serializes backoff writes through
 * preferencesLock.
 */
package remoteconfig;

import android.content.SharedPreferences;
import java.util.Date;

// Fetch status and realtime backoff, kept in SharedPreferences.
public class FetchMetadata {
    /**
     * One millisecond before the Unix epoch.
     */
    public static final Date DEFAULT_BACKOFF = new Date(-1L);
    public final Object preferencesLock = new Object();
    public final SharedPreferences preferences;

    public FetchMetadata(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setBackoff(int failures, Date endTime) {
        synchronized (preferencesLock) {
            // One edit, so both values change together; apply saves to disk in the background.
            preferences.edit().putInt("backoff_failures", failures).putLong("backoff_end_time_in_millis", endTime.getTime()).apply();
        }
    }
}
