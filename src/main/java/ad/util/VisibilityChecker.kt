/*
 * Polls one tracked view. It calls onShow when the view is shown, has nonzero size and has a
 * visible on-screen rect, and calls onHide otherwise. Either callback fires on every run, not only
 * when visibility changes. It then reschedules itself through the tracked executor.
 */
package ad.util

import coroutine.PostDelayedAction

internal class VisibilityChecker(private val trackedView: ViewHolderState) : Runnable {
    override fun run() {
        val view = trackedView.view.get()
        if (view != null) {
            if (view.isShown && view.width != 0 && view.height != 0 && view.getGlobalVisibleRect(trackedView.visibleRect)) {
                trackedView.callback?.onShow()
            } else {
                trackedView.callback?.onHide()
            }
        }
        // Polling stops once the view is collected or its tree observer is no longer alive.
        if (trackedView.view.get()?.viewTreeObserver?.isAlive == true) {
            // re-check visibility after 200 ms
            trackedView.handlerExecutor.execute(
                PostDelayedAction(
                    trackedView.handlerExecutor,
                    this,
                    200L
                )
            )
        }
    }
}
