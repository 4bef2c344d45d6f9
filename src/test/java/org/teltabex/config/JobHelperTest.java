/*
 * JobHelper is checked as a thin layer over shared preferences and the JobManager singleton.
 * Values written to the loki_kws_pref file come back through getPrefString and getPrefs.
 * scheduleFromExternal files a request named from_external, with schedule time 0 and that name as
 * its source. setExecutor and registerCallback pass their objects on to JobManager as the same
 * instances.
 */
package org.teltabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import core.job.JobManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobHelperTest {

    @Test
    public void prefsAndJobs() {
        RuntimeEnvironment.getApplication().getSharedPreferences("loki_kws_pref", 0)
                .edit().putString("k", "v").commit();
        assertEquals("v", JobHelper.getPrefString("k", null));
        assertEquals("v", JobHelper.getPrefs().get("k"));

        JobHelper.scheduleFromExternal();
        PersistableBundleCompat request = JobManager.getInstance().getRequest("from_external");
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, request.getLong("schedule_time_l", -1));
        assertEquals("from_external", request.getString("from_source_s", null));

        ExecutorService executor = Executors.newSingleThreadExecutor();
        JobHelper.setExecutor(executor);
        assertSame(executor, JobManager.getInstance().getExecutor());
        ServerConfig config = new DefaultServerConfig();
        JobHelper.registerCallback(config);
        assertSame(config, JobManager.getInstance().getServerConfig());
    }
}
