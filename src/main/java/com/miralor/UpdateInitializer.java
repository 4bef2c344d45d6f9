/*
 * Runs UpdateManager setup once. The lock guards only the flag, so later calls return at once,
 * even before the first init has finished.
 */
package com.miralor;

import android.app.Application;

import core.update.UpdateManager;

public class UpdateInitializer {

    private static boolean initialized;

    private UpdateInitializer() {
    }

    public static void init(Application app, UpdateConfig config) {
        synchronized (UpdateInitializer.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        UpdateManager.getInstance().init(app, config);
    }
}
