/*
 * Checks that the manifest's application is SdkApplication and that its onCreate sets up Branch,
 * Adjust and the update manager, asserting the Adjust app token and the update config's official
 * URL.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.miralor.UpdateConfig;
import com.miralor.UpdateInitializer;

import core.update.UpdateManager;

import io.branch.referral.Branch;

import org.dorrevia.BranchSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkApplicationTest {

    @Test
    public void manifestApplicationStartsTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SdkApplication);
        // the SDKs' state is static: clear what earlier starts in this process left, then start again
        ReflectionHelpers.setStaticField(UpdateInitializer.class, "initialized", false);
        ReflectionHelpers.setStaticField(BranchSession.class, "initState", 0);
        ReflectionHelpers.setStaticField(Branch.class, "instance", null);
        Adjust.config = null;
        // Robolectric already ran onCreate once before the test; with the fields reset, this
        // second call configures everything anew, so the asserts below see its work.
        app.onCreate();

        assertNotNull(Branch.b());
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
        // config is private in UpdateManager, so it is read by reflection.
        UpdateConfig config = ReflectionHelpers.getField(UpdateManager.getInstance(), "config");
        assertEquals("https://www.example.com/download", config.getOfficialUrl());
    }
}
