package ad.view

import ads.mraid.MraidController
import ads.web.AdWebViewClient
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import java.lang.ref.WeakReference

/**
 * MRAID 프로토콜 기본 구현입니다.
 * - JavaScript Interface 를 통해 광고 웹뷰와 브릿지 연결
 * - 광고 닫기 및 URL 열기 처리
 */
internal open class DefaultMraidController(
    private val webViewRef: WeakReference<out MraidWebView>
) : MraidController {
    private val host: MraidWebView?
        get() = webViewRef.get()

    init {
        // Registers under the name "Android", so page scripts call these methods as
        // Android.close() and Android.open(url).
        host?.addJavascriptInterface(this, "Android")
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    fun close() {
        host?.apply {
            val closeRequested = onCloseRequested ?: return@apply
            closeRequested()
        }
        // Cleared even when no close callback is set, so later close and open calls find no host
        // and do nothing.
        webViewRef.clear()
    }

    @JavascriptInterface
    fun open(url: String) {
        host?.apply {
            // With no click callback the url is dropped silently.
            val clickRequested = onClickRequested ?: return@apply
            clickRequested(url)
        }
    }

    override fun attach() {
        // 뷰 준비 완료 (현재는 특별한 처리 없음)
    }

    override fun attachClient(client: WebViewClient) {
        if (client is AdWebViewClient) {
        }
    }

    override fun release() {
        // 웹뷰 분리 완료 (현재는 특별한 처리 없음)
    }
}
