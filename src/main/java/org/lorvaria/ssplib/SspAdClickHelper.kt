/*
 * Turns an ad offer's URLs into a click action. determineClickType picks one of three modes from
 * which fields are filled. prepare preloads a web view only for the web mode, and onClick carries
 * the chosen action out. For the app mode, onClick tries these in order: a resolvable deep link,
 * launching an already installed package, installing a cached APK or downloading one through
 * DownloadManager, and finally opening the click URL in the in-app web view. A finished download
 * comes back through InnerDownloadCallback, which copies the file into the ssp/pkgs cache and
 * hands it to openApkFile, the same installer path used for cached files. determineClickType must
 * run before prepare and onClick, because both read the clickType it stores on the offer.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.support.v4.content.FileProvider
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import core.pkg.AppVersionCode
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.UUID

object SspAdClickHelper {
    const val CLICK_TYPE_APP_WITH_DEEP_LINK = 1
    const val CLICK_TYPE_WEB = 2
    const val CLICK_TYPE_NONE = 3

    /**
     * A deep link or download URL wins over the click URL, so an offer with both a download URL
     * and a web click URL gets CLICK_TYPE_APP_WITH_DEEP_LINK, and its click URL is reached only as
     * the last fallback inside onClick.
     */
    fun determineClickType(adOffer: SspAdOffer) {
        val downloadUrl = adOffer.adDownloadUrl
        val clickUrl = adOffer.adClickUrl

        when {
            !adOffer.adDeepLink.isNullOrBlank() || !downloadUrl.isNullOrBlank() -> {
                adOffer.clickType = CLICK_TYPE_APP_WITH_DEEP_LINK
            }
            // A click URL that isWebUrl rejects leaves the offer at CLICK_TYPE_NONE, so onClick
            // does nothing for it apart from the debug toast.
            !clickUrl.isNullOrBlank() && SspWebViewWrapper.isWebUrl(clickUrl) -> {
                adOffer.clickType = CLICK_TYPE_WEB
            }
            else -> adOffer.clickType = CLICK_TYPE_NONE
        }
    }

    /**
     * Returns true only when a web view wrapper was created and stored on the offer for onClick to
     * reuse; other click types leave webViewPreloadWrapper untouched.
     */
    fun prepare(context: Context, adOffer: SspAdOffer): Boolean {
        if (DEBUG) {
            Log.d("SspLibAA", "SspAdClickHelper -> prepare")
        }
        if (adOffer.clickType == CLICK_TYPE_WEB) {
            val wrapper = SspWebViewWrapper(context)
            wrapper.prepare(adOffer.adClickUrl)
            adOffer.webViewPreloadWrapper = wrapper
            return true
        } else {
            if (DEBUG) {
                Log.v("SspLibAA", "SspAdClickHelper -> prepare: do not need to prepare")
            }
            return false
        }
    }

    fun onClick(context: Context, adOffer: SspAdOffer) {
        // The click is recorded for the placement before any action, so it is counted even when no
        // branch below opens anything.
        SspNewClickProp.onAdClicked(adOffer.adPlacementId)
        val packageName = adOffer.adApplicationId
        val downloadUrl = adOffer.adDownloadUrl
        val clickUrl = adOffer.adClickUrl
        val deepLinkUrl = adOffer.adDeepLink

        when (adOffer.clickType) {
            CLICK_TYPE_WEB -> {
                if (DEBUG) {
                    Log.w("SspLibAA", "SspAdClickHelper -> onClick, CLICK_TYPE_WEB: $clickUrl")
                }
                SspWebViewActivity.start(context, clickUrl, adOffer.webViewPreloadWrapper)
            }
            CLICK_TYPE_APP_WITH_DEEP_LINK -> {
                // appHandledLaunch gates the later branches so only the first applicable action
                // runs: deep link, installed app, APK, then click URL.
                var appHandledLaunch = false
                var deepLinkData: Intent? = null

                if (!deepLinkUrl.isNullOrBlank()) {
                    deepLinkData = resolveDeepLink(context, deepLinkUrl, packageName)
                }
                // The flag is set as soon as a deep link resolves, so a startActivity failure
                // reports onGotoDeepLinkFailed and does not fall through to the other branches.
                if (deepLinkData != null) {
                    appHandledLaunch = true
                    adOffer.onGotoDeepLink()
                    val succeed = openDeepLink(context, deepLinkData)
                    if (succeed) {
                        adOffer.onGotoDeepLinkSucceeded()
                    } else {
                        adOffer.onGotoDeepLinkFailed()
                    }
                }

                val hasPackageName = !packageName.isNullOrBlank()
                if (!appHandledLaunch && hasPackageName && AppVersionCode.isInstalled(context, packageName)) {
                    appHandledLaunch = true
                    openApp(context, packageName, adOffer)
                }
                if (!appHandledLaunch && !downloadUrl.isNullOrBlank()) {
                    appHandledLaunch = true

                    // The extension is taken from the URL text, so a URL ending in game.apk gives
                    // apk and the platform's MIME type for it. A URL without an extension gives an
                    // empty string and a file name with no suffix.
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl)
                    val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                    // The path is keyed by package name, so a later click for the same package
                    // finds the earlier copy and installs it instead of downloading again. Without
                    // a package name the name is a random UUID and exists() is not consulted.
                    val filePath = generateFilePath(context, packageName, fileExtension)
                    if (hasPackageName && filePath.exists()) {
                        openApkFile(context, filePath, mimeTypeFromExtension, adOffer)
                    } else {
                        if (DEBUG) {
                            Log.i("SspLibAA", "SspAdClickHelper ->onClick: downloading...")
                            Toast.makeText(context, "Downloading ${adOffer.adTitle}...", Toast.LENGTH_LONG).show()
                        }

                        // When the offer reports isDownloading, the click neither enqueues a
                        // request nor registers a callback.
                        if (!adOffer.isDownloading) {
                            val downloadManager = context.getSystemService(
                                    Context.DOWNLOAD_SERVICE) as DownloadManager
                            // Roaming downloads are disallowed. The returned request id is what
                            // the callback is registered under and what it later uses to open and
                            // remove the download.
                            val requestId = downloadManager.enqueue(DownloadManager.Request(Uri.parse(downloadUrl))
                                    .setTitle(adOffer.adTitle)
                                    .setDescription(adOffer.adDescription)
                                    .setAllowedOverRoaming(false))

                            SspFileDownloadReceiver.addDownloadCallback(context, requestId,
                                    InnerDownloadCallback(context, filePath, mimeTypeFromExtension,
                                            requestId, adOffer))

                            adOffer.onDownloadStart()
                        }
                    }
                }

                // Reached only when no deep link resolved, the package is not installed and there
                // is no download URL.
                if (!appHandledLaunch && !clickUrl.isNullOrBlank()) {
                    if (DEBUG) {
                        Log.w("SspLibAA", "SspAdClickHelper -> onClick, fallback to use clickUrl: $clickUrl")
                    }
                    SspWebViewActivity.start(context, clickUrl, adOffer.webViewPreloadWrapper)
                }

                if (!appHandledLaunch && DEBUG) {
                    Log.w("SspLibAA", "SspAdClickHelper -> onClick: CLICK_TYPE_APP but nothing to do")
                    Toast.makeText(context, "CLICK_TYPE_APP but nothing to do", Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                if (DEBUG) {
                    Log.w("SspLibAA", "SspAdClickHelper -> onClick: nothing to do")
                    Toast.makeText(context, "Nothing to do", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Resolves and starts a deep link in one call. Returns false both when nothing on the device
     * handles it and when startActivity throws.
     */
    internal fun openDeepLink(context: Context, deepLink: String, packageName: String?): Boolean {
        val deepLinkData = resolveDeepLink(context, deepLink, packageName)
        if (deepLinkData != null) {
            return openDeepLink(context, deepLinkData)
        }
        return false
    }

    private fun openDeepLink(context: Context, deepLinkData: Intent): Boolean {
        // NEW_TASK is added because the context may not be an Activity, and starting an activity
        // from a non-Activity context without it can throw.
        deepLinkData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(deepLinkData)
            return true
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdClickHelper -> openDeepLink: unknown error (${e.javaClass.simpleName}, ${e.message})")
            }
        }
        return false
    }

    /**
     * Prefers the target package: the VIEW intent is first resolved with setPackage, and only if
     * that package has no matching activity is the plain intent resolved against all apps. For
     * example, a link with package a.b opens a.b if it declares the link, otherwise any app that
     * claims it. The returned intent carries an explicit component; null means nothing resolved.
     */
    private fun resolveDeepLink(context: Context, deepLink: String?, packageName: String?): Intent? {
        val deepLinkData = Intent()
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(deepLink))
        val deepLinkDataWithPackage = if (packageName.isNullOrBlank()) {
            null
        } else {
            Intent(deepLinkData)
                    .setPackage(packageName)
        }

        var component: ComponentName? = null
        if (deepLinkDataWithPackage != null) {
            component = deepLinkDataWithPackage.resolveActivity(context.packageManager)
        }

        return if (component != null) {
            deepLinkDataWithPackage!!.setComponent(component)
        } else {
            component = deepLinkData.resolveActivity(context.packageManager)
            if (component != null) {
                deepLinkData.setComponent(component)
            } else {
                null
            }
        }
    }

    private fun openApp(context: Context, packageName: String?, offer: SspAdOffer) {
        if (packageName.isNullOrBlank()) {
            return
        }

        // getLaunchIntentForPackage gives null for packages without a launcher entry, in which
        // case nothing opens and no offer event fires.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            // The offer's deep-link event is reported for a plain app launch too, and only after
            // startActivity returned without throwing.
            offer.onGotoDeepLink()
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdClickHelper -> openApp: unknown error (${e.javaClass.simpleName}, ${e.message})")
            }
        }
    }

    private fun openApkFile(context: Context, filePath: File, mimeType: String?, offer: SspAdOffer) {
        if (DEBUG) {
            Log.d("SspLibAA", "SspAdClickHelper -> openApkFile: $filePath")
        }

        // From Android N a file URI handed to another app throws FileUriExposedException, so a
        // content URI from the SDK's FileProvider is used. The read-grant flag lets the installer
        // open it.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, SspSdk.getFileProviderAuthority(), filePath)
        } else {
            Uri.fromFile(filePath)
        }
        try {
            val intent = Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setDataAndType(uri, if (mimeType.isNullOrBlank() || mimeType == "application/octet-stream") {
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
                    } else {
                        mimeType
                    })
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)

            // onInstallStart only means the installer was shown. The result arrives later through
            // SspAppInstallReceiver keyed by package name, so offers without one never get it.
            offer.onInstallStart()
            if (!offer.adApplicationId.isNullOrBlank()) {
                SspAppInstallReceiver.addInstallCallback(offer.adApplicationId, OpenApkFileCallback(offer))
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdClickHelper -> openApkFile: unknown error (${e.javaClass.simpleName}, ${e.message})")
            }
        }
    }

    /**
     * Builds ssp/pkgs under the external cache dir, deleting a plain file named ssp so the
     * directory can be made. For example, package a.b with extension apk gives ssp/pkgs/a.b.apk.
     */
    private fun generateFilePath(context: Context, packageName: String?, fileExtension: String): File {
        val externalCacheDir = File(context.externalCacheDir, "ssp")
        if (externalCacheDir.exists() && !externalCacheDir.isDirectory) {
            externalCacheDir.delete()
        }

        val pkgsDir = File(externalCacheDir, "pkgs")
        if (!pkgsDir.exists()) {
            pkgsDir.mkdirs()
        }

        var fileName: String = if (packageName.isNullOrBlank()) {
            UUID.randomUUID().toString()
        } else {
            packageName
        }
        if (!fileExtension.isBlank()) {
            fileName += ".$fileExtension"
        }

        return File(pkgsDir, fileName)
    }

    /**
     * Holds the context weakly so a pending download does not keep an Activity alive. mId is the
     * DownloadManager request id used for the type lookup, the copy and the removal.
     */
    private class InnerDownloadCallback(context: Context, private val mFilePath: File,
                                        private val mMimeTypeFromUrl: String?,
                                        private val mId: Long, private var mAdOffer: SspAdOffer)
        : ((Boolean) -> Unit) {

        private val mContextReference = WeakReference(context)

        override fun invoke(succeeded: Boolean) {
            val mDownloadManagerContext = mContextReference.get()
            // A cleared reference or a finishing Activity is swapped for SspSdk.context, so system
            // services and the toast still have a live context.
            val context = if (mDownloadManagerContext == null
                    || mDownloadManagerContext is Activity && mDownloadManagerContext.isFinishing) {
                SspSdk.context
            } else {
                mDownloadManagerContext
            }

            mAdOffer.onDownloadFinished(succeeded)
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            if (succeeded) {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspAdClickHelper.InnerDownloadCallback -> download succeeded")
                }

                // The MIME type derived from the URL is kept when present; only otherwise is
                // DownloadManager asked for the type it recorded.
                var mimeType = mMimeTypeFromUrl
                if (mimeType.isNullOrBlank()) {
                    mimeType = downloadManager.getMimeTypeForDownloadedFile(mId)
                }

                // Copy the downloaded file to our own cache location
                FileOutputStream(mFilePath).use { localOutputStream ->
                    val descriptor = downloadManager.openDownloadedFile(mId)
                    // The auto-close stream closes the descriptor with it.
                    ParcelFileDescriptor.AutoCloseInputStream(descriptor).use { localFileInputStream ->
                        localFileInputStream.copyTo(localOutputStream)
                    }
                }

                // DownloadManager's remove also deletes its downloaded file, so this runs only
                // after the copy, and mFilePath is what gets installed.
                downloadManager.remove(mId)

                openApkFile(context, mFilePath, mimeType, mAdOffer)
            } else {
                if (DEBUG) {
                    Log.w("SspLibAA", "SspAdClickHelper.InnerDownloadCallback ->: download ${mAdOffer.adTitle} failed")
                }

                // The failed entry is removed so it does not linger in DownloadManager; the user
                // is told through a localized toast.
                downloadManager.remove(mId)
                Toast.makeText(context.applicationContext, context.getString(
                        R.string.ssp_ad_download_failed_arg1, mAdOffer.adTitle), Toast.LENGTH_LONG).show()
            }
        }
    }
}
