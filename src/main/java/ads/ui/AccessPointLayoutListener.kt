/*
 * A one-shot global layout listener that gives the profit title view and the my-profit view one
 * shared width. That width is the my-profit view's current width, but never less than 75dp.
 */
package ads.ui

import android.view.ViewTreeObserver
import io.adrop.ads.access.AdropAccessPoint

class AccessPointLayoutListener(private val accessPoint: AdropAccessPoint) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val scale: Float =
                accessPoint.context.resources.displayMetrics.density
        // Both views share one width of at least 75dp
        val minWidth: Int = (75 * scale).toInt()
        // Example: density 2 gives minWidth 150, so a 120 px view becomes 150 and a 200 px view
        // stays 200.
        val width: Int = maxOf(accessPoint.myProfitView.width, minWidth)
        accessPoint.profitTitleView.layoutParams.width = width
        accessPoint.myProfitView.layoutParams.width = width
        accessPoint.profitTitleView.requestLayout()
        accessPoint.myProfitView.requestLayout()

        // It removes itself after the first pass, so the requestLayout calls above do not run it
        // again.
        accessPoint.myProfitView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
