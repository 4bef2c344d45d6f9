/*
 * Keeps a first-visit flag for the main page in a preference file named from the package name plus
 * a fixed suffix, using the application context.
 */
package com.sylatec.library.util;

import android.content.Context;
import android.text.TextUtils;

import core.app.AppContext;

import org.homeplanet.util.Prefs;

public class SharedPrefUtil {

    /**
     * Filled on the first PREFERENCES_NAME call and reused for the rest of the process.
     */
    private static String cachedPreferencesName = "";


    public static String PREFERENCES_NAME(Context context) {
        if(TextUtils.isEmpty(cachedPreferencesName)) {
            cachedPreferencesName = context.getPackageName() + "_xmachbird";
        }
        return cachedPreferencesName;
    }


    private static final String KEY_IS_FIRST_ENTER_MAIN_PAGE = "i_f_e_m_p";

    /**
     * True until enterMainPage stores false, since true is the default for a missing key.
     */
    public static boolean isFirstEnterMainPage() {
        Context context = AppContext.getContext();
        return Prefs.getBoolean(context,PREFERENCES_NAME(context), KEY_IS_FIRST_ENTER_MAIN_PAGE, true);
    }

    public static void enterMainPage() {
        Context context =AppContext.getContext();
        Prefs.setBoolean(context,PREFERENCES_NAME(context),KEY_IS_FIRST_ENTER_MAIN_PAGE,false);
    }


}
