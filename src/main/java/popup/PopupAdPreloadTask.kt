package popup

import ads.core.Adrop2
import model.AdEvent

/**
 * Reports the popup's load attempt (AD_TRY) for its unit.
 */
internal class PopupAdPreloadTask(private val core: Adrop2, private val impl: PopupAdImpl) : suspend () -> Unit {
    override suspend fun invoke() {
        core.sessionStore.record(AdEvent.AD_TRY, "AD_TRY", impl.unitId)
    }
}
