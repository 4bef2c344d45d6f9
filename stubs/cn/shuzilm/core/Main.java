// Stand-in for the Shumeng device-fingerprint SDK's Main (cn.shuzilm.core): it keeps the key,
// config and data it is given and answers from them; it reaches no server.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.milevio.EventCallback;

public class Main {

    private static volatile String apiKey;
    private static final Map<String, String> config = new ConcurrentHashMap<>();
    private static final Map<String, String> data = new ConcurrentHashMap<>();

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setConfig(String key, String value) {
        config.put(key, value);
    }

    public static int setData(String key, String value) {
        data.put(key, value);
        return 0;
    }

    /** Returns the event as given. */
    public static Map<String, Object> onEvent(Context context, String name, String key, String eventData,
                                              int type, EventCallback callback) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("key", key);
        event.put("data", eventData);
        event.put("type", type);
        event.put("callback", callback);
        return event;
    }

    /** The query id is the id this device was given through setData("id", ...), null before. */
    public static String getQueryID(Context context, String json, String token) {
        return apiKey == null ? null : data.get("id");
    }
}
