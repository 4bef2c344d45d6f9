/*
 * Contract for a request: it fills an OkHttp builder through initialize and configure, may do
 * failing work in prepare, and exposes its URL, tag, handler, listener and attach state.
 */
package app.request;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import org.quaroro.NetClient;
import org.quaroro.RequestRecord;

/**
 * Every request is also an OkHttp Interceptor; BasicRequest supplies its intercept.
 */
public interface Request extends Interceptor {
    String getUrl();

    void initialize(Context context, okhttp3.Request.Builder builder);

    void configure(okhttp3.Request.Builder builder);

    void setHandler(NetClient client);

    void setListener(RequestRecord requestRecord);

    String getTag();

    void prepare() throws IOException;

    HttpUrl getHttpUrl() throws IOException;

    void detach();

    boolean isAttached();

    String getExtraInfo();

}
