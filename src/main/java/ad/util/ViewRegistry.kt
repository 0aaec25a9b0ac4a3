/*
 * Pairs a UI executor with a weakly keyed map of view states and a lock.
 */
package ad.util

import coroutine.HandlerExecutor
import java.util.WeakHashMap

class ViewRegistry(val uiExecutor: HandlerExecutor) {
    val views = WeakHashMap<Any, ViewHolderState>()
    val lock = Any()
}
