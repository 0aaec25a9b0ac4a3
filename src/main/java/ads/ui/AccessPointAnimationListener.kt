package ads.ui

import android.animation.Animator
import io.adrop.ads.access.AdropAccessPoint
import java.util.Timer

class AccessPointAnimationListener(private val accessPoint: AdropAccessPoint) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Only the end event schedules anything. Each finished animation creates a new Timer that
        // runs the expand task 1350 ms later.
        Timer().schedule(AccessPointExpandTask(accessPoint), 1350L)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
