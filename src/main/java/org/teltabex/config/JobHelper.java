/*
 * Static helpers over the shared JobManager singleton and the loki_kws_pref preference file, which
 * is read through the application context from AppContext.
 */
package org.teltabex.config;

import core.app.AppContext;
import core.job.JobManager;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.homeplanet.util.Prefs;

public class JobHelper {

    public static final String appKey = new String("YOUR_APP_KEY");

    public static String getPrefString(String key, String defaultValue) {
        return Prefs.getString(AppContext.getContext(),"loki_kws_pref", key, defaultValue);
    }

    public static void scheduleFromExternal() {

        // Schedules a "from_external" job whose bundle carries a schedule time of 0 and the source
        // tag, so the job can read both back.
        PersistableBundleCompat args = new PersistableBundleCompat();
        long requestTime = 0L;

        args.putLong("schedule_time_l", requestTime);
        args.putString("from_source_s", "from_external");
        JobManager.getInstance().schedule("from_external", args);
    }


    /**
     * The executor and ServerConfig are set on the same JobManager instance that
     * scheduleFromExternal uses.
     */
    public static void setExecutor(ExecutorService executorService) {
        JobManager.getInstance().setExecutor(executorService);
    }

    public static void registerCallback(ServerConfig cb) {
        JobManager.getInstance().setServerConfig(cb);
    }

    public static Map<String, ?> getPrefs() {
        return Prefs.getAll(AppContext.getContext(), "loki_kws_pref");
    }
}
