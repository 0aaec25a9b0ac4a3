package ads

import ads.core.AdropCore
import model.AdEvent

/**
 * Logs an ad impression for the unit; the result is not kept.
 */
class AdImpressionLambda(private val repository: AdropCore, private val profile: NativeAdLoader, private val adUnitId: String) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.sessionStore.record(AdEvent.AD_IMPR, adUnitId, getUnitId(profile))
    }
}
