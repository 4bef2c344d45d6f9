// Facade over okhttp3.Response.
package d;

import okhttp3.Response;

public final class ac {
    final Response r;

    ac(Response r) {
        this.r = r;
    }

    public aa a() {
        return new aa(r.request());
    }

    public int c() {
        return r.code();
    }

    public boolean d() {
        return r.isSuccessful();
    }

    public s g() {
        return new s(r.headers());
    }

    public ad h() {
        return r.body() == null ? null : new ad(r.body());
    }

    public long n() {
        return r.sentRequestAtMillis();
    }

    public long o() {
        return r.receivedResponseAtMillis();
    }

    public void close() {
        r.close();
    }
}
