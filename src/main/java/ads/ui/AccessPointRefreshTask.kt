package ads.ui

import ads.core.SdkCore
import io.adrop.ads.access.AdropAccessPoint
import java.util.TimerTask

class AccessPointRefreshTask(private val accessPoint: AdropAccessPoint) : TimerTask() {
    companion object {
        fun refreshAccessPoint(accessPoint: AdropAccessPoint) {
            accessPoint.hideLogo()
        }
    }

    override fun run() {
        // Timer tasks run on the Timer's own thread, so the view change is posted to the main
        // executor.
        SdkCore.instance.mainExecutor.execute {
            refreshAccessPoint(accessPoint)
        }
    }
}
