/*
 * DeviceInfoProvider.getThirdIds fills a caller's map with device ids. dev_id is an empty string
 * before anything is set up. Once StatsFacade has started and phone-state permission is granted on
 * a two-slot phone, dev_id is a JSON array of the slot IMEIs and shumeng_id equals the StatsFacade
 * query id. The provider's two server paths come out null and its app id is the package name.
 */
package org.teltabex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milevio.StatsFacade;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {

    @Test
    public void thirdIdsAndConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfoProvider provider = new DeviceInfoProvider();
        Map<String, String> ids = new HashMap<>();
        provider.getThirdIds(ids);
        // The key is present with an empty string rather than missing.
        assertEquals("", ids.get("dev_id"));

        StatsFacade.init(app, "q1", "{}");
        // Waits up to about 5 s for StatsFacade's asynchronous start to yield a query id, which
        // shumeng_id is later compared with.
        for (int i = 0; i < 500 && StatsFacade.getQueryId(app, null, null) == null; i++) {
            Thread.sleep(10);
        }
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setPhoneCount(2);
        tm.setImei(0, "i1");
        tm.setImei(1, "i2");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The same map is filled again, so dev_id is overwritten; the IMEIs appear in slot order,
        // 0 then 1.
        provider.getThirdIds(ids);
        assertEquals("[\"i1\",\"i2\"]", ids.get("dev_id"));
        assertNotNull(ids.get("shumeng_id"));
        assertEquals(StatsFacade.getQueryId(app, null, null), ids.get("shumeng_id"));

        assertNull(provider.getActivateServerPath());
        assertNull(provider.getUserTagServerPath());
        assertEquals(app.getPackageName(), provider.getAppId());
    }
}
