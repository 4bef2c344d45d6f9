/*
 * Gets the running process's name from the framework's ActivityThread.
 */
package core.util;

import android.app.ActivityThread;

public final class ProcessName {
    private ProcessName() {
    }

    /** The current process's name. */
    public static String current() {
        return ActivityThread.currentProcessName();
    }
}
