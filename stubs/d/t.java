// Facade over okhttp3.HttpUrl.
package d;

import okhttp3.HttpUrl;

public final class t {
    final HttpUrl u;

    t(HttpUrl u) {
        this.u = u;
    }

    /** null when the text is no http or https URL. */
    public static t e(String url) {
        HttpUrl u = HttpUrl.parse(url);
        return u == null ? null : new t(u);
    }

    public boolean c() {
        return u.isHttps();
    }

    public a_2 o() {
        return new a_2(u.newBuilder());
    }

    @Override
    public String toString() {
        return u.toString();
    }

    /** Facade over okhttp3.HttpUrl.Builder. */
    public static final class a_2 {
        private final HttpUrl.Builder b;

        a_2(HttpUrl.Builder b) {
            this.b = b;
        }

        public a_2 a(String scheme) {
            b.scheme(scheme);
            return this;
        }

        public a_2 a(String name, String value) {
            b.addQueryParameter(name, value);
            return this;
        }

        public t c() {
            return new t(b.build());
        }
    }
}
