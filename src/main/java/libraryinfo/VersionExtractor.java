/*
 * One-method interface that reads a version string out of an Android Context.
 */
package libraryinfo;

import android.content.Context;

public interface VersionExtractor {
    String extract(Context context);
}
