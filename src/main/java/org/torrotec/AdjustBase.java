/*
 * Starts the Adjust SDK in the main app process only, taking the app token from the argument or,
 * when that is empty, from manifest meta-data. onBeforeInit and hasPhoneStatePermission are hooks
 * for subclasses. initAdjust calls the first before building the config, and the lifecycle
 * callbacks it registers consult the second. Activity pause and resume are forwarded to Adjust
 * only once permission is granted or enough events have passed.
 */
package org.torrotec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import core.app.AppContext;
import core.util.ProcessName;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;

class AdjustBase {

    void start(String appToken) {
        String processName = ProcessName.current();
        // Other processes of the app return here, so Adjust is set up only in the process named
        // after the package.
        if (!processName.equalsIgnoreCase(AppContext.getContext().getPackageName())) {
            return;
        }
        if (TextUtils.isEmpty(appToken)) {
            // Falls back to meta-data; if the lookup finds nothing, the null or empty token is
            // still passed to initAdjust.
            appToken = readAppToken();
        }
        initAdjust(appToken, false);
    }

    protected void onBeforeInit() {
    }

    /**
     * Returns the com.adjustX.sdk.appToken meta-data value, null when the bundle is absent or the
     * package lookup fails, and empty when the key is missing.
     */
    private String readAppToken() {
        String appToken = null;
        try {
            Context context = AppContext.getContext();
            String pkgName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                Bundle bundle = packageInfo.applicationInfo.metaData;
                if (bundle != null) {
                    appToken = bundle.getString("com.adjustX.sdk.appToken", "");
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appToken;
    }

    void initAdjust(String appToken, boolean debuggable) {
        String environment = debuggable ?
                "sandbox" :
                "production";
        // The subclass hook runs before the config is built and before Adjust.onCreate.
        onBeforeInit();
        AdjustConfig config = new AdjustConfig(
                AppContext.getContext(),
                appToken,
                environment);
        // Delays the SDK start by eight seconds.
        config.setDelayStart(8.0);
        config.a(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                android.util.Log.i("adjW", "adjust success " + " cam=" + attribution.campaign + ";adId=" + attribution.adid);

            }
        });

        // Set before onCreate, so the value is in place when the SDK starts.
        Adjust.a("xclient_id", AppContext.getClientId());
        Adjust.onCreate(config);

        AppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Lifecycle events are forwarded to Adjust once the permission is granted or enough events have passed
            private int activityCounter = 1;

            @Override
            public void onActivityPaused(Activity activity) {
                // Example without permission: the counter starts at 1 and pause and resume share
                // it, so the seventh event overall reaches 8 and every event from then on is
                // forwarded; with permission the counter jumps straight to 8.
                if (hasPhoneStatePermission()) {
                    activityCounter = 8;
                } else {
                    activityCounter++;
                }

                if (activityCounter >= 8) {
                    Adjust.c();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (hasPhoneStatePermission()) {
                    activityCounter = 8;
                } else {
                    activityCounter++;
                }
                if (activityCounter >= 8) {
                    Adjust.b();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    /**
     * Defaults to granted, so in this base class every pause and resume is forwarded.
     */
    protected boolean hasPhoneStatePermission() {
        return true;
    }
}
