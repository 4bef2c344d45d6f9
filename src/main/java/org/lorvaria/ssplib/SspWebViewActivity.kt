/*
 * start parks an optional preloaded wrapper in a static field and launches the activity; onCreate
 * shows that wrapper's WebView or builds one for the url extra, and onDestroy destroys whichever
 * view was shown.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView

/** Shows a URL in a WebView, the preloaded one when start was given a wrapper. */
class SspWebViewActivity : Activity() {
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = sPreloadWrapper?.webView
                ?: SspWebViewWrapper(this).apply { prepare(intent.getStringExtra(EXTRA_URL)) }.webView!!
        // Cleared so a later launch without a wrapper builds its own view instead of reusing this
        // one.
        sPreloadWrapper = null
        (view.parent as? ViewGroup)?.removeView(view)
        setContentView(view)
        webView = view
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"

        private var sPreloadWrapper: SspWebViewWrapper? = null

        fun start(context: Context, url: String?, wrapper: SspWebViewWrapper?) {
            sPreloadWrapper = wrapper
            val intent = Intent(context, SspWebViewActivity::class.java).putExtra(EXTRA_URL, url)
            if (context !is Activity) {
                // An activity started from a non-Activity context, such as the application, needs
                // a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
