// Facade over okhttp3.Headers.
package d;

import okhttp3.Headers;

public final class s {
    private final Headers h;

    s(Headers h) {
        this.h = h;
    }

    public String a(String name) {
        return h.get(name);
    }
}
