/*
 * Wraps loading a URL string in the interstitial activity as a single-argument function.
 */
package ad.view

import io.adrop.ads.interstitial.AdropInterstitialAdActivity

internal class LoadUrlAction(
    private val activity: AdropInterstitialAdActivity
) : (String) -> Unit {
    override fun invoke(v: String) {
        activity.loadUrl(v)
    }
}
