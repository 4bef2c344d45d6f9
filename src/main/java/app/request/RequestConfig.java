/*
 * Plain holder grouping a header, device details and options for a request. RequestConfig's own
 * three fields are public and mutable, DeviceInfo and Header fields are final, and Option's fields
 * are not.
 */
package app.request;

import android.content.Context;

import app.info.DeviceSignature;

import java.util.List;

public class RequestConfig {
    public Header header;
    public DeviceInfo deviceInfo;
    public Option option;

    /**
     * Leaves header, deviceInfo and option null until they are assigned.
     */
    public RequestConfig(){

    }
    /**
     * Stores the three groups as given, with no null checks.
     */
    public RequestConfig(Header header, DeviceInfo deviceInfo, Option option) {
        this.header = header;
        this.deviceInfo = deviceInfo;
        this.option = option;
    }

    public static class DeviceInfo {
        public final String androidId;
        public final String brand;
        public final String buildId;
        public final String channel;
        public final String imei;
        public final String imsi;
        public final String model;
        public final String osVersion;
        public final String manufacturer;
        public final List<String> packages;
        public final String appVersion;
        public final long firstInstallTime;
        public final long lastUpdateTime;
        public final int sdkVersion;
        public final short orientation;

        /**
         * Parameters come in a different order from the field declarations, so callers must follow
         * this list; for example, imei comes before imsi, and sdkVersion after osVersion.
         */
        public DeviceInfo(String imei, String imsi, String model, String osVersion, int sdkVersion, String brand, String manufacturer
        , String androidId, long firstInstallTime, long lastUpdateTime, short orientation, List<String> packages, String channel, String appVersion, String buildId) {
            this.imei = imei;
            this.imsi = imsi;
            this.model = model;
            this.osVersion = osVersion;
            this.sdkVersion = sdkVersion;
            this.brand = brand;
            this.manufacturer = manufacturer;
            this.androidId = androidId;
            this.firstInstallTime = firstInstallTime;
            this.lastUpdateTime = lastUpdateTime;
            this.orientation = orientation;
            // The list is kept as passed, not copied, so later changes to it show here.
            this.packages = packages;
            this.channel = channel;
            this.appVersion = appVersion;
            this.buildId = buildId;

        }
    }

    public static class Header {
        public final String name;
        public final boolean compressed;
        public final long timestamp;
        public final long length;
        public final String region;
        public final String locale;
        public final String value;
        public final boolean secure;
        public final byte keyType;
        public final byte flags;
        public final String path;
        public final String host;
        public final String scheme;
        public final String token;
        public final boolean debug;

        public final int width;
        public final int height;
        public final int depth;

        /**
         * A short holds at most 32767, so larger port numbers read back negative unless masked
         * with 0xFFFF.
         */
        public final short port;

        /**
         * Package-private and computed from the context at construction; the context itself is not
         * kept.
         */
        final String deviceSignature;

        public Header(Context context, String name, String value, boolean compressed, byte keyType, byte flags, String path, String host, String scheme, long timestamp, short port, int width, int height, int depth, String token, boolean secure, boolean debug, long length, String region, String locale) {
            this.name = name;
            this.value = value;
            this.compressed = compressed;
            this.keyType = keyType;
            this.flags = flags;
            this.path = path;
            this.host = host;
            this.scheme = scheme;
            this.timestamp = timestamp;
            this.port = port;
            this.width = width;
            this.height = height;
            this.depth = depth;
            this.token = token;
            this.secure = secure;
            this.debug = debug;
            this.length = length;
            this.region = region;
            this.locale = locale;
            // Runs DeviceSignature.get once per Header, so each construction needs a usable
            // Context.
            this.deviceSignature = DeviceSignature.get(context);
        }
    }

    /**
     * Unlike the other groups, its fields are not final and can be changed after construction.
     */
    public static class Option {
        public String name;
        public boolean enabled;
        public boolean encrypted;
        public int timeout;

        public Option(String name, boolean enabled, boolean encrypted, int timeout) {
            this.name = name;
            this.enabled = enabled;
            this.encrypted = encrypted;
            this.timeout = timeout;
        }
    }
}
