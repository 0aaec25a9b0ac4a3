/*
 * Records an ad-try event for the splash activity's ad unit, passing the fixed string AD_TRY in
 * place of a transaction id.
 */
package lorsaria

import ads.core.AdropCore
import io.adrop.ads.splash.AdropSplashAdActivity
import model.AdEvent

/**
 * 광고 요청 이벤트를 전송합니다.
 */
internal class SplashTryReporter(
    private val sdk: AdropCore,
    private val activity: AdropSplashAdActivity
) {
    suspend operator fun invoke() {
        sdk.sessionStore.record(
            AdEvent.AD_TRY,
            txId = "AD_TRY",
            unitId = activity.adUnitId
        )
    }
}
