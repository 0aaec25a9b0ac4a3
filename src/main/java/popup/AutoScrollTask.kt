package popup

import io.adrop.ads.popupAd.AdropPopupAdActivity
import java.util.TimerTask

/**
 * Timer tick: moves the pager to the next creative, back to the first after the last.
 */
internal class AutoScrollTask(private val activity: AdropPopupAdActivity) : TimerTask() {
    override fun run() {
        // TimerTask runs on the timer thread, and the pager may only be touched on the UI thread.
        activity.runOnUiThread {
            val position = activity.getFirstVisiblePosition()
            if (position < 0) return@runOnUiThread
            val count = activity.recyclerView.adapter?.itemCount ?: 0
            // Wraps around: with 3 creatives, position 2 goes to 0. A single creative never
            // scrolls.
            if (count > 1) activity.recyclerView.smoothScrollToPosition((position + 1) % count)
        }
    }
}
