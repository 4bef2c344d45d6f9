// Facade over okhttp3.Call.
package d;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class e_2 {
    private final Call c;

    e_2(Call c) {
        this.c = c;
    }

    public ac b() throws IOException {
        return new ac(c.execute());
    }

    public void a(f callback) {
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e_2.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(e_2.this, new ac(response));
            }
        });
    }

    public aa a() {
        return new aa(c.request());
    }
}
