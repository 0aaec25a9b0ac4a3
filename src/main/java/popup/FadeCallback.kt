package popup

import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * Runs after a centred popup has faded out.
 */
class FadeCallback(private val activity: AdropPopupAdActivity) : () -> Unit {
    /**
     * SlideCallback ends the same way; both close paths finish with closeWithResult.
     */
    override fun invoke() {
        activity.closeWithResult()
    }
}
