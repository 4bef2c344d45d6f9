// Facade over okhttp3.Callback.
package d;

import java.io.IOException;

public interface f {
    void onFailure(e_2 call, IOException e);

    void onResponse(e_2 call, ac response) throws IOException;
}
