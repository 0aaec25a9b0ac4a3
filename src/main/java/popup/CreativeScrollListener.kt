/*
 * Keeps the popup's page counter in step with the pager.
 */
package popup

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.adrop.ads.R
import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * Updates the page counter once the pager settles.
 */
internal class CreativeScrollListener(
    private val activity: AdropPopupAdActivity,
    private val creatives: List<AdCreative>,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Updates are skipped mid-scroll, and also with no creatives, which would divide by zero
        // below.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || creatives.isEmpty()) return
        val position = activity.getFirstVisiblePosition()
        if (position < 0) return
        // The counter is one-based and the modulo keeps it within the list, so position 4 with 3
        // creatives shows 2.
        activity.findViewById<TextView>(R.id.adrop_popup_ad_current)?.text = (position % creatives.size + 1).toString()
    }
}
