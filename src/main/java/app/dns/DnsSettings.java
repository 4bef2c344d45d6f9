/*
 * Process-wide settings held in volatile statics, so a value set on one thread is seen by the
 * others without locking.
 */
package app.dns;

import okhttp3.Dns;

/** The client's resolver, and whether https URLs go out over http (off by default). */
public final class DnsSettings {
    /**
     * Null until attach is called.
     */
    private static volatile Dns resolver;
    private static volatile boolean forceHttp;

    private DnsSettings() {
    }

    public static void attach(Dns dns) {
        resolver = dns;
    }

    public static boolean forceHttp() {
        return forceHttp;
    }

    public static void setForceHttp(boolean force) {
        forceHttp = force;
    }
}
