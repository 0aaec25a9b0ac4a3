/*
 * Logs an impression once a native ad view is shown with more than half of its area visible.
 */
package ads

import android.graphics.Rect
import ad.util.AdViewCallback
import io.adrop.ads.nativeAd.AdropNativeAd
import io.adrop.ads.nativeAd.AdropNativeAdView

class NativeAdVisibilityTracker(
    val impressionAd: AdropNativeAdView,
    val logEvent: AdropNativeAd
) : AdViewCallback {

    override fun onShow() {
        val percentVisible = if (impressionAd.isShown) {
            val visibleRect = Rect()
            impressionAd.getGlobalVisibleRect(visibleRect)
            // A hidden or zero-size view yields -1, so no impression is recorded.
            if (impressionAd.width * impressionAd.height != 0) {
                // For example, 200x100 visible of a 200x200 view gives 50, which does not count.
                visibleRect.width() * visibleRect.height() * 100 / (impressionAd.width * impressionAd.height)
            } else
                -1
        } else
            -1

        if (percentVisible > 50) {
            logEvent.adLoader.recordImpression()
        }
    }

    override fun onHide() {}
}
