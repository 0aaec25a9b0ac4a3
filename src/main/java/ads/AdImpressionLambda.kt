/*
 * Records an impression event for the loader's unit id through the session store when invoked.
 */
package ads

import ads.core.AdropCore
import model.AdEvent

class AdImpressionLambda(private val core: AdropCore, private val loader: NativeAdLoader, private val txId: String) : suspend () -> Unit {
    override suspend fun invoke() {
        core.sessionStore.record(AdEvent.AD_IMPR, txId, getUnitId(loader))
    }
}
