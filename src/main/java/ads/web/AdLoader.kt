package ads.web

import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.adrop.ads.model.AdropErrorCode

/**
 * Loads ad creatives into web views and keeps each web view by its ad id until it is removed.
 */
object AdLoader {
    /**
     * Web views by ad id; touched on the main thread only.
     */
    val loaders = HashMap<String, WebView>()

    /**
     * Keeps [webView] under [adId] and loads [url] (a URL or HTML markup) into it; [callback] gets
     * null once the page has finished, or the error when it failed, once.
     */
    fun load(adId: String, webView: WebView, url: String?, callback: (AdropErrorCode?) -> Unit) {
        // A missing creative is reported as no fill at once; the web view is then neither kept nor
        // loaded.
        if (url == null) {
            callback(AdropErrorCode.ERROR_CODE_AD_NO_FILL)
            return
        }
        // The view is stored before loading, so it stays under adId even if the load fails. A
        // second load with the same id replaces the earlier view.
        loaders[adId] = webView
        webView.webViewClient = object : WebViewClient() {
            // Each load gets a new client, so this flag lets each load report only once.
            private var done = false

            override fun onPageFinished(view: WebView?, url: String?) {
                finish(null)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only the page itself counts; a failed sub-resource leaves the creative usable.
                if (request?.isForMainFrame == true) finish(AdropErrorCode.ERROR_CODE_NETWORK)
            }

            private fun finish(error: AdropErrorCode?) {
                // A failed page is also reported finished afterwards; only the first result counts.
                if (done) return
                done = true
                callback(error)
            }
        }
        // Anything that is not an http or https URL is taken as HTML markup and loaded under a
        // fixed base URL.
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL("https://sdk.example", url, "text/html", "UTF-8", null)
        }
    }

    /**
     * An unknown id is ignored. The view itself is not destroyed here.
     */
    fun remove(adId: String) {
        loaders.remove(adId)
    }
}
