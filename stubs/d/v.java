// Facade over okhttp3.MediaType.
package d;

import okhttp3.MediaType;

public final class v {
    final MediaType m;

    private v(MediaType m) {
        this.m = m;
    }

    /** null when the text is no media type. */
    public static v a(String type) {
        MediaType m = MediaType.parse(type);
        return m == null ? null : new v(m);
    }
}
