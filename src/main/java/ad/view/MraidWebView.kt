/*
 * A WebView that supplies an MRAID controller to its base AdWebView and holds the close and click
 * callbacks set through its listener setters. releaseResources tears it down in order: it releases
 * the controller, drops both callbacks, clears the controller and destroys the view.
 */
package ad.view

import ads.web.AdWebView
import ads.mraid.MraidController
import android.content.Context
import android.util.AttributeSet
import java.lang.ref.WeakReference

internal open class MraidWebView(context: Context, attrs: AttributeSet?) : AdWebView(context, attrs) {

    internal var onCloseRequested: (() -> Unit)? = null
    internal var onClickRequested: ((String) -> Unit)? = null
    
    /**
     * Starts with a default controller; releaseResources clears it, after which createController()
     * builds a fresh one on each call.
     */
    var _mraidController: MraidController? = DefaultMraidController(WeakReference(this))

    override fun createController(): MraidController = _mraidController ?: DefaultMraidController(WeakReference<MraidWebView>(this))

    fun setOnCloseRequestedListener(listener: () -> Unit) {
        onCloseRequested = listener
    }

    fun setOnClickRequestedListener(listener: (String) -> Unit) {
        onClickRequested = listener
    }

    open fun releaseResources() {
        // This releases the current controller. If the view was already released, createController
        // builds a new one here that is released immediately.
        createController().release()

        onCloseRequested = null
        onClickRequested = null

        _mraidController = null
        
        destroy()
    }
}
