/*
 * Writes a warning to the Android log under the given tag.
 */
package diagnostics;

import android.util.Log;

public class DiagnosticLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
