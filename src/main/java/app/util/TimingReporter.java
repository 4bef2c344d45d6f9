/*
 * Writes the timing figures as an info-level log line under a fixed tag; context is not used.
 */
package app.util;

import android.content.Context;
import android.util.Log;

/** One log line per request with its timing figures (ms). */
public final class TimingReporter {
    private TimingReporter() {
    }

    public static void report(Context context, String url, long responseStart, long receiveTime) {
        Log.i("Zeus.Timing", url + " responseStart=" + responseStart + " receiveTime=" + receiveTime);
    }
}
