package ad.view

import ads.core.AdComponent
import model.AdEvent

internal class ImpressionTrackingAction(
    private val component: AdComponent,
    private val ad: InterstitialResultReceiver,
    private val adId: String,
) {
    suspend operator fun invoke() {
        // The track result is discarded; unitId is read from the receiver at call time.
        component.sessionStore.track(
            eventName = AdEvent.AD_IMPR,
            adId = adId,
            unitId = ad.unitId,
        )
    }
}
