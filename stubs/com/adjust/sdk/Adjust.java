// Stand-in for the Adjust SDK's Adjust (com.adjust.sdk): it keeps the session parameters and the
// config it is started with and counts resumes and pauses; it reaches no server.
package com.adjust.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Adjust {

    public static final Map<String, String> SESSION_PARAMETERS = new ConcurrentHashMap<>();
    public static volatile AdjustConfig config;
    public static volatile int resumed;
    public static volatile int paused;

    public static void a(String key, String value) {
        SESSION_PARAMETERS.put(key, value);
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void b() {
        resumed++;
    }

    public static synchronized void c() {
        paused++;
    }
}
