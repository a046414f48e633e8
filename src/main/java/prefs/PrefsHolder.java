/*
 * Holds one mutable SharedPreferences reference, null until something assigns it.
 */
package prefs;

import android.content.SharedPreferences;

public class PrefsHolder {
    public SharedPreferences prefs;
}
