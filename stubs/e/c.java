// Facade over okio.Buffer.
package e;

import okio.Buffer;

public final class c {
    private final Buffer b;

    c(Buffer b) {
        this.b = b;
    }

    public long b() {
        return b.size();
    }
}
