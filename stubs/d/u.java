// Facade over okhttp3.Interceptor.
package d;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;

public interface u {
    ac intercept(a_2 chain) throws IOException;

    /** Facade over okhttp3.Interceptor.Chain. */
    final class a_2 {
        private final Interceptor.Chain c;

        a_2(Interceptor.Chain c) {
            this.c = c;
        }

        public aa a() {
            return new aa(c.request());
        }

        public ac a(aa request) throws IOException {
            return new ac(c.proceed(request.r));
        }

        public i b() {
            Connection connection = c.connection();
            return connection == null ? null : new i(connection);
        }
    }
}
