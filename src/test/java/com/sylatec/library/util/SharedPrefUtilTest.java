/*
 * Checks that the first-entry flag is true on a fresh app and that enterMainPage turns it false,
 * both through SharedPrefUtil and as stored: i_f_e_m_p is false in the preferences named by the
 * package name plus _xmachbird.
 */
package com.sylatec.library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilTest {

    @Test
    public void firstEnterMainPageUntilEntered() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SharedPrefUtil.isFirstEnterMainPage());
        SharedPrefUtil.enterMainPage();
        assertFalse(SharedPrefUtil.isFirstEnterMainPage());
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_xmachbird", 0).getBoolean("i_f_e_m_p", true));
    }
}
