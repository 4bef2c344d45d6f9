/*
 * Base Request that resolves and caches its URL, tracks whether it is attached, optionally adds
 * device headers, and marks the request sent when OkHttp runs it as an interceptor. initialize
 * sets attached and applies headers, and detach clears it. setListener must come before intercept.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.quaroro.CommonHeaders;
import org.quaroro.Flags;
import org.quaroro.NetClient;
import org.quaroro.RequestRecord;

public abstract class BasicRequest implements Request {
    protected abstract String fetchUrl() throws IOException;
    private RequestRecord listener;
    private boolean attached;
    private NetClient handler;
    private String url;
    private Flags config;

    @Override
    public void prepare() throws IOException {
    }

    @Override
    public final HttpUrl getHttpUrl() throws IOException {
        // The URL from fetchUrl is cached; an empty result is fetched again on the next call,
        // since the field stays empty.
        if (TextUtils.isEmpty(url)) {
            this.url = fetchUrl();
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("Url is empty");
        }
        // A non-empty but unparseable URL raises IOException rather than IllegalStateException.
        HttpUrl httpUrl = HttpUrl.parse(this.url);
        if (httpUrl != null) {
            return httpUrl;
        }
        throw new IOException("Illegal url:" + this.url);
    }

    @Override
    public void setHandler(NetClient client) {
        this.handler = client;
    }

    protected NetClient getHandler() {
        return this.handler;
    }

    @Override
    public void setListener(RequestRecord requestRecord) {
        this.listener = requestRecord;
    }

    @Override
    public final void detach() {
        this.attached = false;
    }

    @Override
    public final boolean isAttached() {
        return this.attached;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public void initialize(Context context, okhttp3.Request.Builder builder) {
        this.attached = true;
        // Only bit 0 of the flags selects device headers; for example, flags 3 adds them and flags
        // 2 does not.
        if ((getFlags() & 1) == 1) {
            CommonHeaders.addDeviceHeaders(context, builder);
        }
        onConfigure(builder);
    }

    @Deprecated
    public void onConfigure(okhttp3.Request.Builder builder) {
    }

    protected long getFlags() {
        return 0;
    }

    public final Flags getConfig() {
        // Built once; a null from createDefaultConfig falls back to Flags.EMPTY.
        if (this.config == null) {
            this.config = createDefaultConfig();
            if (this.config == null) {
                this.config = Flags.EMPTY;
            }
        }
        return this.config;
    }

    protected Flags createDefaultConfig() {
        return Flags.EMPTY;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // listener is used without a null check, so setListener must run first.
        listener.markRequestSent();
        try {
            return chain.proceed(chain.request());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
