// Facade over okhttp3.RequestBody: the request builder hands it on as one.
package d;

import java.io.IOException;

public abstract class ab {
    public abstract v contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(e.d_2 sink) throws IOException;
}
