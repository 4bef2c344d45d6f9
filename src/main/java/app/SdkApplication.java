/*
 * Runs when the process starts. It sets up the update layer with an app-specific config, then
 * starts the attribution, session and stats libraries. Last, it hands one DeviceInfoProvider to
 * both the job helper and the identity report. The stats call reads the install id and the store
 * name from the manifest.
 */
package app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.miralor.UpdateConfig;
import com.miralor.UpdateInitializer;

import core.download.Downloader;

import org.dorrevia.BranchSession;
import org.homeplanet.util.Identity;
import org.lorvaria.ssplib.R;
import org.milevio.StatsFacade;
import org.teltabex.config.JobHelper;
import org.teltabex.device.DeviceIdentityManager;
import org.teltabex.device.DeviceInfoProvider;
import org.torrotec.AdjustLauncher;

/**
 * The app's start: sets the SDK layer going the way the app does when Android creates it.
 */
public class SdkApplication extends Application {
    /** The manifest meta-data that names the store this build is published in. */
    static final String META_STORE = "app.store";

    @Override
    public void onCreate() {
        super.onCreate();
        UpdateInitializer.init(this, new AppUpdateConfig());
        AdjustLauncher.init();
        BranchSession.initOnce(this, true);
        BranchSession.init(this);
        // Identity.getId creates and stores the install id on first launch, so stats always start
        // with an id.
        StatsFacade.init(this, Identity.getId(this), readStore());
        // The job callback and the identity report receive the same provider object.
        DeviceInfoProvider provider = new DeviceInfoProvider();
        JobHelper.registerCallback(provider);
        DeviceIdentityManager.reportIdentity(provider);
    }

    /**
     * Returns null in three cases: the manifest has no meta-data block, it has no app.store entry,
     * or the package lookup fails. Bundle.getString also gives null when the entry is not a
     * string.
     */
    private String readStore() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(META_STORE);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private class AppUpdateConfig extends UpdateConfig {
        @Override
        protected Downloader createDownloader() {
            return null;
        }

        @Override
        public int getNotificationIconRes() {
            // Uses the platform's stock download icon, so the app needs no drawable of its own.
            return android.R.drawable.stat_sys_download;
        }

        @Override
        public String getOfficialUrl() {
            // Read from the ssplib string resources on each call, so it follows the current
            // configuration.
            return getString(R.string.update_official_url);
        }
    }
}
