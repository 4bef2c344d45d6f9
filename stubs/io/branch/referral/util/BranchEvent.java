// Stand-in for the Branch SDK's BranchEvent (io.branch.referral.util): logging an event records
// its name in this process instead of sending it.
package io.branch.referral.util;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BranchEvent {

    /** Names of the events logged in this process, oldest first. */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    private final String name;

    public BranchEvent(String name) {
        this.name = name;
    }

    /**
     * The context argument goes unused here, while the Branch SDK uses it to build the event's
     * request.
     */
    public void logEvent(Context context) {
        LOGGED.add(name);
    }
}
