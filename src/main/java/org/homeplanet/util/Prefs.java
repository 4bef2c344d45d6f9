/*
 * Thin static accessors over private SharedPreferences files chosen by name. Callers pass a file
 * name and a key on each call instead of holding a SharedPreferences.
 */
package org.homeplanet.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Values in a named SharedPreferences file.
 */
public final class Prefs {
    private Prefs() {
    }

    /**
     * getSharedPreferences returns the same cached object for a name, so repeated calls are cheap.
     */
    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return file(context, name).getString(key, defaultValue);
    }

    public static Map<String, ?> getAll(Context context, String name) {
        // Callers must not modify the returned map; changes go through an editor.
        return file(context, name).getAll();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return file(context, name).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String name, String key, boolean value) {
        // apply writes in the background; the new value can be read in this process at once.
        file(context, name).edit().putBoolean(key, value).apply();
    }
}
