/*
 * Builds the fixed set of device headers: model, OS release, this app's version code and the
 * default locale as a language tag.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import core.pkg.AppVersionCode;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The device headers a request adds with flag bit 0. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static Map<String, String> headers(Context context) {
        // LinkedHashMap keeps the headers in insertion order.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Device-Model", Build.MODEL);
        headers.put("X-Os-Version", Build.VERSION.RELEASE);
        // This is -1 when the package lookup fails.
        headers.put("X-App-Version", String.valueOf(AppVersionCode.get(context)));
        headers.put("X-Locale", Locale.getDefault().toLanguageTag());
        return headers;
    }
}
