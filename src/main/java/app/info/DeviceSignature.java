/*
 * Hashes the ANDROID_ID with manufacturer, model and board, joined by '|', into a lowercase
 * 64-character hex string. The result stays the same while those values do.
 */
package app.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A stable SHA-256 digest (hex) of this device's own identifiers. */
public final class DeviceSignature {
    private DeviceSignature() {
    }

    public static String get(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String ids = androidId + '|' + Build.MANUFACTURER + '|' + Build.MODEL + '|' + Build.BOARD;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(ids.getBytes())) {
                // %02x keeps leading zeros, so each byte gives exactly two characters; for
                // example, 0x0a becomes 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is an algorithm every Java platform must provide, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
