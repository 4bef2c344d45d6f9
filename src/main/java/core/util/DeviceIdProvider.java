/*
 * Reads ANDROID_ID from secure settings and falls back to the caller's default only when it is
 * null; an empty string is returned as it is.
 */
package core.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    /** The device's ANDROID_ID, else defaultValue. */
    public static String getDeviceId(Context context, String defaultValue) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? defaultValue : id;
    }
}
