// Facade over okhttp3.CacheControl.
package d;

import okhttp3.CacheControl;

public final class d_2 {
    public static final d_2 a = new d_2(CacheControl.FORCE_NETWORK);

    final CacheControl c;

    private d_2(CacheControl c) {
        this.c = c;
    }
}
