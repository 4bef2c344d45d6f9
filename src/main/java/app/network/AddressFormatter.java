/*
 * Formats an address as text and removes the zone suffix that getHostAddress adds to scoped IPv6
 * addresses.
 */
package app.network;

import java.net.InetAddress;

public final class AddressFormatter {
    private AddressFormatter() {
    }

    /** The address as text, without an IPv6 scope (fe80::1%wlan0 gives fe80::1). */
    public static String format(InetAddress address) {
        String text = address.getHostAddress();
        int scope = text.indexOf('%');
        // IPv4 and unscoped IPv6 addresses contain no '%' and pass through unchanged.
        return scope < 0 ? text : text.substring(0, scope);
    }
}
