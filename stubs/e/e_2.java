// Facade over okio.BufferedSource.
package e;

import java.io.IOException;

import okio.BufferedSource;

public final class e_2 {
    private final BufferedSource s;

    public e_2(BufferedSource s) {
        this.s = s;
    }

    public byte i() throws IOException {
        return s.readByte();
    }

    public int k() throws IOException {
        return s.readInt();
    }

    public void b(byte[] bytes) throws IOException {
        s.readFully(bytes);
    }
}
