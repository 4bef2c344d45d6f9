/*
 * A process-wide singleton that holds a key and a DeviceInfoSource. init replaces the instance,
 * which drops any source set on the old one. getInstance creates an instance with an empty key if
 * init was not called first.
 */
package core.identity;

import org.teltabex.device.DeviceInfoSource;

/**
 * The device-identity SDK instance: started with a key, it keeps the source of the device info it
 * reports.
 */
public final class ShumengSdk {
    private static ShumengSdk instance;

    private final String key;
    /**
     * volatile, so a source set on one thread is visible to readers on other threads.
     */
    private volatile DeviceInfoSource infoSource;

    private ShumengSdk(String key) {
        this.key = key;
    }

    /** Starts the instance afresh with key. */
    public static synchronized void init(String key) {
        instance = new ShumengSdk(key);
    }

    /** The running instance, started with an empty key if none was. */
    public static synchronized ShumengSdk getInstance() {
        if (instance == null) {
            instance = new ShumengSdk("");
        }
        return instance;
    }

    public void setInfoSource(DeviceInfoSource source) {
        infoSource = source;
    }

    public DeviceInfoSource getInfoSource() {
        return infoSource;
    }
}
