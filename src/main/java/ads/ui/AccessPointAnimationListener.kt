package ads.ui

import android.animation.Animator
import io.adrop.ads.access.AdropAccessPoint
import java.util.Timer
import kotlin.concurrent.schedule

class AccessPointAnimationListener(private val accessPoint: AdropAccessPoint) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Only the end event schedules anything. Each finished animation creates a new Timer that
        // runs the collapse task 1350 ms later and then ends its thread.
        val timer = Timer()
        timer.schedule(1350L) {
            AccessPointCollapseTask(accessPoint).run()
            timer.cancel()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
