// Stand-in for the common registrar's renamed helper that makes an installer name safe to report.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    public static String a(String name) {
        return name.replace(' ', '_').replace('/', '_');
    }
}
