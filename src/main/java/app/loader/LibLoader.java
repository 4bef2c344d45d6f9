/*
 * Wraps System.loadLibrary so that any failure turns into a false result.
 */
package app.loader;

import android.content.Context;

/**
 * Loads a native library; a library that is not there is no error.
 */
public final class LibLoader {
    private LibLoader() {
    }

    /** Whether the library loaded. */
    public static boolean load(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
