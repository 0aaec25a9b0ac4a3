package stubs

import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * A plain stand-in that plays the renderer (a host part; not part of the SDK).
 *
 * Robolectric's WebView runs no page. With this shadow every web view behaves as if each page
 * loaded: after each loadUrl / loadData / loadDataWithBaseURL its WebViewClient gets
 * onPageStarted and onPageFinished, posted on the main looper (as after Robolectric's
 * performSuccessfulPageLoadClientCallbacks). It also lays pages out: a web view takes the size its
 * parent offers, where Robolectric's stays 0x0. Use with `@Config(shadows = [RendererShadowWebView::class])`.
 */
@Implements(WebView::class)
class RendererShadowWebView : ShadowWebView() {
    @RealObject private lateinit var real: WebView

    @Implementation
    protected fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Ignores the spec mode, so AT_MOST and UNSPECIFIED specs also give the spec's size
        // without measuring any content.
        ReflectionHelpers.callInstanceMethod<Any>(
            View::class.java, real, "setMeasuredDimension",
            ClassParameter.from(Int::class.javaPrimitiveType, MeasureSpec.getSize(widthSpec)),
            ClassParameter.from(Int::class.javaPrimitiveType, MeasureSpec.getSize(heightSpec))
        )
    }

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        reflector(ViewFrame::class.java, real).setFrame(left, top, right, bottom)

    @ForType(View::class)
    interface ViewFrame {
        @Direct fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }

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
