package popup

import io.adrop.ads.popupAd.AdropPopupAdActivity
import java.util.TimerTask

/**
 * Scrolls the pager to [position] on the main thread.
 */
internal class ScheduleScrollTask(
    private val activity: AdropPopupAdActivity,
    private val position: Int,
) : TimerTask() {
    override fun run() {
        // Runs on the timer thread, so the scroll is posted to the UI thread.
        activity.runOnUiThread {
            activity.recyclerView.smoothScrollToPosition(position)
        }
    }
}
