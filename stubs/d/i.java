// Facade over okhttp3.Connection.
package d;

import java.net.Socket;

import okhttp3.Connection;

public final class i {
    private final Connection c;

    i(Connection c) {
        this.c = c;
    }

    public Socket a() {
        return c.socket();
    }
}
