package ads

import ads.core.AdropCore
import model.AdEvent

/**
 * Logs an ad click and keeps the returned result on the loader.
 */
class AdClickLambda(private val core: AdropCore, private val loader: NativeAdLoader, private val txId: String) : suspend () -> Unit {
    override suspend fun invoke() {

        // The click result replaces any earlier value held in clicked.
        loader.clicked = core.sessionStore.record(AdEvent.AD_CLICK, txId, getUnitId(loader))
    }

}
