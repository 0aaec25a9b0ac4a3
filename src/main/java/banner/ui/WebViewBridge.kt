/*
 * Fills the MraidController contract for banner web views with methods that leave the view and
 * client unchanged.
 */
package banner.ui

import ads.mraid.MraidController
import ads.web.AdWebView
import ads.web.AdWebViewClient
import android.webkit.WebViewClient

internal class WebViewBridge(webView: AdWebView) : MraidController {
    override fun attach() = Unit
    override fun attachClient(client: WebViewClient) {
        if (client is AdWebViewClient) {
            val adClient: AdWebViewClient = client
        }
    }
    override fun release() = Unit
}
