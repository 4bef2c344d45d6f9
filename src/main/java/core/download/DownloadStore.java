/*
 * Keeps at most one download record per package in a private SharedPreferences file, using keys of
 * the form package.field plus a global next_id counter. add hands out ids from that counter.
 * queryByPackage reads the fields back, with id -1 meaning absent. remove deletes the four keys of
 * one package.
 */
package core.download;

import android.content.Context;
import android.content.SharedPreferences;

/** The download records, one per package, kept in one SharedPreferences file. */
public final class DownloadStore {
    private static final String PREFS = "update_downloads";
    private static final String NEXT_ID = "next_id";

    private DownloadStore() {
    }

    /** The package's record, one with id -1 when there is none. */
    public static DownloadRecord queryByPackage(Context context, String packageName) {
        SharedPreferences prefs = prefs(context);
        DownloadRecord record = new DownloadRecord();
        // The id key alone decides whether a record exists; the other fields are read only when it
        // does.
        record.id = prefs.getLong(packageName + ".id", -1);
        if (record.id != -1) {
            record.packageName = packageName;
            // Missing fields read back as 0 or null.
            record.versionCode = prefs.getInt(packageName + ".versionCode", 0);
            record.strategy = prefs.getInt(packageName + ".strategy", 0);
            record.channel = prefs.getString(packageName + ".channel", null);
        }
        return record;
    }

    /** Stores a record for the package under a new id, in place of any earlier one. */
    static synchronized void add(Context context, String packageName, int versionCode, int strategy, String channel) {
        // synchronized, so two adds in this process cannot read the same next_id. Ids start at 0:
        // the first add stores id 0 and sets next_id to 1.
        SharedPreferences prefs = prefs(context);
        long id = prefs.getLong(NEXT_ID, 0);
        // All keys go in one edit, so a reader sees either the old record or the new one. apply
        // updates memory at once and writes to disk later.
        prefs.edit()
                .putLong(NEXT_ID, id + 1)
                .putLong(packageName + ".id", id)
                .putInt(packageName + ".versionCode", versionCode)
                .putInt(packageName + ".strategy", strategy)
                .putString(packageName + ".channel", channel)
                .apply();
    }

    /**
     * next_id is left as it is, so a later add never reuses an id.
     */
    static void remove(Context context, String packageName) {
        prefs(context).edit()
                .remove(packageName + ".id")
                .remove(packageName + ".versionCode")
                .remove(packageName + ".strategy")
                .remove(packageName + ".channel")
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
