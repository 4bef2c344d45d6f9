/*
 * Install callback for an offer: with no deep link it does nothing; otherwise it reports the
 * attempt, opens the link through SspAdClickHelper and reports success or failure by the returned
 * Boolean.
 */
package org.lorvaria.ssplib

/** Once the offer's downloaded app is installed, opens the offer's deep link. */
internal class OpenApkFileCallback(private val offer: SspAdOffer) : () -> Unit {
    override fun invoke() {
        val deepLink = offer.adDeepLink
        if (deepLink.isNullOrBlank()) {
            return
        }
        offer.onGotoDeepLink()
        if (SspAdClickHelper.openDeepLink(SspSdk.context, deepLink, offer.adApplicationId)) {
            offer.onGotoDeepLinkSucceeded()
        } else {
            offer.onGotoDeepLinkFailed()
        }
    }
}
