package ads

import core.SdkCore
import model.AdEvent

/**
 * Logs an ad click and keeps the returned result on the loader.
 */
class AdClickLambda(private val repository: SdkCore, private val profile: NativeAdLoader, private val adUnitId: String) : suspend () -> Unit {
    override suspend fun invoke() {

        // The click result replaces any earlier value held in clickResult.
        profile.clickResult = repository.adEventRepository.logSessionEvent(AdEvent.AD_CLICK, adUnitId, getSession(profile))
    }

}
