/*
 * Robolectric tests of the ad click flow: click classification and preloading; opening a page, a
 * deep link or an installed app; downloading and installing an APK through a registered downloads
 * provider; and reporting through the scheduled job to a MockWebServer. click runs
 * determineClickType and onClick, drains the main looper and returns the started activity or null.
 */
package org.lorvaria.ssplib

import android.app.DownloadManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.os.ParcelFileDescriptor
import android.support.v4.content.FileProvider
import android.view.ViewGroup
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SspAdTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun click(offer: SspAdOffer): Intent? {
        SspAdClickHelper.determineClickType(offer)
        SspAdClickHelper.onClick(app, offer)
        shadowOf(getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Fails the test when no report job with this id is pending.
     */
    private fun pendingJob() = app.getSystemService(JobScheduler::class.java)!!.getPendingJob(118623494)!!

    @Test
    fun determineClickTypeAndPrepare() {
        // Deep link and download URL both give click type 1, an https click URL 2 and an ftp one
        // 3; only the https offer is prepared and gets a preload wrapper.
        val offers = listOf(SspAdOffer("p", adDeepLink = "game://open"),
                SspAdOffer("p", adDownloadUrl = "http://ad.test/g.apk"),
                SspAdOffer("p", adClickUrl = "https://ad.test/"), SspAdOffer("p", adClickUrl = "ftp://ad.test/"))
        offers.forEach { SspAdClickHelper.determineClickType(it) }
        assertEquals(listOf(1, 1, 2, 3), offers.map { it.clickType })
        assertEquals(listOf(false, false, true, false), offers.map { SspAdClickHelper.prepare(app, it) })
        assertEquals(listOf(false, false, true, false), offers.map { it.webViewPreloadWrapper != null })
    }

    @Test
    fun onClickOpensPageDeepLinkOrApp() {
        val web = SspAdOffer("p", adClickUrl = "https://ad.test/")
        SspAdClickHelper.determineClickType(web)
        SspAdClickHelper.prepare(app, web)
        // The activity is built from the started intent and must show the very WebView that
        // prepare preloaded, loaded with the click URL.
        val page = Robolectric.buildActivity(SspWebViewActivity::class.java, click(web)).setup().get()
        val view = web.webViewPreloadWrapper!!.webView!!
        assertSame(view, page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals("https://ad.test/", shadowOf(view).lastLoadedUrl)

        // com.game gets a VIEW filter for the game scheme and a launcher entry, so both the deep
        // link and the app launch resolve to it.
        val pm = shadowOf(app.packageManager)
        val game = ComponentName("com.game", "com.game.Main")
        pm.addActivityIfNotPresent(game)
        pm.addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("game"); addCategory(Intent.CATEGORY_DEFAULT) })
        pm.addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val deepLink = click(SspAdOffer("p", "com.game", adDeepLink = "game://open",
                deepLinkTrackUrls = listOf("http://t/dl"), deepLinkSucceededTrackUrls = listOf("http://t/ok")))!!
        assertEquals(Uri.parse("game://open"), deepLink.data)
        assertEquals(game, deepLink.component)
        // The deep link's attempt and success URLs end up in one pending job, in that order.
        assertArrayEquals(arrayOf("http://t/dl", "http://t/ok"), pendingJob().extras.getStringArray("key_urls"))

        // With the app installed, a download offer launches it instead of downloading.
        val launch = click(SspAdOffer("p", "com.game", adDownloadUrl = "http://ad.test/g.apk"))!!
        assertEquals(Intent.ACTION_MAIN to game, launch.action to launch.component)
    }

    @Test
    fun onClickDownloadsAndInstalls() {
        // Clears FileProvider's static per-authority cache so the authority is resolved afresh in
        // this test.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
                .let { (it.get(null) as HashMap<*, *>).clear() }
        val apk = File(app.cacheDir, "dl").apply { writeText("APK") }
        // Registers a downloads provider that serves the apk file for any URI, so the library can
        // copy the finished download.
        ShadowContentResolver.registerProviderInternal("downloads", object : ContentProvider() {
            override fun onCreate() = true
            override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY)
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun getType(u: Uri) = null
            override fun insert(u: Uri, v: ContentValues?) = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }.apply { attachInfo(app, ProviderInfo().apply { authority = "downloads" }) })
        val dm = app.getSystemService(DownloadManager::class.java)!!
        val offer = SspAdOffer("p", "com.game", "Game", adDownloadUrl = "http://ad.test/g.apk")
        // Each call clicks, which must start no activity, then marks the queued download with the
        // given status, broadcasts completion and returns the activity started afterwards.
        fun download(status: Int): Intent? {
            assertEquals(null, click(offer))
            val id = dm.query(DownloadManager.Query()).run { moveToFirst(); getLong(getColumnIndex(DownloadManager.COLUMN_ID)) }
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(status)
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            shadowOf(getMainLooper()).idle()
            return shadowOf(app).nextStartedActivity
        }

        // A failed download starts nothing and shows a toast with the offer's title.
        assertEquals(null, download(DownloadManager.STATUS_FAILED))
        assertEquals(app.getString(R.string.ssp_ad_download_failed_arg1, "Game"), ShadowToast.getTextOfLatestToast())

        // A successful one starts the installer: ACTION_VIEW with the APK MIME type on a
        // FileProvider URI under ssp_pkgs named after the package, with the content copied into
        // external cache.
        val install = download(DownloadManager.STATUS_SUCCESSFUL)!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(Uri.parse("content://org.lorvaria.ssplib.ssp.fileprovider/ssp_pkgs/com.game.apk"), install.data)
        assertEquals("APK", File(app.externalCacheDir, "ssp/pkgs/com.game.apk").readText())
    }

    @Test
    fun doReportSchedulesJobThatSendsUrls() {
        val server = MockWebServer()
        // One response for each expected request.
        repeat(2) { server.enqueue(MockResponse()) }
        val a = server.url("/a").toString()
        val b = server.url("/b").toString()
        // Idling between calls lets each doReport's posted work run; the second call's a is
        // dropped as a duplicate, so the job holds a then b.
        SspAdReporter.doReport(listOf(a))
        shadowOf(getMainLooper()).idle()
        SspAdReporter.doReport(listOf(b, a))
        shadowOf(getMainLooper()).idle()
        val job = pendingJob()
        assertArrayEquals(arrayOf(a, b), job.extras.getStringArray("key_urls"))

        // The service is driven directly with JobParameters built from the pending job's id and
        // extras; the two GETs must reach the server in array order.
        Robolectric.setupService(SspAdReportJobService::class.java).onStartJob(
                JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        assertEquals("/a", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        assertEquals("/b", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        server.shutdown()
    }
}
