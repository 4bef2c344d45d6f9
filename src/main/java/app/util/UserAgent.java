/*
 * Builds a User-Agent of the form package/versionName (Android release; model).
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** e.g. {@code pkg/1.0 (Android 15; Pixel)}. */
public final class UserAgent {
    private UserAgent() {
    }

    public static String build(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version is printed as the text null.
            version = null;
        }
        return context.getPackageName() + '/' + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ')';
    }
}
