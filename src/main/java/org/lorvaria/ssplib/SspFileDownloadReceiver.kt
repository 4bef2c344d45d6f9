/*
 * Keeps one callback per DownloadManager id; on a completion broadcast the callback is taken out,
 * the download's row is queried, and the callback gets true only when that row's status is
 * STATUS_SUCCESSFUL.
 */
package org.lorvaria.ssplib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Calls each download's callback once its DownloadManager download completes. */
class SspFileDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // Removing first means an id with no callback, or one already handled, ends here without a
        // query.
        val callback = sCallbacks.remove(id) ?: return
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A null or empty cursor counts as failure, and use closes the cursor either way.
        val succeeded = downloadManager.query(DownloadManager.Query().setFilterById(id))?.use {
            it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) ==
                    DownloadManager.STATUS_SUCCESSFUL
        } ?: false
        callback(succeeded)
    }

    companion object {
        private val sCallbacks = HashMap<Long, (Boolean) -> Unit>()

        fun addDownloadCallback(@Suppress("UNUSED_PARAMETER") context: Context, id: Long,
                                callback: (Boolean) -> Unit) {
            sCallbacks[id] = callback
        }
    }
}
