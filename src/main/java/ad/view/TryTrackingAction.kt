package ad.view

import ads.core.AdComponent
import model.AdEvent

internal class TryTrackingAction(
    private val component: AdComponent,
    private val ad: InterstitialResultReceiver,
) {
    suspend operator fun invoke() {
        // Uses the fixed adId "AD_TRY" because no ad exists yet when the attempt is logged.
        component.sessionStore.track(
            eventName = AdEvent.AD_TRY,
            adId = "AD_TRY",
            unitId = ad.unitId,
        )
    }
}
