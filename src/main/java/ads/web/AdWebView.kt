package ads.web

import ads.mraid.MraidController
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Base web view of the ad views; its controller, built by [createController], follows the view's life.
 */
open class AdWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /**
     * The controller is attached during construction. An override of createController therefore
     * runs before the subclass's own properties are set, and must not rely on them.
     */
    init {
        // Creatives talk to their controller through script.
        settings.javaScriptEnabled = true
        createController().attach()
    }

    /**
     * Returns the controller; subclasses supply their own.
     */
    open fun createController(): MraidController = object : MraidController {
        override fun attach() = Unit
        override fun attachClient(client: WebViewClient) = Unit
        override fun release() = Unit
    }

    /**
     * Every client set on this view is also handed to the controller.
     */
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        createController().attachClient(client)
    }

    /**
     * The controller is released before the web view is destroyed.
     */
    override fun destroy() {
        createController().release()
        super.destroy()
    }
}
