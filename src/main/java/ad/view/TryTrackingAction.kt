/*
 * Records an ad-try event for the receiver's unit, using the fixed string AD_TRY as the
 * transaction id.
 */
package ad.view

import ads.core.AdropCore
import model.AdEvent

internal class TryTrackingAction(
    private val component: AdropCore,
    private val ad: InterstitialResultReceiver,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        component.sessionStore.record(
            event = AdEvent.AD_TRY,
            txId = "AD_TRY",
            unitId = ad.unitId,
        )
    }
}
