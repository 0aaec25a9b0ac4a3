package ads

import app.graphql.AdInfo
import io.adrop.ads.model.AdropErrorCode
import model.AdEvent
import model.AdType
import web.AdWebViewClient

class AdValidationCallback(private val profile: NativeAdLoader, private val account: AdInfo): (AdropErrorCode?) -> Unit? {
    override fun invoke(e: AdropErrorCode?): Unit? {
        // Loading is cleared first so every return path leaves the loader idle.
        profile.loading = false
        // When the loader is not ready for this ad, nothing is dispatched and null is returned.
        if (!profile.isReady(account)) {
            return null
        }
        // the ad type, NULL when unset, is compared with the raw value 4
        if (!account.key.isNullOrEmpty() && ((account.type ?: AdType.NULL) as Any) == 4 && e == null) {
            // Ad info is stored only on success, so click tracking sees the validated ad.
            profile.adInfo = account
            val webViewClient = AdWebViewClient()
            webViewClient.setListener(ClickTrackingCallback(profile))
            profile.setWebViewClient(webViewClient)
            profile.dispatch(AdEvent.VALID, null)
        } else {
            // Any failure clears stale ad info before reporting INVALID with the error.
            profile.adInfo = null
            profile.dispatch(AdEvent.INVALID, e)
        }
        return Unit
    }
}
