/*
 * Creates a random UUID the first time it is asked for and returns the stored value after that.
 * The id lasts until the app's data is cleared.
 */
package org.homeplanet.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's id: made once, then kept in SharedPreferences.
 */
public final class Identity {
    private static final String FILE = "homeplanet_identity";
    private static final String KEY_ID = "id";

    private Identity() {
    }

    /**
     * synchronized, so two first calls in this process cannot create two different ids.
     */
    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so the next call sees the id before
            // the disk write finishes.
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
