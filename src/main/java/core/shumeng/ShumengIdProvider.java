/*
 * Fetches the query id from StatsFacade, passing null for both extra arguments.
 */
package core.shumeng;

import android.content.Context;

import org.milevio.StatsFacade;

public final class ShumengIdProvider {
    private ShumengIdProvider() {
    }

    /** The Shumeng query id; null until that SDK has started. */
    public static String getId(Context context) {
        return StatsFacade.getQueryId(context, null, null);
    }
}
