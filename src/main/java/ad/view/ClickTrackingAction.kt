/*
 * Records an ad-click event under the given ad id and the receiver's unit id, storing record's
 * result in the receiver's clickHandled.
 */
package ad.view

import ads.core.AdropCore
import model.AdEvent

internal class ClickTrackingAction(
    private val component: AdropCore,
    private val interstitial: InterstitialResultReceiver,
    private val adId: String,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        interstitial.clickHandled = component.sessionStore.record(
            event = AdEvent.AD_CLICK,
            txId = adId,
            unitId = interstitial.unitId,
        )
    }
}
