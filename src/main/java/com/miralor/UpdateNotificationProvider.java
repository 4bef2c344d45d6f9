/*
 * Supplies a custom update Notification and its own minimum interval in milliseconds.
 */
package com.miralor;

import android.app.Notification;
import android.content.Context;

import core.info.UpdateInfo;

public interface UpdateNotificationProvider {
    Notification createNotification(Context context, UpdateInfo info);

    long getMinIntervalInMs();
}
