/*
 * Turns a base URL into a GET request URL by adding subclass-supplied query parameters; configure
 * fixes the method to GET, and fetchUrl merges getUrl with extraParams.
 */
package org.quaroro;

import app.request.BasicRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class ParamRequest extends BasicRequest {
    @Override
    public final void configure(Request.Builder builder) {
        builder.get();
    }

    /**
     * A null result leaves the URL unchanged.
     */
    protected abstract Map<String, String> extraParams();

    @Override
    public String fetchUrl() throws IOException {
        String url = getUrl();
        Map<String, String> params = extraParams();
        if (params != null) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            // HttpUrl.parse returns null for a URL it cannot parse, which is reported as an
            // IOException.
            if (httpUrl == null) {
                throw new IOException("Illegal url: " + url);
            }
            HttpUrl.Builder builder = httpUrl.newBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter appends, so a key already in the URL keeps its old value
                // alongside the new one.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            return builder.build().toString();
        } else {
            return url;
        }
    }
}
