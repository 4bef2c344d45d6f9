/*
 * Collects per-request metrics: host, sizes, DNS time, addresses, network type, error, status tag,
 * lodId and a step trace. Timings mix wall-clock values from System.currentTimeMillis with elapsed
 * values from SystemClock.elapsedRealtime, and -1 means not yet measured. Call order matters:
 * markStart, then markRequestSent, then recordResponse, then finish. Each later step computes its
 * durations only when the earlier mark exists.
 */
package org.quaroro;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.network.ConnectivityChecker;

import java.net.InetAddress;
import java.util.List;

import okhttp3.Response;

public class RequestRecord {
    /**
     * Wall-clock and elapsed start points from markStart; durations use the elapsed one.
     */
    private long startWall;
    private long startElapsed;
    private long responseStartElapsed;
    private long responseStart;
    private long receiveTime;
    private long totalTime;
    private long connectTime = -1L;
    private long requestTime;
    private long sendTime;
    private long waitTime;
    private long responseBytes = -1L;
    /**
     * Wall-clock time from markRequestSent; responseStart is measured against it.
     */
    private long requestWallStart;
    /**
     * Holds the byte length of the URL passed to setHost, not of a request body.
     */
    private int bodyLength = -1;
    private String sdkName = "zeus";
    private String host;
    private String lodId;
    private String statusTag;
    private long dnsDuration;
    private List<InetAddress> addresses;
    private Throwable error;
    private int networkType;
    private StringBuilder trace;
    private boolean finished;
    private final Context context;

    /**
     * Starts every timing and size at -1 so that later checks can tell set values from unset ones.
     */
    public RequestRecord(Context context) {
        this.statusTag = "0";
        this.responseStart = -1L;
        this.receiveTime = -1L;
        this.totalTime = -1L;
        this.startElapsed = -1L;
        this.requestTime = -1L;
        this.sendTime = -1L;
        this.startWall = -1L;
        this.requestWallStart = -1L;
        this.waitTime = -1L;
        this.responseStartElapsed = -1L;
        this.bodyLength = -1;
        this.trace = new StringBuilder();
        this.context = context;
    }

    public Throwable getError() {
        return this.error;
    }

    /**
     * First positive value wins: -1 then 500 gives 500, and a later 800 is ignored; zero or
     * negative values can still be replaced.
     */
    public void setResponseBytes(long len) {
        if (this.responseBytes <= 0L) {
            this.responseBytes = len;
        }
    }

    public void recordResponse(Response response) {
        long receiveStart = response.sentRequestAtMillis();
        // Both timestamps are wall-clock times from OkHttp, so this is the gap between sending the
        // request and receiving the response headers.
        this.receiveTime = response.receivedResponseAtMillis() - receiveStart;
        if (this.requestWallStart > 0L) {
            // With requestWallStart 1000 and sentRequestAtMillis 1040, responseStart is 40;
            // without markRequestSent it stays -1.
            this.responseStart = receiveStart - this.requestWallStart;
        }

        this.responseStartElapsed = SystemClock.elapsedRealtime();
        // A non-empty lodId header replaces the user-agent value stored earlier.
        String lodId = response.headers().get("lodId");
        if (!TextUtils.isEmpty(lodId)) {
            this.lodId = lodId;
        }

    }

    public void setSdkName(String sdkName) {
        if (!TextUtils.isEmpty(sdkName)) {
            this.sdkName = sdkName;
        }

    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setAddresses(List<InetAddress> addresses) {
        this.addresses = addresses;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public void setConnectTime(long time) {
        this.connectTime = time;
    }

    public void setHost(String url) {
        if (url != null) {
            this.bodyLength = url.getBytes().length;
            if (url.contains("?")) {
                this.host = url.substring(0, url.indexOf('?'));
            } else {
                this.host = url;
            }
        }

    }

    public long getWaitTime() {
        return this.waitTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setStatusTag(String statusTag) {
        this.statusTag = statusTag;
    }

    public String getSdkName() {
        return this.sdkName;
    }

    public void setDnsDuration(long dnsDuration) {
        this.dnsDuration = dnsDuration;
    }

    public void setLodId(String lodId) {
        this.lodId = lodId;
    }

    public String getHost() {
        return this.host;
    }

    /**
     * Entries look like "msg/timestamp" joined by '_', e.g. "0/t1_1/t2".
     */
    public void trace(String msg) {
        if (this.trace.length() > 0) {
            this.trace.append('_');
        }

        this.trace.append(msg).append('/').append(System.currentTimeMillis());
    }

    /**
     * Unset values of -1 count as 0: a URL of 14 bytes with unknown response size gives 14.
     */
    public long getTotalBytes() {
        return Math.max(0, this.bodyLength) + Math.max(0L, this.responseBytes);
    }

    public void markStart() {
        this.startElapsed = SystemClock.elapsedRealtime();
        this.startWall = System.currentTimeMillis();
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    public String getLodId() {
        return this.lodId;
    }

    public String getStatusTag() {
        return this.statusTag;
    }

    public long getResponseStart() {
        return this.responseStart;
    }

    public long getReceiveTime() {
        return this.receiveTime;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    /**
     * Each duration is computed only when its starting mark was set; otherwise it keeps -1.
     */
    public final void finish() {
        if (this.startElapsed > 0L) {
            this.totalTime = SystemClock.elapsedRealtime() - this.startElapsed;
        }

        // responseStartElapsed is set only by recordResponse, so waitTime measures from response
        // receipt to finish.
        if (this.responseStartElapsed >= 0L) {
            this.waitTime = SystemClock.elapsedRealtime() - this.responseStartElapsed;
        }

        // When recordResponse never ran but the request was sent, responseStart becomes the time
        // from sending to finish.
        if (this.responseStart == -1L && this.requestWallStart > 0L) {
            this.responseStart = System.currentTimeMillis() - this.requestWallStart;
        }

    }

    /**
     * Also samples the network type at send time.
     */
    public void markRequestSent() {
        this.requestWallStart = System.currentTimeMillis();
        if (this.startElapsed > 0L) {
            this.requestTime = SystemClock.elapsedRealtime() - this.startElapsed;
        }

        this.networkType = ConnectivityChecker.getNetworkType(this.context);

    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public long getDnsDuration() {
        return this.dnsDuration;
    }

    public void markFinished() {
        this.finished = true;
    }


    /**
     * True only after setError has been given a CancelledException.
     */
    public boolean isCancelled() {
        return this.error instanceof CancelledException;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
