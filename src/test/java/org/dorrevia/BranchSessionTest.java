/*
 * Walks BranchSession through a first start, session starts, screen-on broadcasts and a version
 * change in one test, reading results from PrefHelper and Branch. The plain Application in Config
 * means the app's own application class does not run here.
 */
package org.dorrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.provider.Settings;

import io.branch.referral.Branch;
import io.branch.referral.PrefHelper;
import io.branch.referral.util.BranchEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.homeplanet.util.Identity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BranchSessionTest {
    private static final Intent SCREEN_ON = new Intent(Intent.ACTION_SCREEN_ON);
    private Application app;
    private PrefHelper prefs;

    @Test
    public void initOnceSessionAndScreenOn() throws Exception {
        resetState();
        BranchEvent.LOGGED.clear();
        app = RuntimeEnvironment.getApplication();
        prefs = PrefHelper.getInstance(app);
        setVersion(5);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        prefs.setBool("bnc_tracking_state", true);

        // First run at version 5 stores the version and tags request metadata with the Android id
        // and the install id joined by a bar.
        BranchSession.initOnce(app, true);
        assertEquals(5, prefs.getLong("sp_k_bnc_f_init_vc"));
        assertTrue(prefs.getBool("bnc_tracking_state"));
        assertEquals("aid|" + Identity.getId(app), Branch.b().requestMetadata.get("$mixpanel_distinct_id"));

        // Two session starts must log custom_install only once.
        BranchSession.initSession(app, true, null);
        BranchSession.initSession(app, true, null);
        assertEquals(List.of("custom_install"), BranchEvent.LOGGED);

        // A screen-on past the wait counts and one inside it does not, so the count is 1; from 4
        // the next counted one makes 5, and the screen-on after that leaves no receiver
        // registered.
        screenOn(true);
        screenOn(false);
        assertEquals(1, prefs.getInteger("sp_k_bnc_osn_count", 0));
        prefs.setInteger("sp_k_bnc_osn_count", 4);
        screenOn(true);
        assertEquals(5, prefs.getInteger("sp_k_bnc_osn_count", 0));
        screenOn(true);
        assertTrue(shadowOf(app).getReceiversForIntent(SCREEN_ON).isEmpty());

        // Version 6 with state cleared: the second argument decides whether a changed version is
        // recorded, since true keeps the stored 5 and false writes 6.
        resetState();
        setVersion(6);
        BranchSession.initOnce(app, true);
        BranchSession.initOnce(app, true);
        assertEquals(5, prefs.getLong("sp_k_bnc_f_init_vc"));
        BranchSession.initOnce(app, false);
        assertEquals(6, prefs.getLong("sp_k_bnc_f_init_vc"));
    }

    // BranchSession's state is static and shared with every earlier start in this process
    private static void resetState() throws Exception {
        Field state = BranchSession.class.getDeclaredField("initState");
        state.setAccessible(true);
        state.setInt(null, 0);
    }

    private void setVersion(int code) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    // pastWait: the last re-init is more than 5 minutes ago
    private void screenOn(boolean pastWait) throws Exception {
        // Takes the first receiver registered for SCREEN_ON, assuming BranchSession's is the only
        // one.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(SCREEN_ON).get(0);
        if (pastWait) {
            Field timing = receiver.getClass().getDeclaredField("timing");
            timing.setAccessible(true);
            // Setting timing to 0 places the last re-init at the epoch, far past the wait.
            timing.setLong(receiver, 0);
        }
        receiver.onReceive(app, SCREEN_ON);
    }
}
