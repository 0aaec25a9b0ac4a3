package ad.util

import android.graphics.Rect
import android.view.View
import coroutine.HandlerExecutor
import java.lang.ref.WeakReference

/**
 * Registry entry of a tracked view; polls the view's visibility every 200 ms while it lives.
 */
class ViewHolderState(val view: WeakReference<out View>, val handlerExecutor: HandlerExecutor) {
    val visibleRect = Rect()
    var callback: AdViewCallback? = null

    init {
        // Polling starts as soon as the entry is built, before callback is set.
        handlerExecutor.execute(VisibilityChecker(this))
    }
}
