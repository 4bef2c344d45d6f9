/*
 * Gates calls into the Main class behind flags, so nothing reaches it before it is ready. init
 * runs its body at most once: it makes sure Main's class is loaded on the main thread, then on a
 * background thread loads a native library, calls Main.init and sets initialized. When both id and
 * store are given, that thread also pushes the config, the id and a query-id request. setData and
 * getQueryId need started and initialized, while onEvent needs initialized and configured; each
 * returns -1 or null until its flags allow the call.
 */
package org.milevio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.loader.LibLoader;

import cn.shuzilm.core.Main;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatsFacade {

    /**
     * Written by the background thread in init only after Main.init returns; volatile so calls on
     * other threads see it.
     */
    private static volatile boolean initialized = false;
    /**
     * Flipped by the first init call through getAndSet and never cleared, so every later init
     * returns at once.
     */
    private static AtomicBoolean started = new AtomicBoolean();
    /**
     * Set only by setConfig, which itself needs enabled and started.
     */
    private static volatile boolean configured;
    /**
     * Set true here and never cleared anywhere in this class.
     */
    private static AtomicBoolean enabled;

    static {
        enabled = new AtomicBoolean(true);
    }


    public static int setData(String key, String value) {
        return enabled.get() && started.get() && initialized ? Main.setData(key, value) : -1;
    }

    public static Map onEvent(Context context, String name, String key, String data, EventCallback callback) {
        return enabled.get() && initialized && configured ? Main.onEvent(context,
                name,
                key,
                data,
                1,
                callback) : null;
    }

    static void preload() {
        loadMain();
    }


    public static void setConfig(Context context, String data) {
        if (enabled.get() && started.get()) {
            Main.setConfig("store", data);
            configured = true;
        }
    }

    /**
     * 初始化sdk的key
     */
    public static void init(final Context context, final String id, final String store) {
        if (!enabled.get() || started.getAndSet(true)) {
            return;
        }

        // Class.forName triggers Main's static initialization on the main thread, either directly
        // when already there or posted to the front of the main queue.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadMain();
        } else {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    preload();
                }
            });
        }
        new Thread("SMI") {
            @Override
            public void run() {

                // This call sits outside the try, so an exception here ends the thread with
                // initialized still false.
                LibLoader.load(context, "du");
                try {
                    String sk = "YOUR_SDK_API_KEY";
                    Main.init(context, sk);
                    // Any Throwable from Main.init skips this line, leaving initialized false, so
                    // later calls keep returning -1 or null.
                    initialized = true;
                    if (store != null && id != null) {
                        setConfig(context, store);
                        setData("id", id);
                        getQueryId(context, store, null);
                    }
                } catch (Throwable ex) {
                    //do nothing
                }
            }
        }.start();
    }


    public static String getQueryId(Context context, String jsonString, String secondToken) {
        if (enabled.get() && started.get() && initialized) {
            return Main.getQueryID(context, jsonString, secondToken);
        }
        return null;
    }


    /**
     * Only forces loading and static initialization of the class; a failure is ignored and leaves
     * no state behind.
     */
    private static void loadMain() {
        try {
            Class.forName("cn.shuzilm.core.Main");
        } catch (Throwable ex) {
            //do nothing;
        }
    }
}
