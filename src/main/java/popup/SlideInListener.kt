package popup

import android.view.animation.Animation
import io.adrop.ads.popupAd.AdropPopupAdActivity

/**
 * Once a bottom popup has slid in, its pager is aligned on the first creative.
 */
internal class SlideInListener(private val activity: AdropPopupAdActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    /**
     * Runs only at the end, so the pager is aligned after the popup has finished sliding in.
     */
    override fun onAnimationEnd(animation: Animation?) {
        activity.scheduleScrollTo(0)
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
