package ads

import core.SdkCore
import model.AdEvent

/**
 * Logs an ad impression for the unit; the result is not kept.
 */
class AdImpressionLambda(private val repository: SdkCore, private val profile: NativeAdLoader, private val adUnitId: String) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.adEventRepository.logSessionEvent(AdEvent.AD_IMPR, adUnitId, getSession(profile))
    }
}
