package ads.ui

import ads.core.Adrop2
import io.adrop.ads.access.AdropAccessPoint
import java.util.TimerTask

class AccessPointHideTask(private val accessPoint: AdropAccessPoint) : TimerTask() {
    companion object {
        fun hideAccessPoint(accessPoint: AdropAccessPoint) {
            AdropAccessPoint.showProfile(accessPoint)
        }
    }

    override fun run() {
        // This runs on the Timer thread, and showProfile touches views, so it is handed to the
        // main executor.
        Adrop2.getInstance().mainExecutor.execute {
            hideAccessPoint(accessPoint)
        }
    }
}
