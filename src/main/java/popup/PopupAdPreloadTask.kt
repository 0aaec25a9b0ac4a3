package popup

import ads.core.AdropCore
import model.AdEvent

/**
 * Reports the popup's load attempt (AD_TRY) for its unit.
 */
internal class PopupAdPreloadTask(private val core: AdropCore, private val impl: PopupAdImpl) : suspend () -> Unit {
    override suspend fun invoke() {
        // No creative exists yet, so "AD_TRY" fills the tx id slot.
        core.sessionStore.record(AdEvent.AD_TRY, "AD_TRY", impl.unitId)
    }
}
