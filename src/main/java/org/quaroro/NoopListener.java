/*
 * Both callbacks have empty bodies; NetClient calls onRetry only after its own null check.
 */
package org.quaroro;

public class NoopListener implements RequestListener {
    @Override
    public void onStage(String stage, long ts) {
    }

    @Override
    public void onRetry() {
    }
}
