/*
 * Maps each package name to one pending callback; removing it before the call makes each
 * registration fire at most once, and registering a package again replaces the earlier callback.
 */
package org.lorvaria.ssplib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Calls a package's install callback once that package is installed. */
class SspAppInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // For data package:com.game the scheme-specific part is com.game; an intent with no data
        // is ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        sCallbacks.remove(packageName)?.invoke()
    }

    companion object {
        private val sCallbacks = HashMap<String, () -> Unit>()

        fun addInstallCallback(packageName: String, callback: () -> Unit) {
            sCallbacks[packageName] = callback
        }
    }
}
