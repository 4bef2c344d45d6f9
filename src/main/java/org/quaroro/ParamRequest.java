package org.quaroro;

import app.request.BasicRequest;

import d.aa;
import d.t;

import java.io.IOException;
import java.util.Map;

public abstract class ParamRequest extends BasicRequest {
    @Override
    public final void configure(aa.a_2 builder) {
        builder.a();
    }

    protected abstract Map<String, String> extraParams();

    @Override
    public String fetchUrl() throws IOException {
        String url = getUrl();
        Map<String, String> params = extraParams();
        if (params != null) {
            t httpUrl = t.e(url);
            if (httpUrl == null) {
                throw new IOException("Illegal url: " + url);
            }
            t.a_2 builder = httpUrl.o();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }

            return builder.c().toString();
        } else {
            return url;
        }
    }
}
