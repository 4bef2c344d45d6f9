/*
 * Builds a POST body by deflating the subclass's raw bytes through a keyed stream and framing them
 * with a type byte, a length and a CRC32. Padding, an app header and subclass prefix and suffix
 * hooks are optional. writeBody either builds this frame afresh or replays the bytes that prepare
 * precomputed. prepare fills that buffer and fixes contentLength, which otherwise stays -1.
 */
package app.request;

import android.content.Context;

import app.error.RequestBodyException;
import core.pkg.AppVersionCode;
import app.transport.KeyedOutputStream;
import app.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okio.BufferedSink;
import okio.Okio;

import org.quaroro.NetClient;
import org.quaroro.RequestListener;

public abstract class BodyRequest extends AbstractRequest {

    private ByteArrayOutputStream bodyBuffer;
    private long contentLength = -1;
    private final Context context;
    private final String tag;
    /**
     * True while prepare fills bodyBuffer, which forces writeBody to build instead of replaying.
     */
    boolean buffering;

    protected abstract byte[] getRawBody() throws RequestBodyException;

    public abstract byte getKey();

    public abstract byte getType();

    public BodyRequest(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    protected boolean needsPadding() {
        return false;
    }

    protected boolean shouldPrecompute() {
        return false;
    }

    protected boolean shouldWriteHeader() {
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    // CRC32 of the package name followed by the app version code
    private void writeHeader(BufferedSink sink) {
        // Adds 8 bytes; an IOException from the sink is swallowed here.
        try {
            CRC32 crc32 = new CRC32();
            crc32.update(getContext().getPackageName().getBytes());
            sink.writeInt((int) crc32.getValue());
            sink.writeInt(AppVersionCode.get(getContext()));
        } catch (IOException unused) {
        }
    }

    private byte[] deflate() throws RequestBodyException {
        // Exceptions from getRawBody propagate; only failures while writing below turn into a null
        // return.
        byte[] rawBody = getRawBody();
        byte key = getKey();
        // Level 9 with nowrap set gives raw deflate data with no zlib header or trailer.
        Deflater deflater = new Deflater(9, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The keyed stream sits under the deflater, so the key is applied to the compressed bytes,
        // and the CRC is then taken over those keyed bytes.
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(new KeyedOutputStream(byteArrayOutputStream, key), deflater);
        try {
            deflaterOutputStream.write(rawBody);
            deflaterOutputStream.flush();
            deflaterOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception unused) {
            return null;
        } finally {
            StreamUtils.closeQuietly(deflaterOutputStream);
            deflater.end();
        }
    }

    protected void writePrefix(BufferedSink sink) throws IOException {
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeBody(BufferedSink sink) throws IOException {
        // Builds fresh unless prepare left a finished buffer to replay.
        if (this.buffering || this.bodyBuffer == null) {
            byte[] deflated = deflate();
            if (deflated == null) {
                throw new RequestBodyException("buildBody is null");
            }
            CRC32 crc32 = new CRC32();
            crc32.update(deflated);
            int value = (int) crc32.getValue();
            // type, optional padding, body length, body CRC32, optional header, then the deflated body
            writePrefix(sink);
            sink.writeByte(getType());
            if (needsPadding()) {
                sink.writeByte(0);
            }
            // For example, with padding and header, 100 deflated bytes give 1+1+4+4+8+100 = 118
            // bytes before any prefix or suffix.
            sink.writeInt(deflated.length);
            sink.writeInt(value);

            if (shouldWriteHeader()) {
                writeHeader(sink);
            }
            writeSuffix(sink);

            sink.write(deflated);

            // Bytes currently held in the sink's buffer, reported to the client's listener as the
            // staged size.
            long written = sink.getBuffer().size();

            NetClient client = getHandler();

            if (client != null) {
                RequestListener listener = client.getCallbackListener();

                if (listener != null) {
                    // getHttpUrl can throw IOException at this point, before the flush.
                    listener.onStage(getHttpUrl().toString(), written);
                }
            }

            // In prepare this flush moves the frame into bodyBuffer before its size is read;
            // without it contentLength would miss buffered bytes.
            sink.flush();
            return;
        }

        // Replays the precomputed bytes unchanged; no deflating or CRC runs again.
        this.bodyBuffer.writeTo(sink.outputStream());

    }

    protected void writeSuffix(BufferedSink sink) {
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public long getContentLength() {
        return this.contentLength;
    }

    @Override
    public void prepare() throws IOException {
        if (shouldPrecompute()) {
            this.buffering = true;
            this.bodyBuffer = new ByteArrayOutputStream();
            // The sink writes into bodyBuffer, and because buffering is true, writeBody builds the
            // frame rather than replaying it.
            BufferedSink sink = Okio.buffer(Okio.sink(this.bodyBuffer));
            // Any IOException, CancelledException included, goes to the caller; no partial
            // buffer is kept to be replayed.
            try {
                writeBody(sink);
            } catch (IOException e) {
                // With the buffer dropped, a later writeBody builds the body afresh.
                this.bodyBuffer = null;
                throw e;
            }
            this.buffering = false;
            // contentLength is the full frame size, prefix and suffix included.
            this.contentLength = this.bodyBuffer.size();
        }
    }
}
