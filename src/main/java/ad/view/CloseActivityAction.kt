/*
 * Wraps closing the interstitial activity as a no-argument function that calls close.
 */
package ad.view

import io.adrop.ads.interstitial.AdropInterstitialAdActivity

class CloseActivityAction(
    private val activity: AdropInterstitialAdActivity
) : () -> Unit {
    override fun invoke() {
        activity.close()
    }
}
