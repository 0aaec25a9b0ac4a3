package ads

import app.graphql.AdInfo
import io.adrop.ads.model.AdropErrorCode
import model.AdEvent
import model.AdType
import ads.web.AdLoader
import ads.web.AdWebViewClient

class AdValidationCallback(private val profile: NativeAdLoader, private val account: AdInfo): (AdropErrorCode?) -> Unit {
    override fun invoke(e: AdropErrorCode?) {
        // Loading is cleared first so every return path leaves the loader idle.
        profile.loading = false
        // When the loader is not ready for this ad, nothing is dispatched.
        if (!profile.isReady(account)) {
            return
        }
        // the ad type, NULL when unset, is compared with NATIVE's ordinal
        if (!account.id.isNullOrEmpty() && (account.format ?: AdType.NULL) == AdType.NATIVE.ordinal && e == null) {
            // Ad info is stored only on success, so click tracking sees the validated ad.
            profile.ad = account
            val webViewClient = AdWebViewClient()
            webViewClient.listener = ClickTrackingCallback(profile)
            profile.setWebViewClient(webViewClient)
            profile.dispatch(AdEvent.VALID, null)
        } else {
            // Any failure clears stale ad info before reporting INVALID with the error.
            profile.ad = null
            AdLoader.remove(account.id.orEmpty())
            profile.dispatch(AdEvent.INVALID, e)
        }
        return Unit
    }
}
