package ad.view

import load.BaseWebView
import mraid.MraidController
import android.content.Context
import android.util.AttributeSet
import java.lang.ref.WeakReference

internal open class MraidWebView(context: Context, attrs: AttributeSet?) : BaseWebView(context, attrs) {

    private var onCloseRequested: (() -> Unit)? = null
    private var onClickRequested: ((String) -> Unit)? = null
    
    /**
     * Starts with a default controller; releaseResources clears it, after which controller()
     * builds a fresh one on each call.
     */
    var _mraidController: MraidController? = DefaultMraidController(WeakReference(this))

    override fun controller(): MraidController = _mraidController ?: DefaultMraidController(WeakReference<MraidWebView>(this))

    fun setOnCloseRequestedListener(listener: () -> Unit) {
        onCloseRequested = listener
    }

    fun setOnClickRequestedListener(listener: (String) -> Unit) {
        onClickRequested = listener
    }

    open fun releaseResources() {
        // The controller is notified before listeners and the controller are cleared and the view
        // is destroyed.
        controller().onViewDetached()

        onCloseRequested = null
        onClickRequested = null

        _mraidController = null
        
        destroy()
    }
}
