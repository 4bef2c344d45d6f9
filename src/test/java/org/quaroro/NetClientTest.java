/*
 * NetClient is driven end to end against two local servers. EchoBackend accepts only frames keyed
 * with KEY and echoes their payload; a MockWebServer serves canned replies and records what was
 * sent. Req is a NetworkRequest whose public fields switch precomputing, padding, the header,
 * flags and a failing body, and client wraps it with a parser that reads the reply payload as
 * UTF-8. The listener added in setUp collects each RequestRecord into records, so tests can check
 * status tag, host and addresses after a call. Codes seen: 0 success, -1 unusable URL or body, -2
 * HTTP error, -3 bad reply frame.
 */
package org.quaroro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;

import app.error.RequestBodyException;
import app.header.FieldWriter;
import app.parser.AbstractParser;
import app.parser.FlatBufferParser;
import app.request.NetworkRequest;
import backend.EchoBackend;
import core.pkg.AppVersionCode;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    /**
     * KEY goes both to EchoBackend and to Req.getKey, so the backend can undo the client's keying;
     * TYPE is the byte each frame starts with.
     */
    static final byte KEY = 0x5A, TYPE = 7;
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue, so tests can wait with poll for records that are added from another
     * thread.
     */
    BlockingQueue<RequestRecord> records = new LinkedBlockingQueue<>();
    EchoBackend backend;
    MockWebServer mock = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // A fresh backend on a free loopback port for each test; tearDown stops it and the mock
        // server.
        backend = EchoBackend.start(KEY);
        NetClient.addListener(records::add);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
        mock.shutdown();
    }

    class Req extends NetworkRequest {
        String url;
        /**
         * Each field drives one hook below, so a test changes behaviour by setting fields before
         * it builds the client.
         */
        boolean precompute, pad, header, failBody;
        long flags;

        Req(String url) {
            super(ctx);
            this.url = url;
        }

        public String getUrl() { return url; }
        protected byte[] getRawBody() throws RequestBodyException {
            // Lets errorPaths check that a body failure reaches the caller as this exception.
            if (failBody) throw new RequestBodyException("no body");
            return "hello".getBytes();
        }
        public byte getKey() { return KEY; }
        public byte getType() { return TYPE; }
        protected boolean shouldPrecompute() { return precompute; }
        protected boolean needsPadding() { return pad; }
        protected boolean shouldWriteHeader() { return header; }
        protected long getFlags() { return flags; }
        /**
         * The identity getters all answer null, so only the URL, body, key, type and the switches
         * shape what is sent.
         */
        public List<String> getHosts(Context c) { return null; }
        public String getNetworkOperator(Context c) { return null; }
        public String getDeviceId(Context c) { return null; }
        public String getPlatform(Context c) { return null; }
        public byte[] buildPayload() { return null; }
        public String getAppId() { return null; }
        public String getChannel() { return null; }
        public String getOsVersion() { return null; }
        public String getVersionName() { return null; }
    }

    NetClient<String> client(Req req) {
        return client(req, null);
    }

    /**
     * A null customizer leaves the HTTP client as built; errorPaths passes one that adds an OkHttp
     * EventListener to the builder.
     */
    NetClient<String> client(Req req, Customizer customizer) {
        return new NetClient<>(ctx, req, new FlatBufferParser<String>(ctx) {
            // Turns the reply payload into text, so the body "hello" echoed by the backend yields
            // data "hello".
            protected String decode(ByteBuffer b) { return UTF_8.decode(b).toString(); }
        }, false, customizer);
    }

    Req mocked(MockResponse response) {
        // MockWebServer serves replies in enqueue order, so each Req made here should be sent
        // once, in the order the Reqs were made.
        mock.enqueue(response);
        return new Req(mock.url("/m").toString());
    }

    static MockResponse frame(int type, int crcDelta) {
        byte[] p = "hi".getBytes();
        CRC32 crc = new CRC32();
        crc.update(p);
        // Frame is a type byte, an int length of 2, an int CRC32 of "hi" plus crcDelta, then the
        // raw bytes: 11 bytes in all. A crcDelta of 1 breaks the checksum; a type other than TYPE
        // breaks the type match.
        return new MockResponse().setBody(new Buffer().writeByte(type).writeInt(p.length).writeInt((int) crc.getValue() + crcDelta).write(p));
    }

    @Test
    public void executeEchoesAndRecordsOnce() throws Exception {
        String url = backend.url() + "n1";
        Result<String> result = client(new Req(url + "?q=1")).execute();
        assertEquals(0, result.code);
        assertEquals(200, result.httpCode);
        assertEquals("hello", result.data);
        // Exactly one record per execute, and it is queued before execute returns, since size is
        // read without waiting.
        assertEquals(1, records.size());
        RequestRecord record = records.take();
        // The status tag joins the code and the HTTP status with an underscore: 0 and 200 give
        // "0_200".
        assertEquals("0_200", record.getStatusTag());
        // The host kept is the URL without its "?q=1" query.
        assertEquals(url, record.getHost());
        Field addresses = RequestRecord.class.getDeclaredField("addresses");
        addresses.setAccessible(true);
        // localhost resolves to the loopback address the backend binds, so that is the only
        // address recorded.
        assertEquals(List.of(InetAddress.getLoopbackAddress()), addresses.get(record));
    }

    Object start(Req req) throws Exception {
        // Completes with the data on success or with the exception on error, so one wait serves
        // both paths; get gives up after 10 s.
        CompletableFuture<Object> got = new CompletableFuture<>();
        client(req).start(new Callback<String>() {
            public void onSuccess(Result<String> r) { got.complete(r.data); }
            public void onError(Exception e) { got.complete(e); }
        });
        return got.get(10, SECONDS);
    }

    @Test
    public void startCallsBackOnSuccessAndOnError() throws Exception {
        assertEquals("hello", start(new Req(backend.url())));
        // poll waits up to 10 s, since in the asynchronous path the test has no other point at
        // which the record is known to be queued.
        assertEquals("0_200", records.poll(10, SECONDS).getStatusTag());
        // A 500 reply reaches onError as a ResponseException and is recorded with code -2.
        assertTrue(start(mocked(new MockResponse().setResponseCode(500))) instanceof ResponseException);
        assertEquals("-2_500", records.poll(10, SECONDS).getStatusTag());
    }

    @Test
    public void paramRequestSendsGetWithExtraParams() throws Exception {
        mock.enqueue(new MockResponse());
        ParamRequest req = new ParamRequest() {
            public String getUrl() { return mock.url("/p?a=1").toString(); }
            public String getTag() { return "p"; }
            // Extra params are appended to the query already in the URL: "/p?a=1" plus b=2 gives
            // "/p?a=1&b=2", sent with GET.
            protected Map<String, String> extraParams() { return Map.of("b", "2"); }
        };
        new NetClient<>(ctx, req, new AbstractParser<Object>() {
            // The parser ignores the reply, so only the request the server saw is checked.
            public Result<Object> parse(Response r) { return new Result<>(0); }
        }).execute();
        RecordedRequest sent = mock.takeRequest();
        assertEquals("GET", sent.getMethod());
        assertEquals("/p?a=1&b=2", sent.getPath());
    }

    @Test
    public void precomputedFrameWithPaddingAndHeader() throws Exception {
        Req req = mocked(new MockResponse());
        req.precompute = req.pad = req.header = true;
        NetClient<String> client = client(req);
        String[] stage = new String[1];
        client.setCallbackListener(new NoopListener() {
            // onStage reports a URL and a byte count; the test expects the count to be the full
            // length of the sent body.
            public void onStage(String url, long bytes) { stage[0] = url + " " + bytes; }
        });
        client.execute();
        RecordedRequest sent = mock.takeRequest();
        ByteBuffer body = ByteBuffer.wrap(sent.getBody().readByteArray());
        // With precompute the body length is known in advance, so Content-Length is set and equals
        // the bytes received.
        assertEquals(String.valueOf(body.limit()), sent.getHeader("Content-Length"));
        assertEquals(req.url + " " + body.limit(), stage[0]);
        CRC32 pkg = new CRC32();
        pkg.update(ctx.getPackageName().getBytes());
        // The header is read in order: TYPE, a byte 0, the length int, one int not checked here,
        // the CRC32 of the package name, and the app version code.
        assertEquals(TYPE, body.get());
        assertEquals(0, body.get());
        // The header takes 1+1+4+4+4+4 = 18 bytes, so the length int counts what follows it; a
        // 60-byte body would carry 42.
        assertEquals(body.limit() - 18, body.getInt());
        body.getInt();
        // CRC32 gives an unsigned 32-bit value as a long; the int cast keeps its low 32 bits, as
        // the frame stores them.
        assertEquals((int) pkg.getValue(), body.getInt());
        assertEquals(AppVersionCode.get(ctx), body.getInt());
    }

    @Test
    public void networkRequestKeepsLocalAddress() throws Exception {
        Req req = mocked(new MockResponse());
        client(req).execute();
        // After execute the request holds the loopback host address, matching the local server it
        // reached.
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), req.getIp());
    }

    @Test
    public void flagBit0AddsDeviceHeaders() throws Exception {
        Req req = mocked(new MockResponse());
        // Only bit 0 is set, and that alone makes NetClient add the device model and app version
        // headers.
        req.flags = 1;
        client(req).execute();
        RecordedRequest sent = mock.takeRequest();
        assertEquals(Build.MODEL, sent.getHeader("X-Device-Model"));
        assertEquals(String.valueOf(AppVersionCode.get(ctx)), sent.getHeader("X-App-Version"));
    }

    @Test
    public void fieldWriterWritesFourSlotsInOrder() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // writeAll returns the table offset, which finish makes the root of the buffer.
        builder.finish(FieldWriter.writeAll(builder, 11, 22, 33, 44));
        ByteBuffer buf = builder.dataBuffer();
        int[] got = new int[4];
        // An instance initializer on an anonymous Table subclass gives the test access to Table's
        // protected helpers.
        new Table() {{
            // The int at the buffer position is the root offset relative to that position; adding
            // the position gives the table's absolute index for __reset.
            __reset(buf.getInt(buf.position()) + buf.position(), buf);
            for (int slot = 0; slot < 4; slot++) {
                // Vtable entries start at byte 4, after the vtable and table sizes, and take two
                // bytes each, so slots 0 to 3 sit at 4, 6, 8 and 10; __offset gives each field's
                // place within the table.
                got[slot] = bb.getInt(bb_pos + __offset(4 + 2 * slot));
            }
        }};
        assertArrayEquals(new int[] {11, 22, 33, 44}, got);
    }

    @Test
    public void errorPaths() throws Exception {
        // A wrong checksum and a wrong type byte both give -3, the code for a reply frame that
        // fails its checks.
        assertEquals(-3, client(mocked(frame(TYPE, 1))).execute().code);
        assertEquals(-3, client(mocked(frame(TYPE + 1, 0))).execute().code);
        // An empty URL and an unparsable one both fail with code -1 and keep the error.
        for (String url : new String[] {"", "not a url"}) {
            Result<String> result = client(new Req(url)).execute();
            assertEquals(-1, result.code);
            assertNotNull(result.error);
        }
        // An error reply is closed: OkHttp ends the call only once its body is closed.
        CompletableFuture<Boolean> ended = new CompletableFuture<>();
        Req missing = mocked(new MockResponse().setResponseCode(404).setBody("missing"));
        // A 404 gives code -2; the customizer hooks callEnd to show that the call ended.
        assertEquals(-2, client(missing, builder -> builder.eventListener(new EventListener() {
            public void callEnd(Call call) { ended.complete(true); }
        })).execute().code);
        assertTrue(ended.get(10, SECONDS));
        // A body that fails to build while precomputed reaches the caller and is never sent.
        Req failing = mocked(new MockResponse());
        failing.precompute = failing.failBody = true;
        // The request count is taken first, so an unchanged count afterwards shows that nothing
        // was sent.
        int sent = mock.getRequestCount();
        Result<String> result = client(failing).execute();
        assertEquals(-1, result.code);
        // The body's own exception is kept as the error, not wrapped.
        assertTrue(result.error instanceof RequestBodyException);
        assertEquals(sent, mock.getRequestCount());
    }
}
