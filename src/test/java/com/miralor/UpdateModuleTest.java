/*
 * Tests UpdateCheckTask's scheduling and readiness checks against Robolectric's package manager,
 * UpdateConfig's defaults, UpdateInitializer's single start and the two UrlOpener kinds. Each test
 * gets a fresh task whose onUpdateReady appends to ready, and every offer and install uses PKG.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import core.download.DownloadRecord;
import core.download.DownloadScheduler;
import core.download.DownloadStore;
import core.download.Downloader;
import core.info.UpdateInfo;
import core.update.UpdateManager;
import core.util.DefaultImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.neptune.ext.download.ApolloDownloader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {
    private static final String PKG = "org.example.game";

    /**
     * Every UpdateInfo the task reports ready, in call order, so a test can check which offers and
     * how many.
     */
    private final List<UpdateInfo> ready = new ArrayList<>();
    private Application app;
    private UpdateCheckTask task;

    /**
     * createDownloader returns whatever the test assigned; when that is null, getDownloader falls
     * back to ApolloDownloader.
     */
    static class Config extends UpdateConfig {
        Downloader downloader;

        @Override
        protected Downloader createDownloader() {
            return downloader;
        }

        @Override
        public int getNotificationIconRes() {
            return 0;
        }

        @Override
        public String getOfficialUrl() {
            return "https://example.com/";
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        task = new UpdateCheckTask(app, "store") {
            @Override
            public void onUpdateReady(UpdateInfo info) {
                ready.add(info);
            }
        };
    }

    /**
     * Offer for PKG at the given version with updateStrategy 2, which the first test expects
     * copied into the record.
     */
    private UpdateInfo offer(int versionCode) {
        UpdateInfo info = new UpdateInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        info.updateStrategy = 2;
        return info;
    }

    /**
     * Installs PKG at the given version with one fixed signature, the one certDigest is compared
     * with.
     */
    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        info.signatures = new Signature[] {new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs checkUpdate and, once its continuation is posted, the main looper. */
    private void checkUpdate(UpdateInfo info) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Drains what is already queued, so an idle looper afterwards means the continuation is
        // not posted yet.
        looper.idle();
        task.checkUpdate(info);
        // Polls every 10 ms, for at most 5 seconds, until checkUpdate posts something to the main
        // looper, which idle below then runs.
        for (long end = System.currentTimeMillis() + 5000; looper.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    @Test
    public void checkUpdateSchedulesMissingPackage() throws Exception {
        UpdateInfo info = offer(7);
        checkUpdate(info);
        DownloadRecord record = DownloadStore.queryByPackage(app, PKG);
        assertEquals(7, record.versionCode);
        assertEquals(2, record.strategy);
        assertEquals("store", record.channel);
        assertEquals(List.of(info), ready);
    }

    @Test
    public void olderOfferSchedulesNothing() throws Exception {
        // Version 5 is installed and a version-4 download is pending, so an offer of 3 is older
        // than both.
        install(5);
        DownloadScheduler.getInstance(app).schedule(PKG, 4, 2, "store");
        checkUpdate(offer(3));
        // The record for PKG has id -1 after the check, so the version-4 entry scheduled above
        // does not survive, and nothing is reported ready.
        assertEquals(-1, DownloadStore.queryByPackage(app, PKG).id);
        assertTrue(ready.isEmpty());
    }

    @Test
    public void refusedOffersAndSignatureCheck() {
        // Against installed version 5, isDownloadReady refuses strategy -1, version 0, and a
        // certDigest that differs from the installed signature's; the same offer passes once
        // certDigest holds the digest below, which must change if install() signs with other
        // bytes.
        install(5);
        UpdateInfo none = offer(7);
        none.updateStrategy = -1;
        UpdateInfo signed = offer(7);
        signed.certDigest = "00";
        assertFalse(task.isDownloadReady(none));
        assertFalse(task.isDownloadReady(offer(0)));
        assertFalse(task.isDownloadReady(signed));
        signed.certDigest = "a12871fee210fb8619291eaea194581cbd2531e4b23759d225f6806923f63222";
        assertTrue(task.isDownloadReady(signed));
    }

    @Test
    public void configGivesDownloaderAndImageLoader() {
        Config config = new Config();
        config.downloader = new Downloader() {
        };
        assertSame(config.downloader, config.getDownloader());
        assertTrue(new Config().getDownloader() instanceof ApolloDownloader);
        assertTrue(config.getImageLoader() instanceof DefaultImageLoader);
    }

    @Test
    public void initializerStartsManagerOnce() {
        Config config = new Config();
        // initialized is static, so earlier inits in this process are cleared first; the second
        // init must then be ignored, leaving the manager with the first application and config.
        ReflectionHelpers.setStaticField(UpdateInitializer.class, "initialized", false);
        UpdateInitializer.init(app, config);
        UpdateInitializer.init(app, new Config());
        assertSame(app, ReflectionHelpers.getField(UpdateManager.getInstance(), "application"));
        assertSame(config, ReflectionHelpers.getField(UpdateManager.getInstance(), "config"));
    }

    @Test
    public void openersStartViewOnlyWhenAllowed() {
        // Both openers return false on a bare offer and true once infoUrl is set and official URLs
        // are allowed; InfoUrlOpener views infoUrl, StringUrlOpener the URL it is passed.
        UpdateInfo info = offer(7);
        UrlOpener infoOpener = new UrlOpener.InfoUrlOpener();
        UrlOpener officialOpener = new UrlOpener.StringUrlOpener();
        assertFalse(infoOpener.openUrl(app, info, null));
        assertFalse(officialOpener.openUrl(app, info, "https://example.com/"));
        info.infoUrl = "https://example.com/info";
        info.officialUrlAllowed = true;
        assertTrue(infoOpener.openUrl(app, info, null));
        assertView("https://example.com/info");
        assertTrue(officialOpener.openUrl(app, info, "https://example.com/"));
        assertView("https://example.com/");
    }

    private void assertView(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }
}
