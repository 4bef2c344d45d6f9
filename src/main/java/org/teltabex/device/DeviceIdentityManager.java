/*
 * Static entry points: reset reinitialises ShumengSdk, registerListener hands a callback to
 * ReceiverManager, and reportIdentity gives an info source to the ShumengSdk instance.
 */
package org.teltabex.device;

import core.identity.ShumengSdk;

import org.teltabex.xrg.receiver.ReceiverManager;

public class DeviceIdentityManager {

    public static void reset() {
        ShumengSdk.init("");
    }

    public static void registerListener(ReceiverCallback callback) {
        ReceiverManager.setCallback(callback);
    }

    public static void reportIdentity(DeviceInfoSource source) {
        ShumengSdk.getInstance().setInfoSource(source);
    }

}
