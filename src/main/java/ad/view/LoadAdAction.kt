/*
 * Fetches an ad for the receiver's unit from the session store, then loads its creative into a new
 * MRAID web view on the main executor and posts VALID or INVALID to the receiver.
 */
package ad.view

import ads.web.AdLoader
import android.content.Context
import app.graphql.AdInfo
import ads.core.AdropCore
import model.AdEvent
import model.AdType

internal class LoadAdAction(
    private val component: AdropCore,
    private val interstitial: InterstitialResultReceiver,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val loaded = component.sessionStore.getAd(
            unitId = interstitial.unitId,
        )

        // A fetch error resets isClosed and posts INVALID with that error, skipping any loading.
        loaded.error?.also { error ->
            interstitial.isClosed = false

            interstitial.postEvent(
                event = AdEvent.INVALID,
                error = error,
            )
            return
        }

        val ad = loaded.response?.data?.requestAd

        // The weak context may already be gone.
        val context = interstitial.contextRef.get()

        // If the weak context is gone, nothing is loaded and no event is posted.
        if (null != context) {
            component.mainExecutor.execute {
                loadAd(ad, context, interstitial)
            }
        }
    }

    companion object {

        private fun loadAd(
            ad: AdInfo?,
            context: Context,
            interstitial: InterstitialResultReceiver,
        ) {
            AdLoader.load(
                adId = ad?.id.orEmpty(),
                webView = MraidWebView(context, null),
                url = ad?.creative,
            ) { error ->
                interstitial.isClosed = false

                // 컨텍스트가 없으면 결과를 전달하지 않음
                if (!InterstitialResultReceiver.hasContext(interstitial, ad)) return@load

                // Valid only with a non-empty id and a format equal to the expected format's
                // ordinal, which is INTERSTITIAL when the receiver's unit gives none; a null id
                // counts as length 0 and fails.
                val isValidAd = (null != ad)
                        && ((ad.id?.length ?: 0) > 0)
                        && (ad.format ?: AdType.NULL) == (interstitial.ad?.adUnit?.format ?: AdType.INTERSTITIAL).ordinal

                if (isValidAd && null == error) {
                    interstitial.adData = ad
                    interstitial.clickHandled = false

                    interstitial.postEvent(
                        event = AdEvent.VALID,
                        error = null
                    )
                } else {
                    // Any rejected or failed ad clears adData and is removed from the loader
                    // before INVALID is posted.
                    interstitial.adData = null
                    AdLoader.remove(ad?.id.orEmpty())

                    interstitial.postEvent(
                        event = AdEvent.INVALID,
                        error = error
                    )
                }
            }
        }
    }
}
