package app.request;

import android.content.Context;

import d.aa;
import d.t;
import d.u;

import java.io.IOException;

import org.quaroro.NetClient;
import org.quaroro.RequestRecord;

/**
 * Every request also implements u; BasicRequest supplies its intercept.
 */
public interface Request extends u {
    String getUrl();

    void initialize(Context context, aa.a_2 builder);

    void configure(aa.a_2 builder);

    void setHandler(NetClient client);

    void setListener(RequestRecord requestRecord);

    String getTag();

    void prepare() throws IOException;

    t getHttpUrl() throws IOException;

    /**
     * detach clears the flag that initialize sets; isAttached reports it.
     */
    void detach();

    boolean isAttached();

    String getExtraInfo();

}
