/*
 * Checks that an installed package is signed with the certificate named in an update offer. It
 * hashes each signing certificate with SHA-256 and compares the hex text. A missing package, no
 * signatures or a failure all give false.
 */
package core.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import core.info.UpdateInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Checks the installed package's signing certificate against an update offer. */
public final class SecurityChecker {
    private SecurityChecker() {
    }

    /** True when the installed package's signing certificate has the offer's SHA-256 digest. */
    @SuppressWarnings("deprecation")
    public static boolean check(Context context, UpdateInfo info) {
        try {
            PackageInfo pkg = context.getPackageManager()
                    .getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
            if (pkg.signatures != null) {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                for (Signature signature : pkg.signatures) {
                    // digest() resets the MessageDigest, so one instance serves every certificate.
                    byte[] digest = sha256.digest(signature.toByteArray());
                    // BigInteger(1, …) reads the digest as unsigned, and %064x pads it to 64
                    // digits, so a digest starting with byte 0x00 still gives a leading 00. Case
                    // is ignored, and a null certDigest never matches.
                    if (String.format("%064x", new BigInteger(1, digest)).equalsIgnoreCase(info.certDigest)) {
                        // One matching certificate is enough when the package has several.
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        return false;
    }
}
