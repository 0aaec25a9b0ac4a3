/*
 * Acts as a banner's view callback: on show, it measures how much of the host view is on screen
 * and may call the host's loadAd; hiding does nothing.
 */
package banner.ui

import ad.util.AdViewCallback
import android.graphics.Rect
import io.adrop.ads.banner.AdropBanner

internal class VisibilityTracker(private val banner: AdropBanner) : AdViewCallback {

    // Reports an impression once more than half of the host view is on screen.
    override fun onShow() {
        if ((if (banner.host.isShown) {
                val rect = Rect()
                banner.host.getGlobalVisibleRect(rect)
                val visibleArea = rect.width() * rect.height()
                val totalArea = banner.host.width * banner.host.height
                // Integer percent: a 100x50 host with 60x50 visible gives 60, which passes; a
                // hidden or zero-size host gives -1, which never passes.
                if (totalArea != 0) visibleArea * 100 / totalArea else -1
            } else {
                -1
            }) > 50
        ) {
            banner.host.loadAd()
        }
    }

    override fun onHide() = Unit
}
