/*
 * Removes the stored splash transaction id and creative from the preferences file the loader
 * writes, committing synchronously, then deletes the cached images through the splash activity.
 */
package lorsaria

import android.content.Context
import io.adrop.ads.splash.AdropSplashAdActivity

/**
 * 캐시된 이미지를 제거합니다.
 */
internal class SplashCacheClearer(private val activity: AdropSplashAdActivity) {
    suspend operator fun invoke() {
        with(
            activity.getSharedPreferences("io.adrop.ads.splash_ad", Context.MODE_PRIVATE)
                .edit()
        ) {
            remove("adrop_splash_ad_tx_id")
            remove("adrop_splash_ad_creative")
            commit()
        }
        AdropSplashAdActivity.deleteCachedImages(activity)
    }
}
