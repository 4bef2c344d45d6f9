// Stand-in for the app's backend: an HTTP server on 127.0.0.1 (URL host localhost) and a free port.
// It reads the request frame (type byte, int length, int CRC32 of the body, the body raw-deflated
// and keyed with the server's key) and answers 200 with a frame of the same type byte, int length,
// int CRC32 and the inflated payload keyed again; 400 on a bad frame.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class EchoBackend implements Closeable {
    private final HttpServer server;
    private final byte key;

    private EchoBackend(byte key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static EchoBackend start(byte key) throws IOException {
        return new EchoBackend(key);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            reply = echo(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, reply.length);
        } catch (RuntimeException | DataFormatException e) {
            reply = new byte[0];
            exchange.sendResponseHeaders(400, -1);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] echo(byte[] frame) throws DataFormatException {
        ByteBuffer in = ByteBuffer.wrap(frame);
        byte type = in.get();
        int length = in.getInt();
        int crc = in.getInt();
        if (length != in.remaining()) {
            throw new IllegalArgumentException("length " + length + ", body " + in.remaining());
        }
        byte[] body = new byte[length];
        in.get(body);
        if (crc(body) != crc) {
            throw new IllegalArgumentException("bad CRC32");
        }
        Inflater inflater = new Inflater(true);
        inflater.setInput(keyed(body));
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("truncated deflate stream");
            }
            payload.write(buffer, 0, n);
        }
        inflater.end();
        byte[] echoed = keyed(payload.toByteArray());
        return ByteBuffer.allocate(9 + echoed.length).put(type).putInt(echoed.length).putInt(crc(echoed)).put(echoed).array();
    }

    private byte[] keyed(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ key);
        }
        return out;
    }

    private static int crc(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return (int) crc32.getValue();
    }
}
