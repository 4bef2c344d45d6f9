/*
 * DeviceIdentityManager is checked as a relay. reportIdentity hands the info source to the
 * ShumengSdk singleton and registerListener hands the callback to ReceiverManager. reset drops the
 * singleton, so the next getInstance builds a new one with no source.
 */
package org.teltabex.device;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import core.identity.ShumengSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teltabex.xrg.receiver.ReceiverManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityManagerTest {

    @Test
    public void handsOnSourceAndCallbackAndResets() {
        DeviceInfoSource source = new DeviceInfoProvider();
        DeviceIdentityManager.reportIdentity(source);
        ShumengSdk sdk = ShumengSdk.getInstance();
        assertSame(source, sdk.getInfoSource());

        // An empty anonymous body compiles only because ReceiverCallback declares no abstract
        // methods.
        ReceiverCallback callback = new ReceiverCallback() {
        };
        DeviceIdentityManager.registerListener(callback);
        assertSame(callback, ReceiverManager.getCallback());

        DeviceIdentityManager.reset();
        assertNotSame(sdk, ShumengSdk.getInstance());
        assertNull(ShumengSdk.getInstance().getInfoSource());
    }
}
