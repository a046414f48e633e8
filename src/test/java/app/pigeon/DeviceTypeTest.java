/*
 * Checks PigeonDispatcher.deviceType under Robolectric: kind 0 maps system features to a device
 * type string, and kind 1 reports the installer package name. Features are switched on one at a
 * time and never off, so each assert shows which feature outranks those already set.
 */
package app.pigeon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {
    @Test
    public void deviceTypeFollowsFeaturesFirstMatchWinning() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PigeonDispatcher dispatcher = new PigeonDispatcher(0);
        // With no matching feature and no installer the result is the empty string.
        assertEquals("", dispatcher.deviceType(context));
        packages.setSystemFeature(PackageManager.FEATURE_EMBEDDED, true);
        assertEquals("embedded", dispatcher.deviceType(context));
        packages.setSystemFeature(PackageManager.FEATURE_WATCH, true);
        // Embedded is still set here, so "watch" outranks embedded, and the television feature
        // next outranks both.
        assertEquals("watch", dispatcher.deviceType(context));
        packages.setSystemFeature("android.hardware.type.television", true);
        assertEquals("tv", dispatcher.deviceType(context));
    }

    @Test
    public void otherKindsReportTheInstallerName() {
        Context context = RuntimeEnvironment.getApplication();
        PigeonDispatcher dispatcher = new PigeonDispatcher(1);
        assertEquals("", dispatcher.deviceType(context));
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "my store/beta");
        // Each space and slash in the installer name becomes an underscore, so "my store/beta"
        // gives "my_store_beta".
        assertEquals("my_store_beta", dispatcher.deviceType(context));
    }
}
