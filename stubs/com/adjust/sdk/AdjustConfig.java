// Stand-in for the Adjust SDK's AdjustConfig (com.adjust.sdk): keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public final Context context;
    public final String appToken;
    public final String environment;
    public double delayStart;
    public boolean aFlag;
    public OnAttributionChangedListener attributionListener;

    /**
     * No check here; Adjust's AdjustConfig leaves itself unset when the token or environment is
     * invalid.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setDelayStart(double seconds) {
        delayStart = seconds;
    }

    public void a(boolean value) {
        aFlag = value;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }
}
