// Facade over okhttp3.ResponseBody.
package d;

import okhttp3.ResponseBody;

public final class ad {
    private final ResponseBody b;

    ad(ResponseBody b) {
        this.b = b;
    }

    public e.e_2 source() {
        return new e.e_2(b.source());
    }

    public long contentLength() {
        return b.contentLength();
    }
}
