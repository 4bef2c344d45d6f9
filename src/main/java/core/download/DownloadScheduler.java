/*
 * Public entry point for scheduling and cancelling downloads. Both calls only write to
 * DownloadStore through the application context, which keeps one record per package.
 */
package core.download;

import android.content.Context;

/** Schedules update downloads by keeping their records in DownloadStore. */
public final class DownloadScheduler {
    private final Context context;

    private DownloadScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A handle on the store; it holds no state of its own. */
    public static DownloadScheduler getInstance(Context context) {
        return new DownloadScheduler(context);
    }

    /** Stores a pending download for the package under a new id. */
    public void schedule(String packageName, int versionCode, int strategy, String channel) {
        // Replaces any existing record for the package; the id comes from the store's running
        // counter.
        DownloadStore.add(context, packageName, versionCode, strategy, channel);
    }

    public void cancel(String packageName) {
        // Same removal as DownloadManager.remove; this deletes no file.
        DownloadStore.remove(context, packageName);
    }
}
