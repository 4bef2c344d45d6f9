// Stand-in for the Branch SDK's Branch (io.branch.referral): it keeps the settings and request
// metadata it is given and answers init listeners at once; it reaches no server.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    // Process-wide settings set by l(), a(long) and a(Boolean).
    static boolean lSet;
    static long delay;
    static Boolean flag;

    private boolean tracking = true;

    /** Metadata added to every request, as kept by a(key, value). */
    public final Map<String, String> requestMetadata = new HashMap<>();

    private Branch() {
    }

    public static void l() {
        lSet = true;
    }

    public static void a(long delayMillis) {
        delay = delayMillis;
    }

    public static void a(Boolean value) {
        flag = value;
    }

    public static synchronized Branch a(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static synchronized Branch b() {
        return instance;
    }

    public void initSession(BranchReferralInitListener listener) {
        initSession(listener, null, null);
    }

    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        if (listener != null) {
            // Called at once with empty params and no error; Branch calls the listener only after
            // its session request completes.
            listener.onInitFinished(new JSONObject(), null);
        }
    }

    public void a(boolean enabled) {
        tracking = enabled;
    }

    public boolean a() {
        return tracking;
    }

    public void a(String key, String value) {
        requestMetadata.put(key, value);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
