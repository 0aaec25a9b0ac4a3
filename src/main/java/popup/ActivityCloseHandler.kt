package popup

import android.view.View
import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * Close button: a bottom popup slides out, a centred one fades out, then the activity closes.
 */
internal class ActivityCloseHandler(private val activity: AdropPopupAdActivity) : View.OnClickListener {
    /**
     * Bottom popups leave by sliding and centred ones by fading. Each callback closes the activity
     * once its animation ends.
     */
    override fun onClick(v: View?) {
        if (activity.bottomPopup) {
            activity.slideOutAndRun(SlideCallback(activity))
        } else {
            activity.fadeOutAndRun(FadeCallback(activity))
        }
    }
}
