/*
 * Locates update APKs at files/update/<package>.apk in internal storage and reads figures from APK
 * files: an archive's version code and SHA-256 hex digests of files. Failures become -1 or null
 * rather than exceptions.
 */
package core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import core.info.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Where an update's APK is saved, and the figures read from APK files. */
public final class ApkFileUtil {
    private ApkFileUtil() {
    }

    /** The file the update's APK is saved as, under the app's own files. */
    public static File getApkFile(Context context, UpdateInfo info) {
        return getApkFile(context, info.packageName);
    }

    public static File getApkFile(Context context, String packageName) {
        // Only builds the path and creates no directory; for example, com.a gives
        // files/update/com.a.apk.
        return new File(new File(context.getFilesDir(), "update"), packageName + ".apk");
    }

    /** The APK file's version code, -1 when it can't be read. */
    @SuppressWarnings("deprecation")
    public static int getApkVersionCode(Context context, String path) {
        // getPackageArchiveInfo parses the file without installing it and returns null when the
        // file is not a readable APK.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }

    /** SHA-256 of the installed package's APK, null when it is not installed. */
    public static String getInstalledDigest(Context context, String packageName) {
        try {
            // sourceDir is the installed base APK, so split APKs are not part of the digest.
            return getFileDigest(context, context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** SHA-256 of the file, null when it can't be read. */
    public static String getFileDigest(Context context, String path) {
        // try-with-resources closes the file even when reading fails.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // Reads the file in 8 KB chunks, so a large APK is hashed without being loaded whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                sha256.update(buffer, 0, n);
            }
            // An unsigned BigInteger with %064x gives exactly 64 lowercase hex digits, with
            // leading zeros kept.
            return String.format("%064x", new BigInteger(1, sha256.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
