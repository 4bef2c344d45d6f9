/*
 * Holds one ad's content plus a list of tracking URLs per click event, and each on* method hands
 * its list to SspAdReporter.doReport. The download pair also keeps isDownloading, set at start and
 * cleared on either outcome; only a successful finish is reported, and a failed one reports
 * nothing.
 */
package org.lorvaria.ssplib

/** An ad offer and the tracking URLs reported on each of its click events. */
class SspAdOffer(
        val adPlacementId: String,
        val adApplicationId: String? = null,
        val adTitle: String? = null,
        val adDescription: String? = null,
        val adClickUrl: String? = null,
        val adDeepLink: String? = null,
        val adDownloadUrl: String? = null,
        private val deepLinkTrackUrls: List<String> = emptyList(),
        private val deepLinkSucceededTrackUrls: List<String> = emptyList(),
        private val deepLinkFailedTrackUrls: List<String> = emptyList(),
        private val downloadStartTrackUrls: List<String> = emptyList(),
        private val downloadSucceededTrackUrls: List<String> = emptyList(),
        private val installStartTrackUrls: List<String> = emptyList()) {

    /**
     * Stays CLICK_TYPE_NONE until SspAdClickHelper.determineClickType sets it from which links the
     * offer carries.
     */
    var clickType = SspAdClickHelper.CLICK_TYPE_NONE

    /**
     * Set when SspAdClickHelper.prepare preloads the click page, so SspWebViewActivity can show a
     * WebView that is already loading; null when nothing was preloaded.
     */
    var webViewPreloadWrapper: SspWebViewWrapper? = null

    var isDownloading = false
        private set

    fun onGotoDeepLink() = SspAdReporter.doReport(deepLinkTrackUrls)

    fun onGotoDeepLinkSucceeded() = SspAdReporter.doReport(deepLinkSucceededTrackUrls)

    fun onGotoDeepLinkFailed() = SspAdReporter.doReport(deepLinkFailedTrackUrls)

    fun onDownloadStart() {
        isDownloading = true
        SspAdReporter.doReport(downloadStartTrackUrls)
    }

    fun onDownloadFinished(succeeded: Boolean) {
        isDownloading = false
        if (succeeded) {
            SspAdReporter.doReport(downloadSucceededTrackUrls)
        }
    }

    fun onInstallStart() = SspAdReporter.doReport(installStartTrackUrls)
}
