/*
 * When run by a timer, this task posts a call to AdropAccessPoint.showProfile for its access point
 * onto AdropCore's mainExecutor, rather than making the call on the timer's own thread.
 */
package ads.ui

import ads.core.AdropCore
import io.adrop.ads.access.AdropAccessPoint
import java.util.TimerTask

class AccessPointHideTask(private val accessPoint: AdropAccessPoint) : TimerTask() {
    companion object {
        fun hideAccessPoint(accessPoint: AdropAccessPoint) {
            AdropAccessPoint.showProfile(accessPoint)
        }
    }

    override fun run() {
        AdropCore.getInstance().mainExecutor.execute {
            hideAccessPoint(accessPoint)
        }
    }
}
