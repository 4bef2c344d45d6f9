/*
 * One is stored on NetClient through setCallbackListener and handed to the async task, which calls
 * onRetry before sending again.
 */
package org.quaroro;

public interface RequestListener {
    void onStage(String stage, long ts);

    void onRetry();
}
