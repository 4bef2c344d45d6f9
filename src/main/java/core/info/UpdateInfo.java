/*
 * A mutable update offer whose checks are simple field tests. It is valid only with a package name
 * and a positive version code. Verification is required only when certDigest is set, and the info
 * URL can be opened only when it is non-empty.
 */
package core.info;

import android.text.TextUtils;

/** An update offer; whoever builds it sets the fields. */
public class UpdateInfo {
    public String packageName;
    public int versionCode;
    /** How the update is applied; -1: no update. */
    public int updateStrategy;
    /** Where the offer comes from when it needs no signature check. */
    public String trustedSource;
    public String infoUrl;
    public boolean officialUrlAllowed;
    /** Expected SHA-256 of the package's signing certificate, in hex. */
    public String certDigest;

    public boolean isValid() {
        // TextUtils.isEmpty treats null and the empty string alike.
        return !TextUtils.isEmpty(packageName) && versionCode > 0;
    }

    public boolean isVerifyRequired() {
        // SecurityChecker compares this digest with the installed package's signing certificates.
        return !TextUtils.isEmpty(certDigest);
    }

    public boolean canOpenInfoUrl() {
        return !TextUtils.isEmpty(infoUrl);
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public boolean canOpenOfficialUrl() {
        return officialUrlAllowed;
    }
}
