/*
 * prepare builds a JavaScript-enabled WebView, starts loading the URL when one is given, and only
 * then stores it, so webView stays null until prepare has run.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient

/** A WebView made and loading ahead, so the page is ready when shown. */
class SspWebViewWrapper(private val context: Context) {
    internal var webView: WebView? = null
        private set

    fun prepare(url: String?) {
        val view = WebView(context)
        view.settings.javaScriptEnabled = true
        view.webViewClient = WebViewClient()
        if (url != null) {
            view.loadUrl(url)
        }
        webView = view
    }

    companion object {
        fun isWebUrl(url: String?) = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)
    }
}
