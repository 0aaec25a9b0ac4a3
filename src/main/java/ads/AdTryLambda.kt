package ads

import ads.core.AdropCore
import model.AdEvent

/**
 * Represents a "try event" for ad using lambda expression.
 *
 * @param core [AdropCore] object used to log the event.
 * @param loader [NativeAdLoader] object associated with the event.
 *
 */
class AdTryLambda(private val core: AdropCore, private val loader: NativeAdLoader): suspend () -> Unit {
    /**
     * Logs the try event with the fixed transaction id "AD_TRY", as no ad exists yet.
     */
    override suspend fun invoke() {
        core.sessionStore.record(AdEvent.AD_TRY, "AD_TRY", getUnitId(loader))
    }
}
