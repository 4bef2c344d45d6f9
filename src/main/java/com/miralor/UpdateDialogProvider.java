/*
 * Contract for a custom update dialog: it builds the Dialog, takes Context callbacks around
 * showing and dismissal, and reports its own minimum interval in milliseconds.
 */
package com.miralor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import core.info.UpdateInfo;

import java.util.function.Consumer;

public interface UpdateDialogProvider {
    Dialog createDialog(Activity activity, UpdateInfo info);

    void onBeforeShow(Consumer<Context> consumer);

    void onAfterShow(Consumer<Context> consumer);

    void onBeforeDismiss(Consumer<Context> consumer);

    void onAfterDismiss(Consumer<Context> consumer);

    long getMinIntervalInMs();
}
