/*
 * Callbacks only: getThirdIds fills the map it is given instead of returning one, while every
 * other method returns its value directly.
 */
package org.teltabex.device;

import java.util.List;
import java.util.Map;

/**
 * The device's ids and the activation server's settings, reported through ShumengSdk.
 */
public interface DeviceInfoSource {

    /** Puts the third-party ids into valueMap. */
    void getThirdIds(Map<String, String> valueMap);

    List<String> getPhoneIdList();

    boolean allowUploadPhoneId();

    String getActivateServerHost();

    String getActivateServerPath();

    String getActivatePublicKey();

    String getAppId();
}
