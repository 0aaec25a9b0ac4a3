package ad.view

import io.adrop.ads.interstitial.AdropInterstitialAdActivity

class CloseActivityAction(
    private val activity: AdropInterstitialAdActivity
) : () -> Unit {
    /**
     * Reading requestCode has no effect here; only close() changes state.
     */
    override fun invoke() {
        val requestCode = AdropInterstitialAdActivity.requestCode
        activity.close()
    }
}
