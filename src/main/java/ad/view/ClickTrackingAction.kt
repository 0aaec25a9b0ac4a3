package ad.view

import ads.core.AdComponent
import model.AdEvent

internal class ClickTrackingAction(
    private val component: AdComponent,
    private val interstitial: InterstitialResultReceiver,
    private val adId: String,
) {
    suspend operator fun invoke() {
        // Stores the track result in clickHandled, overwriting any earlier value on each click.
        interstitial.clickHandled = component.sessionStore.track(
            eventName = AdEvent.AD_CLICK,
            adId = adId,
            unitId = interstitial.unitId,
        )
    }
}
