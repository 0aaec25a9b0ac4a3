/*
 * When run by a timer, this task posts a call to AdropAccessPoint.hideLogo for its access point
 * onto AdropCore's mainExecutor, rather than making the call on the timer's own thread.
 */
package ads.ui

import ads.core.AdropCore
import io.adrop.ads.access.AdropAccessPoint
import java.util.TimerTask

class AccessPointRefreshTask(private val accessPoint: AdropAccessPoint) : TimerTask() {
    companion object {
        fun refreshAccessPoint(accessPoint: AdropAccessPoint) {
            AdropAccessPoint.hideLogo(accessPoint)
        }
    }

    override fun run() {
        AdropCore.getInstance().mainExecutor.execute {
            refreshAccessPoint(accessPoint)
        }
    }
}
