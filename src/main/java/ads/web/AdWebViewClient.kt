package ads.web

import ad.util.UrlOpener
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import callback.Callback

/**
 * Opens links of the creative outside the web view and reports each one to [listener].
 */
open class AdWebViewClient : WebViewClient() {
    var listener: Callback? = null

    /**
     * Every navigation is opened outside and counted as a click. Returning true keeps the web view
     * on the creative.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        UrlOpener.openUrl(view.context, request.url.toString())
        listener?.onClick()
        return true
    }
}
