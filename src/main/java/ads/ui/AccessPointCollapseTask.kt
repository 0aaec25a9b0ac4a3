/*
 * Shrinks the access point's adrop_access_point layout from its current measured width to 40dp
 * over 700 ms. run may be called off the UI thread, as the Timer in AccessPointAnimationListener
 * does. It builds the ValueAnimator there and passes only start to AdropCore's mainExecutor, and
 * the update listener resizes the layout on every frame.
 */
package ads.ui

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import ads.core.AdropCore
import io.adrop.ads.R
import io.adrop.ads.access.AdropAccessPoint
import java.util.TimerTask

class AccessPointCollapseTask(private val accessPoint: AdropAccessPoint) : TimerTask() {
    companion object {
        fun updateWidth(accessLayout: LinearLayout, valueAnimator: ValueAnimator) {
            // The cast holds because the animator is always built with ofInt.
            val animatedValue: Int = valueAnimator.animatedValue as Int
            val layoutParam = accessLayout.layoutParams
            layoutParam.width = animatedValue
            // Assigning layoutParams again makes the view lay itself out with the new width.
            // Changing the width field alone would not do this.
            accessLayout.layoutParams = layoutParam
        }

        fun startAnimator(valueAnimator: ValueAnimator) {
            valueAnimator.start()
        }
    }

    override fun run() {
        val accessLayout: LinearLayout = accessPoint.findViewById(R.id.adrop_access_point)
        val fromWidth: Int = accessLayout.measuredWidth
        val scale: Float =
                accessPoint.context.resources.displayMetrics.density
        // Animates the access point down to 40dp wide
        val toWidth: Int = (40 * scale).toInt()

        // Example: density 2.75 gives toWidth 110, so a 300 px layout shrinks from 300 to 110. A
        // layout already narrower than that grows instead.
        val valueAnimator = ValueAnimator.ofInt(fromWidth, toWidth)
        valueAnimator.duration = 700L
        // With control points (0,1) and (0.5,1), most of the change happens early and then eases
        // into the end.
        valueAnimator.interpolator = PathInterpolator(0f, 1f, 0.5f, 1f)
        valueAnimator.addUpdateListener {
            updateWidth(accessLayout, it)
        }

        AdropCore.getInstance().mainExecutor.execute {
            startAnimator(valueAnimator)
        }
    }
}
