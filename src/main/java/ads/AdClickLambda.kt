package ads

import ads.core.AdropCore
import model.AdEvent

/**
 * Logs an ad click and keeps the returned result on the loader.
 */
class AdClickLambda(private val repository: AdropCore, private val profile: NativeAdLoader, private val adUnitId: String) : suspend () -> Unit {
    override suspend fun invoke() {

        // The click result replaces any earlier value held in clicked.
        profile.clicked = repository.sessionStore.record(AdEvent.AD_CLICK, adUnitId, getUnitId(profile))
    }

}
