/*
 * Converts the system display height from pixels to dp using the app's density. For example, 2400
 * px at density 3.0 gives 800.0.
 */
package ad.util

import ads.core.AdropCore
import android.content.res.Resources

object ScreenHeightProvider : () -> Double {
    override fun invoke(): Double {
        val metric = Resources.getSystem().displayMetrics
        val appContext = AdropCore.getInstance().application
        return metric.heightPixels.div(appContext.resources.displayMetrics.density).toDouble()
    }
}
