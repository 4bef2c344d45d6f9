package app.dns;

import d.o;

/** The client's resolver, and whether https URLs go out over http (off by default). */
public final class DnsSettings {
    private static volatile o resolver;
    private static volatile boolean forceHttp;

    private DnsSettings() {
    }

    public static void attach(o dns) {
        resolver = dns;
    }

    public static boolean forceHttp() {
        return forceHttp;
    }

    public static void setForceHttp(boolean force) {
        forceHttp = force;
    }
}
