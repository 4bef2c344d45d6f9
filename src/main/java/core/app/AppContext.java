/*
 * Reaches the current Application through the framework's ActivityThread, so code anywhere in the
 * process can get a context without being handed one. Before the Application exists,
 * getApplication and getContext return null.
 */
package core.app;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import org.homeplanet.util.Identity;

/**
 * The running Application, found from the process's ActivityThread with no init call.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }

    public static Context getContext() {
        Application application = getApplication();
        return application == null ? null : application.getApplicationContext();
    }

    /** This install's persistent id. */
    public static String getClientId() {
        // Creates the id on the first call; it is the same id SdkApplication passes to stats.
        return Identity.getId(getContext());
    }

    /** This app's id: its package name. */
    public static String getAppId() {
        // Needs the Application to exist, because getContext returns null before then.
        return getContext().getPackageName();
    }
}
