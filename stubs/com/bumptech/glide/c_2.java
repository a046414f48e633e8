// Stand-in for the renamed sink of what a pigeon reply reports; it logs the report so that it can be seen.
package com.bumptech.glide;

import android.util.Log;

public final class c_2 {
    public static void e(Object report) {
        Log.e("c_2", String.valueOf(report));
    }
}
