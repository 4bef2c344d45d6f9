/*
 * Reads version codes from PackageManager and turns every lookup failure into -1, so callers test
 * install state by comparing with -1.
 */
package core.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version codes and install state of packages, read from PackageManager.
 */
public final class AppVersionCode {
    private AppVersionCode() {
    }

    /** This app's own version code. */
    public static int get(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getVersionCode(context, packageName) != -1;
    }

    /** The installed package's version code, -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The int versionCode field leaves out the upper half of a long version code.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }
}
