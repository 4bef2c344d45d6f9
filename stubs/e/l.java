// Facade over okio.Okio.
package e;

import java.io.OutputStream;

import okio.Okio;
import okio.Sink;

public final class l {
    private l() {
    }

    public static Sink a(OutputStream out) {
        return Okio.sink(out);
    }

    public static d_2 a(Sink sink) {
        return new d_2(Okio.buffer(sink));
    }
}
