/*
 * Narrows a resolved address list to the addresses a connection can target. An empty result
 * becomes an UnknownHostException, so the caller fails as it would for a host that does not
 * resolve.
 */
package app.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class HostFilter {
    private HostFilter() {
    }

    /** Drops the addresses no connection can use (any-local, multicast). */
    public static List<InetAddress> filter(String url, String host, List<InetAddress> addresses) throws UnknownHostException {
        List<InetAddress> usable = new ArrayList<>();
        for (InetAddress address : addresses) {
            if (!address.isAnyLocalAddress() && !address.isMulticastAddress()) {
                usable.add(address);
            }
        }
        // Also reached when the input list is empty; url and host are used only in the message.
        if (usable.isEmpty()) {
            throw new UnknownHostException("No usable address for " + host + " (" + url + ")");
        }
        return usable;
    }
}
