/*
 * AdjustLauncher.init is checked for starting Adjust from the app token under the manifest
 * meta-data key com.adjustX.sdk.appToken. It must use environment production, an 8 s start delay
 * and the client id as session parameter xclient_id. It must also pass activity resumes and pauses
 * to Adjust at once when READ_PHONE_STATE is granted, and otherwise only from the seventh such
 * event on.
 */
package org.torrotec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

import core.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustLauncherTest {
    private Application app;
    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.adjustX.sdk.appToken", "tok");
        // Writes the meta-data into Robolectric's stored package info, where init looks up the
        // token.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        // The activity is built and started before init, so only the resumes and pauses that
        // follow are counted.
        activity = Robolectric.buildActivity(Activity.class).create().start();
        // The counters are static, so each test resets them to zero.
        Adjust.resumed = 0;
        Adjust.paused = 0;
    }

    @Test
    public void startsAdjustAndForwardsAtOnceWithPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AdjustLauncher.init();
        assertEquals("tok", Adjust.config.appToken);
        assertEquals("production", Adjust.config.environment);
        assertEquals(8.0, Adjust.config.delayStart, 0);
        assertEquals(AppContext.getClientId(), Adjust.SESSION_PARAMETERS.get("xclient_id"));
        activity.resume().pause();
        assertEquals(1, Adjust.resumed);
        assertEquals(1, Adjust.paused);
    }

    @Test
    public void forwardsFromTheSeventhEventWithoutPermission() {
        AdjustLauncher.init();
        for (int i = 0; i < 3; i++) {
            // Three resume-pause pairs make six events, none of them forwarded.
            activity.resume().pause();
        }
        assertEquals(0, Adjust.resumed + Adjust.paused);
        // The seventh event, a resume, is the first one passed to Adjust.
        activity.resume();
        assertEquals(1, Adjust.resumed);
    }
}
