/*
 * Request that sends a POST body through a RequestMonitor built around itself and uses getUrl as
 * its URL source; subclasses supply the content type and body bytes.
 */
package app.request;

import app.transport.RequestMonitor;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

import org.quaroro.RequestRecord;

public abstract class AbstractRequest extends BasicRequest {
    private final RequestMonitor helper = new RequestMonitor(this);

    @Override
    protected final String fetchUrl() {
        return getUrl();
    }

    public abstract MediaType contentType();

    public abstract void writeBody(BufferedSink sink) throws IOException;

    @Override
    public final void configure(okhttp3.Request.Builder builder) {
        builder.post(this.helper);
    }

    @Override
    public void setListener(RequestRecord requestRecord) {
        // The record also goes to the monitor, so both see the same listener.
        super.setListener(requestRecord);
        this.helper.setRecord(requestRecord);
    }

    /**
     * -1 unless a subclass overrides it, as BodyRequest does after precomputing its body.
     */
    public long getContentLength() {
        return -1;
    }

    @Override
    public void prepare() throws IOException {
    }
}
