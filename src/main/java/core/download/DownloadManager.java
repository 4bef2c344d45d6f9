/*
 * A thin front on DownloadStore that removes scheduled downloads and their saved APK files. Tasks
 * are identified by package name alone. Each instance only holds the application context, so
 * instances are cheap and interchangeable.
 */
package core.download;

import android.content.Context;

import core.util.ApkFileUtil;

import java.io.File;

/** Forgets scheduled downloads and deletes their files. */
public final class DownloadManager {
    private final Context context;

    private DownloadManager(Context context) {
        // Keeping the application context means a passed Activity is never retained.
        this.context = context.getApplicationContext();
    }

    /** A handle on the store; it holds no state of its own. */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public static DownloadTask toTask(DownloadRecord record) {
        return new DownloadTask(record.packageName);
    }

    public void remove(DownloadTask task) {
        DownloadStore.remove(context, task.packageName);
    }

    /** Forgets the task and deletes its downloaded file; true when nothing is left. */
    public boolean delete(DownloadTask task) {
        remove(task);
        File apkFile = ApkFileUtil.getApkFile(context, task.packageName);
        // Returns true when the file was already absent or was deleted. The store entry is removed
        // first, whatever the outcome of the file delete.
        return !apkFile.exists() || apkFile.delete();
    }

    /** A scheduled download. */
    public static class DownloadTask {
        final String packageName;

        DownloadTask(String packageName) {
            this.packageName = packageName;
        }
    }
}
