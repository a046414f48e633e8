/*
 * Writes the app's current version code as decimal text into a file named profile_installed in the
 * app's private files directory. Failing to write the file or to look up the app's own package is
 * logged as a warning rather than thrown, so neither failure escapes run.
 */
package app.dispatch;

import android.content.Context;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

// The install step: records in the app's files which app version the profile was installed for.
public class ProfileInstallRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileInstallRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Because the file is under getFilesDir, it is private to the app and goes away when the
        // app's data is cleared.
        File marker = new File(context.getFilesDir(), "profile_installed");
        try (FileOutputStream out = new FileOutputStream(marker)) {
            // Example: version code 1205 is written as the four bytes "1205". The file holds
            // nothing else, because opening the stream without append truncates it.
            long version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            out.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | android.content.pm.PackageManager.NameNotFoundException e) {
            Log.w("ProfileInstaller", "Profile install failed", e);
        }
    }
}
