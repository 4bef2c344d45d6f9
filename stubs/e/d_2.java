// Facade over okio.BufferedSink.
package e;

import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;

public final class d_2 {
    private final BufferedSink s;

    public d_2(BufferedSink s) {
        this.s = s;
    }

    public d_2 a(int b) throws IOException {
        s.writeByte(b);
        return this;
    }

    public d_2 c(int i) throws IOException {
        s.writeInt(i);
        return this;
    }

    public d_2 a(byte[] bytes) throws IOException {
        s.write(bytes);
        return this;
    }

    public c a() {
        return new c(s.getBuffer());
    }

    public void flush() throws IOException {
        s.flush();
    }

    public OutputStream d() {
        return s.outputStream();
    }
}
