// Facade over okhttp3.Request.
package d;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

public final class aa {
    final Request r;

    aa(Request r) {
        this.r = r;
    }

    public ab d() {
        return r.tag(ab.class);
    }

    /** Facade over okhttp3.Request.Builder. */
    public static final class a_2 {
        private final Request.Builder b = new Request.Builder();

        public a_2 a(t url) {
            b.url(url.u);
            return this;
        }

        public a_2 a(d_2 cacheControl) {
            b.cacheControl(cacheControl.c);
            return this;
        }

        public a_2 a(ab body) {
            b.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    v type = body.contentType();
                    return type == null ? null : type.m;
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(new e.d_2(sink));
                }
            }).tag(ab.class, body);
            return this;
        }

        public a_2 a() {
            b.get();
            return this;
        }

        public a_2 b(String name) {
            b.removeHeader(name);
            return this;
        }

        public a_2 b(String name, String value) {
            b.addHeader(name, value);
            return this;
        }

        public aa c() {
            return new aa(b.build());
        }
    }
}
