/*
 * Extends the default server config to act as a DeviceInfoSource. getThirdIds always adds
 * shumeng_id, and while allowUploadPhoneId returns true it also adds dev_id: a JSON array string
 * of the phone id list, or empty when that list is null or empty. The activate path is decoded
 * from a byte array on each call, and the host and public key are null.
 */
package org.teltabex.device;

import core.app.AppContext;
import core.shumeng.ShumengIdProvider;
import core.util.ObfuscatedStrings;

import java.util.List;
import java.util.Map;

import org.teltabex.config.DefaultServerConfig;
import org.interlaken.device.DeviceIds;
import org.json.JSONArray;

public class DeviceInfoProvider extends DefaultServerConfig implements DeviceInfoSource{

    @Override
    public void getThirdIds(Map<String, String> valueMap) {

        valueMap.put("shumeng_id", ShumengIdProvider.getId(AppContext.getContext()));

        if (allowUploadPhoneId()) {
            List<String> phoneIds = getPhoneIdList();
            if (null != phoneIds && !phoneIds.isEmpty()) {
                JSONArray jdata = new JSONArray();
                for (String pid : phoneIds) {
                    jdata.put(pid);
                }

                // Example: ids a and b give dev_id ["a","b"].
                valueMap.put("dev_id", jdata.toString());
            } else {
                valueMap.put("dev_id", "");
            }
        }
    }

    @Override
    public List<String> getPhoneIdList() {
        return DeviceIds.getPhoneIdList(AppContext.getContext());
    }

    /**
     * 是否允许传设备id
     */
    @Override
    public boolean allowUploadPhoneId() {
        return true;
    }

    @Override
    public String getActivateServerHost() {
        return null;
    }

    @Override
    public String getActivateServerPath() {
        final byte[] activatePath = {-14, 103, 35, -14, 39, -14, 39, 22};
        return ObfuscatedStrings.decode(activatePath);
    }
    
    @Override
    public String getActivatePublicKey() {
        return null;
    }

    @Override
    public String getAppId() {
        // The app id comes from AppContext rather than from configuration.
        return AppContext.getAppId();
    }

    @Override
    public String getFakeIp() {
        return "";
    }

    @Override
    public boolean isPad() {
        return false;
    }

}
