/*
 * Base configuration for the update flow. Subclasses must supply a downloader factory, a
 * notification icon and an official URL, and may override the hooks, whose defaults intercept
 * nothing, allow showing and return no custom UI or reporter. The downloader and the image loader
 * are each created once per instance, under a lock on the instance.
 */
package com.miralor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import core.download.Downloader;
import core.info.UpdateInfo;
import core.update.UpdateNotifier;
import core.util.DefaultImageLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public abstract class UpdateConfig {

    private Downloader downloader;
    private ImageLoader imageLoader;


    protected abstract Downloader createDownloader();

    public boolean handleDeepLink(Context context, UpdateInfo info) {
        return false;
    }

    public ImageLoader getImageLoader() {
        // The glide-backed loader is used when its class and its static getInstance resolve. Any
        // reflective failure, a missing class included, leaves DefaultImageLoader instead.
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    try {
                        Class clazz = Class.forName("com.miralor.glide.NoxGlide");
                        Method method = clazz.getDeclaredMethod("getInstance");
                        imageLoader = (ImageLoader) method.invoke(null);
                    } catch (Exception e) {
                        imageLoader = new DefaultImageLoader();
                    }
                }
            }
        }

        return imageLoader;
    }

    public Drawable getDefaultDialogImage(Context context) {
        return null;
    }

    /**
     * createDownloader wins. If it returns null, the named class is built by reflection, and if
     * that fails too the field stays null and the next call tries again.
     */
    public Downloader getDownloader() {
        if (downloader == null) {
            synchronized (this) {
                if (downloader == null) {
                    downloader = createDownloader();
                    if (downloader == null) {
                        downloader = newInstanceForClassName("org.neptune.ext.download.ApolloDownloader");
                    }
                }
            }
        }

        return downloader;
    }

    /**
     * Uses the no-argument constructor, made accessible so that a private one also works, and
     * returns null on any failure. The cast is unchecked, so a wrong type fails only where the
     * caller assigns the result.
     */
    public static <T> T newInstanceForClassName(String clz) {
        Constructor constructor;
        try {
            constructor = Class.forName(clz).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
        }

        return null;
    }

    public boolean isRootAvailable(Context ctx) {
        return false;
    }

    /**
     * Every onIntercept hook returns false unless a subclass overrides it.
     */
    public boolean onInterceptNormalInstallToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean onInterceptStartDownloadToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean onInterceptManualCheckUpdateToast(Context context) {
        return false;
    }

    public boolean onInterceptGotoOfficialUrl(Context context, String url) {
        return false;
    }

    public boolean onInterceptAlreadyLatestVersionToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean onInterceptDownloadFailToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean onInterceptSilentInstallToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean isCurrentCanShowDialog(Context ctx) {
        return true;
    }

    public abstract int getNotificationIconRes();

    /*
     * 设置消息通知的弹出时间间隔
     */
    public long getNotificationPopupMinIntervalInMs() {
        // 48 hours, which is 172,800,000 ms.
        return TimeUnit.HOURS.toMillis(48);
    }

    /*
     * 设置弹窗的弹出时间间隔
     */
    public long getDialogPopupMinIntervalInMs() {
        // 8 hours, which is 28,800,000 ms.
        return TimeUnit.HOURS.toMillis(8);
    }

    /**
     * Half the ordinary dialog default: 4 hours, which is 14,400,000 ms.
     */
    public long getForceDialogPopupMinIntervalInMs() {
        return TimeUnit.HOURS.toMillis(4);
    }

    public NoxReporter getNoxReporter() {
        return null;
    }

    public int getDialogNotShowAfterUserClickNotShownTimes() {
        return 4;
    }

    public abstract String getOfficialUrl();

    /**
     * 创建自定义的消息通知
     */
    public UpdateNotificationProvider createUpdateNotification(UpdateNotifier.NotificationBean bean) {
        return null;
    }

    /**
     * 当前是否可以显示消息通知
     */
    public boolean currentCanShowUpdateNotification(Context context, UpdateNotifier.NotificationBean bean) {
        return true;
    }

    public UpdateDialogProvider createUpdateDialog(Activity activity, UpdateInfo info) {
        return null;
    }

    public UpdateDialogProvider createManualUpdateDialog(Context context, UpdateInfo info) {
        return null;
    }
}
