/*
 * Turns an OkHttp response into a Result by reading a framed, checksummed body and decoding it
 * with the subclass's decode. parse sends successful responses to parseResponse. That method reads
 * a type byte, a length and a CRC32, then pulls exactly that many bytes and records the transfer
 * speed. On a checksum match it hands the bytes to parseBytes, which unkeys them with the
 * BodyRequest's key and wraps them in a ByteBuffer for decode. The request given through
 * setRequest must be a BodyRequest whose type and key match what the server sent.
 */
package app.parser;

import android.content.Context;

import app.network.PerformanceUtil;
import app.request.BodyRequest;
import app.transport.KeyedInputStream;
import app.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import okhttp3.Response;
import okio.BufferedSource;

import org.quaroro.Result;

public abstract class FlatBufferParser<T> extends AbstractParser<T> {
    private Context context;
    private String logTag;





    public FlatBufferParser(Context context) {
        this.context = context;
    }

    /**
     * Hook run before the type byte is read, letting a subclass consume or check leading bytes of
     * the stream.
     */
    protected void prepareSource(BufferedSource source) throws IOException {
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Return null when the bytes cannot be decoded; parseBytes then yields error -3.
     */
    protected abstract T decode(ByteBuffer byteBuffer);

    @Override
    protected void onTagSet(String tag) {
        this.logTag = "Zeus.FlatBufferParser." + tag;
    }

    /**
     * Results made here carry -3 or the decoded value with no HTTP code; parseResponse fills
     * httpCode in afterward.
     */
    private Result<T> parseBytes(byte[] body) {
        Result<T> result;
        byte key = ((BodyRequest) getRequest()).getKey();
        KeyedInputStream input = new KeyedInputStream(new ByteArrayInputStream(body), key);
        try {
            T decoded = decode(ByteBuffer.wrap(StreamUtils.readFully(input)));
            if (decoded != null) {
                result = new Result<>(decoded);
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            } else {
                result = new Result<>(-3);
                try {
                    input.close();
                } catch (IOException ignored) {
                }

            }
        } catch (Exception e) {
            result = new Result<>(-3);
            try {
                input.close();
            } catch (IOException ignored) {
            }
        } catch (Throwable th) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            // Errors that are not Exceptions still close the stream and are then rethrown
            // unchanged.
            throw th;
        }

        return result;
    }


    /**
     * Reads in chunks of at most 8192 bytes. For example, length 20000 gives two passes of 8192
     * and one of 3616, and length 0 returns an empty array.
     */
    private static byte[] readBytes(BufferedSource source, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Illegal length:" + length);
        }
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            // The last pass shrinks the array because source.readFully is handed the whole chunk.
            if (count != chunk.length) {
                chunk = new byte[count];
            }
            source.readFully(chunk);
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    private Result<T> parseResponse(Response response) {
        // Starts as -3 with the HTTP code, so a type mismatch, a bad checksum or any exception
        // below returns exactly this.
        Result<T> result = new Result<>(-3, response.code());
        BufferedSource source = response.body().source();
        try {
            prepareSource(source);
            byte type = source.readByte();
            BodyRequest bodyRequest = (BodyRequest) getRequest();
            if (type == bodyRequest.getType()) {
                int length = source.readInt();
                long checksum = source.readInt();
                byte[] body = readBytes(source, length);
                // Elapsed time since the response arrived, floored at 1 ms so the division below
                // never divides by zero.
                long max = Math.max(System.currentTimeMillis() - response.receivedResponseAtMillis(), 1L);
                // transfer rate, counting the 9 header bytes
                int speed = (int) ((body.length + 9) * 1.0F / max);
                closeQuietly(response);
                PerformanceUtil.updatePerformanceRecords(bodyRequest.getContext(), bodyRequest.getHttpUrl().toString(), speed);
                CRC32 crc32 = new CRC32();
                crc32.update(body);
                // Both sides compare as signed 32-bit values, because checksum holds the int read
                // from the stream, sign-extended to long.
                if (((int) crc32.getValue()) == checksum) {
                    result = parseBytes(body);
                    result.httpCode = response.code();
                }
            }

        } catch (Exception ignored) {
        }

        return result;
    }

    @Override
    public final Result<T> parse(Response response) {
        // -2 when response.isSuccessful() is false; the body is then never read.
        return response.isSuccessful() ? parseResponse(response) : new Result<>(-2, response.code());
    }
}
