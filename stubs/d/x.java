// Facade over okhttp3.OkHttpClient.
package d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.OkHttpClient;

public class x {
    private final OkHttpClient c;

    x(OkHttpClient c) {
        this.c = c;
    }

    public a_2 A() {
        return new a_2(c.newBuilder());
    }

    public e_2 a(aa request) {
        return new e_2(c.newCall(request.r));
    }

    public o l() {
        return c.dns()::lookup;
    }

    /** Facade over okhttp3.OkHttpClient.Builder. */
    public static final class a_2 {
        private final OkHttpClient.Builder b;

        public a_2() {
            this(new OkHttpClient.Builder());
        }

        a_2(OkHttpClient.Builder b) {
            this.b = b;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            b.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            b.readTimeout(timeout, unit);
            return this;
        }

        public a_2 c(long timeout, TimeUnit unit) {
            b.writeTimeout(timeout, unit);
            return this;
        }

        public a_2 a(boolean retry) {
            b.retryOnConnectionFailure(retry);
            return this;
        }

        public a_2 b(boolean follow) {
            b.followRedirects(follow);
            return this;
        }

        public a_2 a(HostnameVerifier verifier) {
            b.hostnameVerifier(verifier);
            return this;
        }

        public a_2 b(List<k> specs) {
            List<okhttp3.ConnectionSpec> list = new ArrayList<>();
            for (k spec : specs) {
                list.add(spec.s);
            }
            b.connectionSpecs(list);
            return this;
        }

        /** Adds a network interceptor, whose chain has the connection. */
        public a_2 a(u interceptor) {
            b.addNetworkInterceptor(chain -> interceptor.intercept(new u.a_2(chain)).r);
            return this;
        }

        public a_2 a(o dns) {
            b.dns(dns::a);
            return this;
        }

        public x a() {
            return new x(b.build());
        }
    }
}
