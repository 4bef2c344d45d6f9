/*
 * Stores each speed under the URL's host, so a new value for a host overwrites the last one. apply
 * writes to disk in the background.
 */
package app.network;

import android.content.Context;
import android.net.Uri;

/** Keeps each host's latest transfer speed in the app's SharedPreferences. */
public final class PerformanceUtil {
    private PerformanceUtil() {
    }

    public static void updatePerformanceRecords(Context context, String url, int speed) {
        String host = Uri.parse(url).getHost();
        // URLs with no host part, such as relative ones, are skipped.
        if (host != null) {
            context.getSharedPreferences("zeus_performance", Context.MODE_PRIVATE).edit().putInt(host, speed).apply();
        }
    }
}
