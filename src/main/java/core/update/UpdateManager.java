/*
 * A singleton that stores the Application and UpdateConfig passed to init; calling init again
 * replaces both.
 */
package core.update;

import android.app.Application;

import com.miralor.UpdateConfig;

/** Holds the app and the config the updates run with. */
public final class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private Application application;
    private UpdateConfig config;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, UpdateConfig config) {
        this.application = application;
        this.config = config;
    }
}
