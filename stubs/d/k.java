// Facade over okhttp3.ConnectionSpec.
package d;

import okhttp3.ConnectionSpec;

public final class k {
    public static final k c = new k(ConnectionSpec.CLEARTEXT);

    final ConnectionSpec s;

    private k(ConnectionSpec s) {
        this.s = s;
    }
}
