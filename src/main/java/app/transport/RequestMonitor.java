/*
 * Adapts an AbstractRequest to an OkHttp RequestBody. Content type, length and body writing are
 * delegated to the request, and the time spent writing the body is measured.
 */
package app.transport;

import android.os.SystemClock;

import app.request.AbstractRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.quaroro.RequestRecord;

/**
 * The body OkHttp writes: type, length and bytes come from the request; the time writing takes is
 * kept as the record's send time.
 */
public final class RequestMonitor extends RequestBody {
    private final AbstractRequest request;
    /**
     * Optional; it must be set before OkHttp writes the body for the send time to be recorded.
     */
    private RequestRecord record;

    public RequestMonitor(AbstractRequest request) {
        this.request = request;
    }

    public void setRecord(RequestRecord record) {
        this.record = record;
    }

    @Override
    public MediaType contentType() {
        return request.contentType();
    }

    @Override
    public long contentLength() {
        return request.getContentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measurement.
        long start = SystemClock.elapsedRealtime();
        request.writeBody(sink);
        // Only a write that completes is timed; if writeBody throws, the record keeps its old
        // value. Each call to writeTo overwrites the send time.
        if (record != null) {
            record.setSendTime(SystemClock.elapsedRealtime() - start);
        }
    }
}
