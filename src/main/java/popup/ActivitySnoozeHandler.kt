package popup

import ad.storage.PrefsStore
import android.view.View
import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * "Hide for today": stores now for the unit (read by AdConfig.canShowPopup), then closes.
 */
internal class ActivitySnoozeHandler(private val activity: AdropPopupAdActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val unitId = activity.intent.getStringExtra("popup_ad_unit_id") ?: ""
        // Epoch milliseconds under one key per unit. It is written before the close animation
        // starts.
        PrefsStore(activity).put("adrop_popup_ad_never_show_again_today$unitId", System.currentTimeMillis())
        ActivityCloseHandler(activity).onClick(v)
    }
}
