/*
 * Collects the device's IMEIs into a volatile, unmodifiable list. The list stays empty unless
 * READ_PHONE_STATE is granted and the system allows the read. load replaces the list each time,
 * while getPhoneIdList loads only when the list is empty, so a non-empty list is never refreshed.
 */
package org.interlaken.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import core.util.PermissionCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's phone ids (IMEIs), read when READ_PHONE_STATE is granted and kept.
 */
public final class DeviceIds {
    /**
     * Starts empty; each load swaps in a complete new list, so readers never see one half filled.
     */
    private static volatile List<String> phoneIds = Collections.emptyList();

    private DeviceIds() {
    }

    @SuppressWarnings("deprecation")
    public static void load(Context context) {
        List<String> ids = new ArrayList<>();
        if (PermissionCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // API 26 added getImei per slot, so every SIM slot is read; older devices give the
                // single getDeviceId.
                if (Build.VERSION.SDK_INT >= 26) {
                    for (int i = 0; i < tm.getPhoneCount(); i++) {
                        add(ids, tm.getImei(i));
                    }
                } else {
                    add(ids, tm.getDeviceId());
                }
            } catch (SecurityException e) {
                // Android 10+ keeps IMEIs from ordinary apps: no ids.
            }
        }
        // Published even when empty, which replaces any ids kept earlier.
        phoneIds = Collections.unmodifiableList(ids);
    }

    /** The kept phone ids; read again while none are kept, as the permission may have come since. */
    public static List<String> getPhoneIdList(Context context) {
        // An empty list means none were available, so each call loads again until some ids are
        // found.
        if (phoneIds.isEmpty()) {
            load(context);
        }
        return phoneIds;
    }

    private static void add(List<String> ids, String id) {
        // null and empty ids, such as those of an empty slot, are skipped.
        if (id != null && !id.isEmpty()) {
            ids.add(id);
        }
    }
}
