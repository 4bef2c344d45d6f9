/*
 * Copies every entry of DeviceInfo.headers onto an OkHttp request builder with addHeader, so
 * headers already on the builder with the same name are kept alongside. When the class loads it
 * also tries to obtain an ExtraProvider by reflectively calling static method c on class
 * org.xml.pull.A; delegate stays null if any of those steps throws an Exception.
 */
package org.quaroro;

import android.content.Context;

import app.device.DeviceInfo;

import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.Request;

public class CommonHeaders {
    private static ExtraProvider delegate;

    static {
        try {
            Class clz = Class.forName("org.xml.pull.A");
            Method method = clz.getMethod("c");
            delegate = (ExtraProvider) method.invoke(null);

        } catch (Exception ex) {
            delegate = null;
        }
    }

    public static void addDeviceHeaders(Context context, Request.Builder builder) {
        Map<String, String> headers = DeviceInfo.headers(context);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
