/*
 * Runs one app.request.Request over OkHttp, either synchronously with execute or asynchronously
 * with start, and turns the response into a Result through a Parser. A shared base OkHttpClient is
 * built once. Each instance derives its own client from it, adding the request as a network
 * interceptor and a HostResolver that times DNS. A RequestRecord travels through every step,
 * gathering host, sizes, timings and a trace of step markers. Once a request ends, the record is
 * finished and handed to every registered RecordListener, unless its error is a
 * CancelledException.
 */
package org.quaroro;

import android.content.Context;
import android.os.SystemClock;

import app.dns.DnsSettings;
import app.dns.HostFilter;
import app.network.ConnectivityChecker;
import app.parser.Parser;
import app.request.Request;
import app.util.TimingReporter;
import app.util.UserAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetClient<T> {
    /**
     * Base client built on the first construction and reused; per-instance clients come from
     * newBuilder, so they share its connection pool and dispatcher.
     */
    private static OkHttpClient httpClient;
    /**
     * Shared by all instances; guarded by synchronizing on the list itself.
     */
    private static final List<RecordListener> listeners = new ArrayList<>();
    private final Context context;
    private boolean retry;
    private Parser<T> converter;
    private RequestRecord record;
    private Request request;
    private boolean cancelled;
    private OkHttpClient client;
    private RequestListener callbackListener;
    /**
     * Set by start; keeps the async callback that owns the current call.
     */
    private NetClient<T>.AsyncCallback task;

    public NetClient(final Context context, Request request, Parser<T> converter) {
        this(context, request, converter, false, null);
    }

    /**
     * Wires parser, request and record to each other before any client exists. The shared base
     * client must be set before buildClient runs, because buildClient derives from it.
     */
    public NetClient(final Context context, final Request request, final Parser<T> converter, boolean retry, final Customizer customizer) {

        this.context = context;
        this.retry = retry;
        this.converter = converter;
        this.request = request;
        this.record = new RequestRecord(context);
        converter.setRequest(request);
        request.setHandler(this);
        request.setListener(record);
        this.record.setSdkName(request.getTag());
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                    }).followRedirects(true);

            try {
                httpClient = builder.build();
            } catch (AssertionError e) {
                builder.connectionSpecs(Collections.unmodifiableList(Collections.singletonList(ConnectionSpec.CLEARTEXT)));
                httpClient = builder.build();
            }
        }
        this.client = buildClient(request, this.record, customizer);
        DnsSettings.attach(client.dns());
    }

    /**
     * Builds the OkHttp request and records the URL and user agent along the way. The request
     * object then adjusts the builder through configure and initialize.
     */
    private okhttp3.Request buildRequest(Request request) throws IOException {
        HttpUrl url = request.getHttpUrl();
        url = rewriteHttps(url);
        this.record.setHost(url.toString());
        String userAgent = UserAgent.build(this.getContext());
        String sdkInfo = request.getExtraInfo();
        if (sdkInfo != null) {
            // For a base agent "UA" and extra info "x" the header becomes "UA_x".
            userAgent = userAgent + '_' + sdkInfo;
        }

        // The user agent is stored as the first lodId; recordResponse replaces it only when the
        // response carries a non-empty lodId header.
        this.record.setLodId(userAgent);
        // FORCE_NETWORK skips any cache. Removing before adding leaves exactly one User-Agent
        // header.
        okhttp3.Request.Builder builder = (new okhttp3.Request.Builder()).url(url).cacheControl(CacheControl.FORCE_NETWORK).removeHeader("User-Agent").addHeader("User-Agent", userAgent);
        request.configure(builder);
        request.detach();
        request.initialize(this.context, builder);

        return builder.build();
    }

    private HttpUrl rewriteHttps(HttpUrl url) {
        if (url.isHttps() && DnsSettings.forceHttp()) {
            return url.newBuilder().scheme("http").build();
        }
        return url;
    }

    /**
     * A customizer runs after the interceptor and DNS are set, so a dns call in it replaces
     * HostResolver.
     */
    static OkHttpClient buildClient(Request request, RequestRecord record, Customizer customizer) {
        OkHttpClient.Builder builder = httpClient.newBuilder().addNetworkInterceptor(request).dns(new HostResolver(record));
        if (customizer != null) {
            customizer.customize(builder);
        }

        return builder.build();
    }

    static void reportFailure(Request request, Response response, okhttp3.Request httpRequest, RequestRecord record, Exception e) {
    }

    /**
     * Null is ignored; a listener already present by equals is not added twice.
     */
    public static void addListener(RecordListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }

            }
        }
    }

    /**
     * Any status of 400 or more counts as failure: 404 and 500 do, 304 does not.
     */
    static boolean isErrorCode(int code) {
        return code >= 400;
    }

    /**
     * Skips records whose error is a CancelledException; otherwise fills in the final timings and
     * calls every listener while holding the list lock.
     */
    private static void notifyListeners(RequestRecord record, Result result) {
        if (!record.isCancelled()) {
            record.finish();
            // Code -2 with HTTP 503 gives the tag "-2_503".
            record.setStatusTag(result.code + "_" + result.httpCode);

            synchronized (listeners) {
                for (RecordListener listener : listeners) {
                    listener.onRecord(record);
                }

            }
        }
    }

    private void checkCancelled() throws CancelledException {
        if (this.cancelled) {
            throw new CancelledException();
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Shared by both execute and the async path. It records size and timing, picks an error or
     * parsed Result and tells the callback. It then closes the response and notifies listeners. A
     * CancelledException thrown by a check leaves the response open for the caller to close.
     */
    Result<T> parseResponse(Callback<T> callback, Response response) throws IOException {
        this.checkCancelled();
        ResponseBody body = response.body();
        if (body != null) {
            long length = body.contentLength();
            // contentLength is -1 when unknown; setResponseBytes keeps only the first positive
            // value.
            this.record.setResponseBytes(length);
        }

        this.checkCancelled();
        this.record.recordResponse(response);
        TimingReporter.report(this.context, this.request.getHttpUrl().toString(), this.record.getResponseStart(), this.record.getReceiveTime());
        int code = response.code();
        Result<T> result;
        // Status 400 or more yields code -2 with the HTTP status, and the parser is never called.
        if (isErrorCode(code)) {
            result = new Result<>(-2, code);
            if (callback != null) {
                callback.onError(new ResponseException("Response code is " + code));
            }

            Exception e = new ResponseException("Response code is " + code);
            reportFailure(this.request, response, response.request(), this.record, e);
        } else {
            this.checkCancelled();
            result = this.converter.parse(response);
            if (result != null) {
                // A null result from the parser keeps no status, and the callback still gets null.
                result.httpCode = code;
            }

            if (callback != null) {
                callback.onSuccess(result);
            }

            if (result == null || result.code != 0) {
                // A null result is reported with zrc 999; any non-zero parsed code is reported as
                // is.
                int zrc = result != null ? result.code : 999;
                Exception e = new IllegalStateException("zrc is " + zrc);
                reportFailure(this.request, response, response.request(), this.record, e);
            }
        }

        // Close errors are ignored so that listeners still get notified.
        try {
            response.close();
        } catch (Exception ex) {
            //do nothing
        }

        notifyListeners(this.record, result);
        return result;
    }

    public void setCallbackListener(RequestListener callback) {
        this.callbackListener = callback;
    }

    /**
     * Marks the start before building the async task so that the total time covers request
     * preparation.
     */
    public void start(Callback<T> callback) {
        this.record.markStart();
        this.task = new AsyncCallback(this.context, this.request, this.callbackListener, this.client, callback, this.retry);
        this.task.send();
    }

    /**
     * Blocks until the call ends and always returns a Result: the parsed one on a 2xx/3xx
     * response, code -2 on status 400 or more, code -1 on any exception.
     */
    public Result<T> execute() {
        this.record.markStart();
        // Each marker is appended to the record trace with a timestamp, so the trace shows which
        // step was reached last.
        this.record.trace("0");

        Response response = null;

        Result<T> result;
        do {

            result = null;

            try {
                this.record.trace("1");
                this.checkCancelled();
                this.record.trace("2");
                this.request.prepare();
                this.record.trace("3");

                okhttp3.Request httpRequest = this.buildRequest(this.request);
                this.record.trace("4");
                this.checkCancelled();
                this.record.trace("5");
                response = this.client.newCall(httpRequest).execute();
                this.record.trace("6");
                if (response != null) {
                    int code = response.code();
                    // A 400+ status is handled here without calling parseResponse, so
                    // recordResponse never runs for it and listeners are notified further down.
                    if (isErrorCode(code)) {
                        result = new Result<>(-2, code);
                        reportFailure(this.request, response, response.request(), this.record, null);
                        response.close();
                        break;
                    }
                }

                this.checkCancelled();
                result = this.parseResponse(null, response);
                // parseResponse has notified the listeners already.
                return result;
            } catch (Exception e) {
                // With no response yet, for example when building or sending fails, the HTTP code
                // in the Result is 0.
                int code = response != null ? response.code() : 0;
                if (response != null) {
                    response.close();
                }
                result = new Result<>(-1, code, e);
                this.record.setError(e);
                reportFailure(this.request, response, response != null ? response.request() : null, this.record, e);
            }
            break;
        } while (result.code == -1 && this.retry);

        // Only error results reach here; a successful parse has already returned.
        if (result.code != 0) {
            notifyListeners(this.record, result);
        }

        return result;
    }

    public RequestListener getCallbackListener() {
        return this.callbackListener;
    }

    /**
     * Drives one asynchronous call. send builds and enqueues the request, OkHttp calls back
     * onResponse or onFailure, and every failure, including one during build, ends in onFailure.
     */
    private class AsyncCallback implements okhttp3.Callback {
        private OkHttpClient httpClient;
        private Callback<T> callback;
        private boolean retryOnFailure;
        private int retryCount;
        private Request request;
        private RequestListener listener;
        private Context context;
        private Call call;

        AsyncCallback(Context context, Request request, RequestListener listener, OkHttpClient httpClient, Callback<T> callback, boolean retry) {
            this.callback = callback;
            this.httpClient = httpClient;
            this.retryOnFailure = retry;
            this.context = context;
            this.request = request;
            this.listener = listener;
        }

        void send() {
            record.trace("as0");
            try {
                checkCancelled();
                record.trace("as1");
                NetClient.this.request.prepare();
                record.trace("as2");

                okhttp3.Request httpRequest = buildRequest(this.request);
                record.trace("as3");
                RequestBody body = httpRequest.body();
                record.trace("as4");
                if (body != null) {
                    long length = body.contentLength();
                    if (length > 0L) {
                        NetClient.this.record.setResponseBytes(length);
                    }
                }
                record.trace("as5");
                checkCancelled();
                record.trace("as6");
                this.call = this.httpClient.newCall(httpRequest);
                record.trace("as7");
                this.call.enqueue(this);
                record.trace("as8");
            } catch (Exception e) {
                record.trace("ase");
                // Wrapping in IOException lets build-time errors share the OkHttp failure path;
                // the call argument is null here.
                this.onFailure(null, new IOException(e));
            }
        }

        /**
         * Outside the retry branch it tells the callback and records the error. Listeners are then
         * notified with code -1 and HTTP -1. A CancelledException still reaches the callback but
         * skips the listeners, because setError runs just before the isCancelled check.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            record.trace("ase0");
            if (this.retryOnFailure && this.retryCount < 0 && ConnectivityChecker.isConnected(this.context) && !(e instanceof CancelledException)) {
                ++this.retryCount;
                if (this.listener != null) {
                    this.listener.onRetry();
                }
                send();
            } else {
                if (this.callback != null) {
                    this.callback.onError(e);
                }

                record.setError(e);
                if (!record.isCancelled()) {
                    Result result = new Result(-1, -1, e);
                    notifyListeners(record, result);
                    reportFailure(NetClient.this.request, null, call != null ? call.request() : null, record, e);
                }
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            record.trace("asr0");
            try {
                parseResponse(this.callback, response);
            } catch (IOException e) {
                record.trace("asre");
                response.close();
                this.onFailure(call, e);
            }

        }
    }


    /**
     * Resolves through the system DNS, then narrows the result with HostFilter and stores the
     * lookup time and addresses on the record.
     */
    static class HostResolver implements Dns {
        private final RequestRecord record;

        public HostResolver(RequestRecord record) {
            this.record = record;
        }

        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            try {
                long start = SystemClock.elapsedRealtime();
                List<InetAddress> list = Dns.SYSTEM.lookup(host);

                // record.getHost() is the request URL without its query string, as set in
                // buildRequest, not just the host name.
                List<InetAddress> resultList = HostFilter.filter(this.record.getHost(), host, list);
                long duration = SystemClock.elapsedRealtime() - start;
                this.record.setDnsDuration(duration);
                this.record.setAddresses(resultList);
                return resultList;
            } catch (Throwable e) {
                // Any Throwable is rethrown as UnknownHostException, the only checked type this
                // lookup declares, with the original message.
                throw new UnknownHostException(e.getMessage());
            }
        }
    }
}
