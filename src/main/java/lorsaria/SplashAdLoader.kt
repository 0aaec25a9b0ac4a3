/*
 * Requests a splash ad for the activity's unit and, when the reply is usable, preloads its
 * creative image and stores the creative URL and transaction id in private preferences; otherwise
 * it clears any cached splash ad.
 */
package lorsaria

import android.content.Context
import ads.core.AdropCore
import io.adrop.ads.splash.AdropSplashAdActivity
import java.net.URL
import ad.util.ImageLoader

/**
 * AD 정보를 받아와 이미지 프리로드 후 광고 정보를 저장합니다.
 */
internal class SplashAdLoader(
    private val sdk: AdropCore,
    private val activity: AdropSplashAdActivity
) {
    suspend operator fun invoke() {
        val resp = sdk.sessionStore
            .getAd(activity.adUnitId.orEmpty())
        val txId = resp.response?.data?.requestAd?.id.orEmpty()
        val creative = resp.response?.data?.requestAd?.creative.orEmpty()
        // Any exception from URL construction, including one for an empty string, marks the
        // creative as invalid.
        val isValidUrl = try {
            URL(creative)
            true
        } catch (e: Exception) {
            false
        }
        if (resp.error != null || txId.isEmpty() || !isValidUrl) {
            // Clearing is launched as a separate job, so this method returns without waiting for
            // it.
            AdropCore.getInstance().launcher.launch { SplashCacheClearer(activity)() }
            return
        }
        ImageLoader.preload(activity, creative, EmptyCallback)
        with(
            activity.getSharedPreferences("io.adrop.ads.splash_ad", Context.MODE_PRIVATE).edit()
        ) {
            putString("adrop_splash_ad_creative", creative)
            putString("adrop_splash_ad_tx_id", txId)
            // commit writes synchronously, so both values are stored when invoke returns.
            commit()
        }
    }
}
