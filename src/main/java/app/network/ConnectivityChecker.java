/*
 * Maps the active network reported by ConnectivityManager to a one-byte type code. Every public
 * method goes through activeNetwork, which turns a missing service or a runtime failure into null,
 * and null counts as not connected. detectNetworkType first checks a connection's local address
 * before asking the system.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;

/**
 * The device's network state from ConnectivityManager: 0 no network, 1 wifi, 2 mobile, 3 any
 * other.
 */
public final class ConnectivityChecker {
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_WIFI = 1;
    public static final byte TYPE_MOBILE = 2;
    public static final byte TYPE_OTHER = 3;

    private ConnectivityChecker() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        // getSystemService or the query can throw, for example a SecurityException without
        // ACCESS_NETWORK_STATE; this is treated as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static byte getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Ethernet, VPN, Bluetooth and every other transport fall to TYPE_OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }

    /** The type of the network a connection went out on; a loopback address has none. */
    public static byte detectNetworkType(Context context, InetAddress localAddress) {
        // A null or loopback local address gives TYPE_NONE. Otherwise the answer is the active
        // network's type, not the type of the interface the address belongs to.
        if (localAddress == null || localAddress.isLoopbackAddress()) {
            return TYPE_NONE;
        }
        return getNetworkType(context);
    }
}
