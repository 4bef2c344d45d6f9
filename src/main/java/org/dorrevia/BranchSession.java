/*
 * Sets up the Branch SDK in two stages: initOnce configures and creates the Branch instance, and
 * initSession later starts a referral session on it. A stored version code decides whether the
 * first launch after an update defers setup, and initState, shared across the class, records the
 * stage reached. After setup, a screen-on receiver may re-run init up to five times across
 * launches, counted in prefs. When a session finishes without error, InstallReferralListener logs
 * a custom_install event once, guarded by two stored flags.
 */
package org.dorrevia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import app.network.ConnectivityChecker;
import core.util.AdTrackingLimit;
import core.pkg.AppVersionCode;
import core.util.DeviceIdProvider;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.PrefHelper;
import io.branch.referral.util.BranchEvent;

import java.lang.ref.WeakReference;

import org.homeplanet.util.Identity;
import org.json.JSONObject;

public class BranchSession {


    // 初始化状态： 0： 未初始化  1： 延迟初始化  2： 正常初始化
    private volatile static int initState = 0;
    /**
     * When true, configureBranch passes the inverse of the device's ad-tracking limit to the
     * Branch instance.
     */
    private static boolean trackingEnabled = true;

    /**
     * Gates sending the combined id as $mixpanel_distinct_id; initSession sets it to false once
     * branch.a() returns false, and this class never sets it back to true.
     */
    private static boolean mixpanelEnabled = true;

    /**
     * Runs with delay checking on and a default InstallReferralListener; the screen-on receiver
     * calls this.
     */
    public static void init(Context context) {
        initSession(context, true, null);
    }

    public static void initOnce(Context context, boolean delayWhenHigherVersion) {

        // The application context is used so the receiver registered below is not tied to an
        // activity passed in.
        context = context.getApplicationContext();

        if (2 == initState) return;

        long currentcode = AppVersionCode.get(context);
        long lastcode = PrefHelper.getInstance(context).getLong("sp_k_bnc_f_init_vc");
        // On the first run nothing is stored, so the current code is saved and read back; lastcode
        // then equals currentcode and that run is not deferred.
        if (lastcode <= 0) {
            PrefHelper.getInstance(context).setLong("sp_k_bnc_f_init_vc", currentcode);
            lastcode = PrefHelper.getInstance(context).getLong("sp_k_bnc_f_init_vc");
        }

        if (delayWhenHigherVersion) {
            if (1 == initState) return;

            // Example: stored code 100, current 101 and delay requested gives state 1 and returns;
            // later calls with delay requested return early, while a call without it goes on to
            // full setup.
            if (currentcode != lastcode) {
                initState = 1; //第一次升级到当前版本， 延迟init
                return;
            }
        }

        //如果是2就不会进来了
        initState = 2; //初始化

        String tag = "brch";
        Log.i(tag, "sdk it e.");
        // With init true this resets Branch and creates the instance; it runs before the new
        // version code is saved.
        Branch branch = configureBranch(context, true);

        // Saving the current code means later launches of the same version are not deferred.
        PrefHelper.getInstance(context).setLong("sp_k_bnc_f_init_vc", currentcode);

        if (null != branch) {
            // The receiver is only registered while fewer than five screen-on retries have been
            // counted across launches.
            if (PrefHelper.getInstance(context).getInteger("sp_k_bnc_osn_count", 0) < 5) {
                registerScreenOnReceiver(context);
            }
        }
    }

    public static void initSession(Context context, boolean checkDelay, Branch.BranchReferralInitListener referralListener) {
        // The outer test passes when delay checking is off or the state is not deferred, but the
        // inner test then requires state 2, so a session starts only after initOnce has completed.
        if (!checkDelay || 1 != initState) { //当前状态是延迟， 就不up了

            if (2 != initState) return;

            if (null == referralListener) {
                referralListener = new InstallReferralListener(context);
            }

            String tag = "brch";
            Log.i(tag, "sdk ission.");
            // With init false the existing instance is fetched through Branch.b() instead of being
            // created.
            Branch branch = configureBranch(context, false);
            if (null != branch) {
                // An activity supplies its launch intent data along with itself; any other context
                // starts a session with the listener alone.
                if (context instanceof Activity) {
                    branch.initSession(referralListener,
                            ((Activity) context).getIntent().getData(), (Activity) context);

                } else {
                    branch.initSession(referralListener);
                }

                if (!branch.a()) {
                    mixpanelEnabled = false;
                }
            }

        }
    }

