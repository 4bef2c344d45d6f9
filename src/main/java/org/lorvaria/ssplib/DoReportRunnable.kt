/*
 * Sends one GET to a tracking URL and drops any error, so a failed report is lost rather than
 * retried; SspAdReportJobService runs one per URL, in order, on a pool thread.
 */
package org.lorvaria.ssplib

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

/** One GET of a tracking URL; a failure is dropped. */
internal class DoReportRunnable(private val trackUrl: String) : Runnable {
    override fun run() {
        try {
            val connection = URL(trackUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            try {
                // Reading the status code is what sends the request and waits for the reply; its
                // value is ignored.
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w("SspLibAA", "DoReportRunnable -> failed: $trackUrl (${e.javaClass.simpleName})")
            }
        }
    }
}
