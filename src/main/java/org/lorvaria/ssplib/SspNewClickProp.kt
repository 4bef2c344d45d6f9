/*
 * Counts clicks per placement in the ssp_click_prop preferences, keyed by placement id: the stored
 * count, or 0 when absent, is read and written back plus one, so the first click stores 1.
 */
package org.lorvaria.ssplib

import android.content.Context

/** Counts the ad clicks per placement. */
internal object SspNewClickProp {
    fun onAdClicked(placementId: String) {
        val prefs = SspSdk.context.getSharedPreferences("ssp_click_prop", Context.MODE_PRIVATE)
        prefs.edit().putInt(placementId, prefs.getInt(placementId, 0) + 1).apply()
    }
}