    static boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Applies Branch static settings and returns the instance, or null when Branch yields none.
     * With init true it calls Branch.l() first, holds bnc_tracking_state at false while
     * Branch.a(context) creates the instance, then restores the saved value; with false it fetches
     * the existing instance.
     */
    private static Branch configureBranch(Context context, boolean init) {
        if (init) {
            Branch.l();
        }
        Branch.a(2000L);
        Branch.a(Boolean.valueOf(true));

        boolean originState = PrefHelper.getInstance(context).getBool("bnc_tracking_state");
        if (init) {
            PrefHelper.getInstance(context).setBool("bnc_tracking_state", false);
        }

        Branch branch = init ? Branch.a(context) : Branch.b();
        if (null != branch) {
            PrefHelper.getInstance(context).setBool("bnc_tracking_state", originState);
            if (isTrackingEnabled()) {
                branch.a(!AdTrackingLimit.isLimited(context));
            }
            if (mixpanelEnabled) {
                String advertisingId = DeviceIdProvider.getDeviceId(context, null);
                // Missing ids become empty strings, so the value keeps the form
                // advertisingId|identityId, for example "|abc" when only the second id is known.
                if (advertisingId == null) advertisingId = "";
                String mixpanelId = Identity.getId(context);
                if (mixpanelId == null) mixpanelId = "";
                branch.a("$mixpanel_distinct_id", advertisingId + "|" + mixpanelId);
            }
        }

        return branch;
    }

    /**
     * Registers on the application context; the receiver unregisters itself once the stored count
     * reaches five.
     */
    private static void registerScreenOnReceiver(Context context) {
        if (null != context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            BroadcastReceiver screenListener = new ScreenOnReceiver();
            context.getApplicationContext().registerReceiver(screenListener, filter);
        }
    }

    // Re-inits the session on screen-on, at most every 5 minutes and 5 times in total
    private static class ScreenOnReceiver extends BroadcastReceiver {

        /**
         * Time of the last handled screen-on; starting at 0 makes the first interval the full
         * epoch time, so the first event is always handled.
         */
        private long timing = 0;

        /**
         * Holds the stored count, read again from prefs on each handled event.
         */
        private int preScreenOnCount = 0;

        public ScreenOnReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && !action.equals("") && action.equals(Intent.ACTION_SCREEN_ON)) {
                    long currentTime = System.currentTimeMillis();
                    long timeInterval = currentTime - timing;
                    // Events 2 minutes apart are dropped and events 6 minutes apart are handled; a
                    // negative interval, from the clock moving back, is not throttled.
                    if (timeInterval >= 0 && timeInterval < 5 * 60 * 1000) {
                        return;
                    }
                    // The time is stamped before the connectivity check, so an offline screen-on
                    // still starts a new five-minute window.
                    timing = System.currentTimeMillis();
                    if (ConnectivityChecker.isConnected(context)) {
                        preScreenOnCount = PrefHelper.getInstance(context).getInteger("sp_k_bnc_osn_count", 0);
                        // The count comes from prefs, so the cap of five holds across process
                        // restarts.
                        if (preScreenOnCount >= 5) {
                            context.getApplicationContext().unregisterReceiver(this);
                            return;
                        }

                        // init only starts a session if initOnce has already reached state 2.
                        BranchSession.init(context);
                        ++preScreenOnCount;
                        PrefHelper.getInstance(context).setInteger("sp_k_bnc_osn_count", preScreenOnCount);
                    }
                }
            }
        }
    }

    /**
     * Logs a Branch event; any exception is swallowed so a failed log does not reach the caller.
     */
    private static void sendEvent(Context context, String event) {
        try {
            BranchEvent eve = new BranchEvent(event);
            eve.logEvent(context);

        } catch (Exception ignored) {
        }
    }

    /**
     * Holds the context both weakly and strongly; the strong defaultContext is the fallback and is
     * the one sendEvent receives.
     */
    public static class InstallReferralListener implements Branch.BranchReferralInitListener {

        private WeakReference<Context> contextRef = null;
        private Context defaultContext = null;

        public InstallReferralListener(Context context) {

            contextRef = new WeakReference<Context>(context);
            defaultContext = context;
        }


        /**
         * Runs at most once: after the event both sp_k_call_f_ic in PrefHelper and
         * sp_k_bnc_custom_install_ic in a separate SharedPreferences file are set, and either one
         * blocks later calls.
         */
        private void sendCustomInstall(JSONObject referringParams, Context context) {

            int calledcust = PrefHelper.getInstance(context).getInteger("sp_k_call_f_ic", 0);
            if (calledcust <= 0) {

                SharedPreferences sp = context.getSharedPreferences("branch_referral_shared_pref", Context.MODE_PRIVATE);
                boolean enablecust = sp.getBoolean("sp_k_bnc_custom_install_ic", true);
                if (enablecust) {
                    sendEvent(defaultContext, "custom_install");

                    PrefHelper.getInstance(context).setInteger("sp_k_call_f_ic", 1);

                    //关闭
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("sp_k_bnc_custom_install_ic", false);
                    editor.apply();
                }
            }
        }

        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            // Only a successful init sends the event; on error the flags stay unset, so a later
            // success can still send it.
            if (null == error) {
                Context context = contextRef.get();
                if (null == context) {
                    context = defaultContext;
                }
                sendCustomInstall(referringParams, context);
            }
        }
    }
}
