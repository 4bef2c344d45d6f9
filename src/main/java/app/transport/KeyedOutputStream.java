/*
 * Encodes a stream by XORing each written byte with a fixed key, the counterpart of
 * KeyedInputStream.
 */
package app.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** XORs every byte written with the one-byte key (the wire protocol's encoding). */
public class KeyedOutputStream extends FilterOutputStream {
    private final byte key;

    public KeyedOutputStream(OutputStream out, byte key) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int b) throws IOException {
        // FilterOutputStream routes array writes through write(int) one byte at a time, so all
        // output passes here. Only the low 8 bits of b ^ key reach the stream.
        out.write(b ^ key);
    }
}
