package popup

import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * Runs after a bottom popup has slid out.
 */
class SlideCallback(private val activity: AdropPopupAdActivity) : () -> Unit {
    override fun invoke() {
        activity.closeWithResult()
    }
}
