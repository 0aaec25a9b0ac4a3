package ad.util

import coroutine.HandlerExecutor
import java.util.WeakHashMap

/**
 * Views are weakly keyed, so entries vanish once a view is collected; lock guards access.
 */
internal class ViewRegistry(private val uiThreadExecutor: HandlerExecutor) {
    private val views = WeakHashMap<Any, Any>()
    private val lock = Any()
}
