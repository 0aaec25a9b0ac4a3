/*
 * Records an ad impression in the session store, tagged with the transaction id given at
 * construction and the splash activity's ad unit id.
 */
package lorsaria

import ads.core.AdropCore
import io.adrop.ads.splash.AdropSplashAdActivity
import model.AdEvent

/**
 * 광고 노출 이벤트를 등록합니다.
 */
internal class ImpressionReporter(
    private val sdk: AdropCore,
    private val txId: String,
    private val activity: AdropSplashAdActivity
) {
    suspend operator fun invoke() {
        sdk.sessionStore.record(
            AdEvent.AD_IMPR,
            txId = txId,
            unitId = activity.adUnitId
        )
    }
}
