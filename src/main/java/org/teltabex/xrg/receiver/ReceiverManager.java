/*
 * Holds one ReceiverCallback statically; each set replaces the previous one, volatile lets other
 * threads read the latest, and get returns null before any set.
 */
package org.teltabex.xrg.receiver;

import org.teltabex.device.ReceiverCallback;

public final class ReceiverManager {
    private static volatile ReceiverCallback callback;

    private ReceiverManager() {
    }

    public static void setCallback(ReceiverCallback receiverCallback) {
        callback = receiverCallback;
    }

    public static ReceiverCallback getCallback() {
        return callback;
    }
}
