/*
 * Records an ad-impression event under the given ad id and receiver's unit id; record's result is
 * discarded.
 */
package ad.view

import ads.core.AdropCore
import model.AdEvent

internal class ImpressionTrackingAction(
    private val component: AdropCore,
    private val ad: InterstitialResultReceiver,
    private val adId: String,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        component.sessionStore.record(
            event = AdEvent.AD_IMPR,
            txId = adId,
            unitId = ad.unitId,
        )
    }
}
