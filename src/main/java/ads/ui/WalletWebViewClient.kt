/*
 * Web client for the wallet activity. It passes each navigation to
 * AdropWalletActivity.openExternalUrl and silences console output on every finished page. It calls
 * setUpWebViewAsync once, after the first page finishes, and it finishes the activity when a
 * request's Referer contains /exit.
 */
package ads.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import io.adrop.ads.access.AdropWalletActivity

class WalletWebViewClient(private val activity: AdropWalletActivity) : WebViewClient() {
    private var pageLoaded: Boolean = false

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url: String = request.url.toString()
        // The Boolean returned by the activity's helper decides whether the WebView skips loading
        // the URL itself.
        return AdropWalletActivity.openExternalUrl(activity, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // Silences the page's console output
        view?.evaluateJavascript("console.log = function() {};", null)
        view?.evaluateJavascript("console.error = function() {};", null)
        view?.evaluateJavascript("console.warn = function() {};", null)

        // pageLoaded limits setup to the first finished page, while later pages still get their
        // console silenced above.
        if (pageLoaded) {
            return
        }

        pageLoaded = true

        activity.setUpWebViewAsync()
    }

    override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
    ): WebResourceResponse? {
        val referer = request?.requestHeaders?.get("Referer")
        if (referer?.contains("/exit") == true) {
            activity.finish()
        }

        // Returning null lets every request load normally, including the one that triggered
        // finish.
        return null
    }
}
