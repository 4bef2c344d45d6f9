/*
 * Singleton subclass that starts Adjust with the manifest token, loads device ids and the IMEI
 * before init, and bases lifecycle forwarding on the READ_PHONE_STATE permission.
 */
package org.torrotec;

import android.Manifest;
import android.content.pm.PackageManager;

import core.app.AppContext;
import core.util.PermissionCompat;

import com.adjust.sdk.imei.AdjustImei;

import org.interlaken.device.DeviceIds;

public class AdjustLauncher extends AdjustBase {

    private static final AdjustLauncher INSTANCE = new AdjustLauncher();

    private AdjustLauncher() {
    }

    public static void init() {
        // Passing null makes start read the token from manifest meta-data.
        INSTANCE.start(null);
    }

    @Override
    protected void onBeforeInit() {
        DeviceIds.load(AppContext.getContext());
        AdjustImei.readImei();
    }

    @Override
    protected boolean hasPhoneStatePermission() {
        return PermissionCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
