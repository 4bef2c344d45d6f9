package org.teltabex.device;

/**
 * Callback registered with ReceiverManager through DeviceIdentityManager.registerListener.
 */
public interface ReceiverCallback {
}
