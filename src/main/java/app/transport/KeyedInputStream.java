/*
 * Decodes a stream by XORing each byte with a fixed key; XOR is its own inverse, so the same key
 * undoes the writer's encoding.
 */
package app.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** XORs every byte read with the one-byte key, undoing KeyedOutputStream. */
public class KeyedInputStream extends FilterInputStream {
    private final byte key;

    public KeyedInputStream(InputStream in, byte key) {
        super(in);
        this.key = key;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // -1 at end of stream passes through unchanged. The byte key is sign-extended, so the mask
        // is needed to keep the result in 0..255: 0x41 ^ (byte)0x80 is -63, and -63 & 0xFF is
        // 0xC1.
        return b < 0 ? b : (b ^ key) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // n is -1 at end of stream, so the loop then does nothing; only the bytes actually read
        // are decoded.
        for (int i = 0; i < n; i++) {
            b[off + i] ^= key;
        }
        return n;
    }
}
