/*
 * Reads the secure limit_ad_tracking setting as a flag, where any non-zero value means limited.
 */
package core.util;

import android.content.Context;
import android.provider.Settings;

public final class AdTrackingLimit {
    private AdTrackingLimit() {
    }

    /** The device's limit-ad-tracking setting; not limited when it is absent. */
    public static boolean isLimited(Context context) {
        // The default 0 covers devices that lack the setting.
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }
}
