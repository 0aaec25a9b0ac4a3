package ads

import ads.core.AdropCore
import model.AdEvent

/**
 * Represents a "try event" for ad using lambda expression.
 *
 * @param repository [AdropCore] object used to log the event.
 * @param profile [NativeAdLoader] object associated with the event.
 *
 */
class AdTryLambda(private val repository: AdropCore, private val profile: NativeAdLoader): suspend () -> Unit {
    /**
     * Logs the try event with the fixed unit label "AD_TRY" rather than a real unit id.
     */
    override suspend fun invoke() {
        repository.sessionStore.record(AdEvent.AD_TRY, "AD_TRY", getUnitId(profile))
    }
}
