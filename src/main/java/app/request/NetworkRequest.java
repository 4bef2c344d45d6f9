package app.request;

import android.content.Context;

import app.network.ConnectivityChecker;
import app.network.AddressFormatter;

import d.ac;
import d.i;
import d.u;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

/**
 * Records the local address and network type of the connection each request goes out on.
 */
public abstract class NetworkRequest extends BodyRequest {
    private Context appContext;
    private String ip;
    private int networkType = 0;

    @Deprecated
    public NetworkRequest(Context context) {
        // Passes an empty tag; appContext keeps the same context for getContext.
        super(context, "");
        this.appContext = context;
    }

    public abstract List<String> getHosts(Context context);

    public abstract String getNetworkOperator(Context context);

    public abstract String getDeviceId(Context context);

    public abstract String getPlatform(Context context);

    @Override
    public final ac intercept(u.a_2 chain) throws IOException {
        // Both values are reset on every call, so a failed lookup leaves null and 0 rather than
        // the previous attempt's values.
        String address = null;
        byte networkType = 0;
        try {
            i connection = chain.b();
            if (connection != null) {
                Socket socket = connection.a();
                if (socket != null) {
                    InetAddress localAddress = socket.getLocalAddress();
                    if (localAddress != null) {
                        address = AddressFormatter.format(localAddress);
                        networkType = ConnectivityChecker.detectNetworkType(this.appContext, localAddress);
                    }
                }
            }
        } catch (Exception e) {
            // the local address is optional
        }
        this.ip = address;
        this.networkType = networkType;
        return super.intercept(chain);
    }

    public abstract byte[] buildPayload();

    public abstract String getAppId();

    public abstract String getChannel();

    public abstract String getOsVersion();

    public abstract String getVersionName();

    @Override
    public final Context getContext() {
        return this.appContext;
    }

    public final String getIp() {
        return this.ip;
    }

    public final int getNetworkType() {
        return this.networkType;
    }
}
