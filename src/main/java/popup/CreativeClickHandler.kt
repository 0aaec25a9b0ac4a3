package popup

import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * A tap on a creative reports its transaction id through the activity.
 */
internal class CreativeClickHandler(private val activity: AdropPopupAdActivity) : (String) -> Unit {
    /**
     * A function type, so the adapter calls it as clickHandler(txId).
     */
    override fun invoke(txId: String) {
        activity.reportClick(txId)
    }
}
