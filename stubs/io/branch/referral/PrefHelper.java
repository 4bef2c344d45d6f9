// Stand-in for the Branch SDK's PrefHelper (io.branch.referral): typed access to the
// SharedPreferences file branch_referral_shared_pref.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = context.getSharedPreferences("branch_referral_shared_pref", Context.MODE_PRIVATE);
    }

    public static PrefHelper getInstance(Context context) {
        // A new helper on every call, unlike Branch's PrefHelper, which hands out one shared
        // instance.
        return new PrefHelper(context);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInteger(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void setInteger(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBool(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBool(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
