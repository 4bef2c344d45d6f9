/*
 * BodyRequest that records the connection's local address and a network type each time OkHttp runs
 * it as an interceptor, then passes on to BasicRequest's intercept. Subclasses supply hosts,
 * device and app details and the payload. The constructor gives the request an empty tag.
 */
package app.request;

import android.content.Context;

import app.network.ConnectivityChecker;
import app.network.AddressFormatter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

public abstract class NetworkRequest extends BodyRequest {
    private Context appContext;
    private String ip;
    /**
     * Stays 0 until intercept runs.
     */
    private int networkType = 0;

    @Deprecated
    public NetworkRequest(Context context) {
        super(context, "");
        this.appContext = context;
    }

    public abstract List<String> getHosts(Context context);

    public abstract String getNetworkOperator(Context context);

    public abstract String getDeviceId(Context context);

    public abstract String getPlatform(Context context);

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // These defaults stay null and 0 when there is no connection, socket or local address, or
        // when any lookup throws.
        String address = null;
        byte networkType = 0;
        try {
            Connection connection = chain.connection();
            if (connection != null) {
                Socket socket = connection.socket();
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
        // Both fields are overwritten on every intercept, so they describe the latest attempt
        // only.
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
