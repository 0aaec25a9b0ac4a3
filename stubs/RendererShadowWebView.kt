package stubs

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * A plain stand-in that plays the renderer (a host part; not part of the SDK).
 *
 * Robolectric's WebView runs no page. With this shadow every web view behaves as if each page
 * loaded: after each loadUrl / loadData / loadDataWithBaseURL its WebViewClient gets
 * onPageStarted and onPageFinished, posted on the main looper (as after Robolectric's
 * performSuccessfulPageLoadClientCallbacks). Use with `@Config(shadows = [RendererShadowWebView::class])`.
 */
@Implements(WebView::class)
class RendererShadowWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String?, additionalHttpHeaders: Map<String, String>?) {
        performSuccessfulPageLoadClientCallbacks()
        super.loadUrl(url, additionalHttpHeaders)
    }

    @Implementation
    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        performSuccessfulPageLoadClientCallbacks()
        super.loadData(data, mimeType, encoding)
    }

    @Implementation
    override fun loadDataWithBaseURL(
        baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?
    ) {
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }
}
