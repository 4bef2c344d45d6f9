/*
 * Receives the per-request OkHttp builder in NetClient.buildClient after the interceptor and
 * resolver are set, so its changes apply last.
 */
package org.quaroro;

import okhttp3.OkHttpClient;

public interface Customizer {

    void customize(OkHttpClient.Builder builder);
}
