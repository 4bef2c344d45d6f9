/*
 * Runs as a test but asserts nothing: every result is printed, so it fails only on an exception.
 * The stats query id is polled until set, and the single request goes to a local EchoBackend that
 * the try block closes afterwards, while a NetClient listener captures the request's record.
 */
package app;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;

import app.parser.FlatBufferParser;
import app.request.BodyRequest;
import backend.EchoBackend;

import com.adjust.sdk.Adjust;

import core.update.UpdateManager;

import io.branch.referral.Branch;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.homeplanet.util.Identity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.milevio.StatsFacade;
import org.quaroro.NetClient;
import org.quaroro.RequestRecord;
import org.quaroro.Result;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command, not part of the test suite: Robolectric starts the app from the
 * manifest, this prints what each SDK was set going with, then sends one request through
 * NetClient to the stubs/ backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * One byte shared by EchoBackend.start and Hello.getKey, so client and backend use the same
     * key.
     */
    private static final byte KEY = 0x2C;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        Branch branch = Branch.b();
        System.out.println("Branch: instance " + (branch != null) + ", metadata " + branch.requestMetadata);
        System.out.println("Adjust: token " + Adjust.config.appToken + ", environment " + Adjust.config.environment
                + ", session parameters " + Adjust.SESSION_PARAMETERS);
        com.miralor.UpdateConfig config = ReflectionHelpers.getField(UpdateManager.getInstance(), "config");
        // Read by reflection since config is private; printing its class shows which UpdateConfig
        // subclass the app installed.
        System.out.println("Update manager: config " + config.getClass().getName() + ", official URL " + config.getOfficialUrl());
        String queryId = null;
        // Polls every 10 ms for at most 500 tries, about 5 seconds, and stops at the first
        // non-null id; if none arrives, null is printed.
        for (int i = 0; i < 500 && queryId == null; i++) {
            Thread.sleep(10);
            queryId = StatsFacade.getQueryId(context, null, null);
        }
        System.out.println("Shumeng: query id " + queryId + " (install id " + Identity.getId(context) + ")");

        try (EchoBackend backend = EchoBackend.start(KEY)) {
            BlockingQueue<RequestRecord> records = new LinkedBlockingQueue<>();
            // Each RequestRecord is queued, so take below blocks until NetClient has recorded the
            // request.
            NetClient.addListener(records::add);
            // Hello gives the backend's URL and a fixed body; the anonymous FlatBufferParser turns
            // the buffer it is handed into a UTF-8 string.
            Result<String> result = new NetClient<>(context, new Hello(context, backend.url()), new FlatBufferParser<String>(context) {
                @Override
                protected String decode(ByteBuffer buffer) {
                    return UTF_8.decode(buffer).toString();
                }
            }).execute();
            System.out.println("NetClient: code " + result.code + ", http " + result.httpCode + ", reply \"" + result.data
                    + "\", status tag " + records.take().getStatusTag());
        }
    }

    /**
     * Minimal BodyRequest: only the URL comes from the backend at run time, while body, key and
     * type are constants.
     */
    private static final class Hello extends BodyRequest {
        private final String url;

        Hello(Context context, String url) {
            super(context, "start");
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        protected byte[] getRawBody() {
            return "hello from the start".getBytes(UTF_8);
        }

        @Override
        public byte getKey() {
            return KEY;
        }

        @Override
        public byte getType() {
            return 1;
        }
    }
}
