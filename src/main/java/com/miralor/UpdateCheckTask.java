/*
 * Decides whether an offered update must be downloaded, schedules or clears the download to match,
 * and tells subclasses when one was scheduled. checkUpdate runs isDownloadReady on a background
 * thread and passes a true result to onUpdateReady on the UI thread. runCheck makes the same
 * decision on the caller's thread and drops the result. isDownloadReady always deletes any stored
 * download record first, then relies on isDownloadNeeded, which weighs the installed version, the
 * cached APK file and their digests.
 */
package com.miralor;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import core.download.DownloadManager;
import core.download.DownloadRecord;
import core.download.DownloadScheduler;
import core.download.DownloadStore;
import core.info.UpdateInfo;
import core.pkg.AppVersionCode;
import core.security.SecurityChecker;
import core.util.ApkFileUtil;

import java.io.File;
import java.util.concurrent.Callable;

public abstract class UpdateCheckTask {

    protected final Context context;

    private String channel;
    private long startTime;

    public UpdateCheckTask(Context context, String channel) {
        this.startTime = System.currentTimeMillis();
        this.context = context;
        this.channel = channel;
    }

    /**
     * Only info that requires verification goes to SecurityChecker.check; all other info passes.
     */
    private boolean passesSecurityCheck(Context context, UpdateInfo info) {
        return !info.isVerifyRequired() || SecurityChecker.check(context, info);
    }

    private void removeDownloadTask(Context context, UpdateInfo info) {
        DownloadRecord record = DownloadStore.queryByPackage(context, info.packageName);
        if (record.id != -1) {
            DownloadManager.DownloadTask taskByDownloadInfo = DownloadManager.toTask(record);
            DownloadManager.getInstance(context).remove(taskByDownloadInfo);
        }
    }

    /**
     * With no stored record (an id of -1 or below) there is nothing to delete, so returning true
     * lets the check go on; otherwise the result of DownloadManager.delete decides.
     */
    private boolean deleteDownloadTask(UpdateInfo info) {
        DownloadRecord record = DownloadStore.queryByPackage(context, info.packageName);
        if (record.id > -1) {
            DownloadManager.DownloadTask taskByDownloadInfo = DownloadManager.toTask(record);
            return DownloadManager.getInstance(context).delete(taskByDownloadInfo);
        }
        return true;
    }

    private boolean isDownloadNeeded(UpdateInfo info) {
        // A non-empty trustedSource skips the security check entirely.
        if (TextUtils.isEmpty(info.trustedSource) && !passesSecurityCheck(context, info)) {
            return false;
        }

        // When the package is not installed, the update is downloaded unless a cached APK is newer
        // than the offer. Equal versions still download: an offered 12 against a cached 12 gives
        // true.
        if (!AppVersionCode.isInstalled(context, info.packageName)) {
            File apkFile = ApkFileUtil.getApkFile(context, info);
            return apkFile == null
                    || !apkFile.exists()
                    || info.versionCode >= ApkFileUtil.getApkVersionCode(context, apkFile.getAbsolutePath());

        } else {
            if (info.versionCode < AppVersionCode.getVersionCode(context, info.packageName)) {
                return false;
            } else {
                File apkFile = ApkFileUtil.getApkFile(context, info);
                if (apkFile == null || !apkFile.exists()) {
                    return true;
                } else {
                    String saveApkSha256 = ApkFileUtil.getInstalledDigest(context, info.packageName);
                    String downloadedApkSha256 = ApkFileUtil.getFileDigest(context, apkFile.getAbsolutePath());

                    // A missing or differing digest forces a fresh download. Matching digests
                    // leave the decision to the versions: an offered 31 over a cached 30 gives
                    // true.
                    if (saveApkSha256 == null
                            || downloadedApkSha256 == null
                            || !saveApkSha256.equals(downloadedApkSha256)) {
                        return true;
                    } else {
                        return info.versionCode >= ApkFileUtil.getApkVersionCode(context, apkFile.getAbsolutePath());
                    }
                }

            }
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Only a true result reaches onUpdateReady, and always on the UI thread.
     */
    public final void checkUpdate(final UpdateInfo info) {
        final Callable<Boolean> checkTask = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isDownloadReady(info);
            }
        };

        final Task<Boolean> task = Task.callInBackground(checkTask);
        task.continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> completed) {
                if (completed.getResult()) {
                    onUpdateReady(info);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public long getStartTime() {
        return startTime;
    }

    public final void runCheck(UpdateInfo info) {
        isDownloadReady(info);
    }

    /**
     * A strategy of -1 stops at once. The old record is deleted before validity is checked, so
     * invalid info still clears it. A needed download first cancels any pending schedule for the
     * package, then schedules it again with the version, strategy and channel; otherwise the
     * record is removed.
     */
    protected boolean isDownloadReady(UpdateInfo info) {
        if (info.updateStrategy == -1) {
            return false;
        } else if (!deleteDownloadTask(info)) {
            return false;
        } else if (!info.isValid()) {
            return false;
        } else {
            boolean isDownloadNeeded = isDownloadNeeded(info);
            if (isDownloadNeeded) {
                DownloadScheduler scheduler = DownloadScheduler.getInstance(context);
                scheduler.cancel(info.packageName);
                scheduler.schedule(info.packageName, info.versionCode, info.updateStrategy, getChannel());
            } else {
                removeDownloadTask(context, info);
            }
            return isDownloadNeeded;
        }
    }

    public abstract void onUpdateReady(UpdateInfo info);
}
