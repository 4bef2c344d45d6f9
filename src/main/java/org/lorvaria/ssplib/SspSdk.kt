/*
 * Gives the library its application context through AppContext, and a FileProvider authority made
 * of the app's package name followed by .ssp.fileprovider.
 */
package org.lorvaria.ssplib

import android.content.Context
import core.app.AppContext

object SspSdk {
    /** The application context. */
    val context: Context
        get() = AppContext.getContext()

    /** The FileProvider's authority declared in the manifest. */
    fun getFileProviderAuthority(): String = "${context.packageName}.ssp.fileprovider"
}
