package io.adrop.ads.interstitial

import ad.view.InterstitialResultReceiver
import ad.view.LoadAdAction
import ad.view.TryTrackingAction
import ad.view.loadFullScreenAd
import ads.core.AdropCore
import android.app.Activity
import android.content.Context
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference
import model.AdEvent
import model.AdType
import model.AdUnit

/**
 * Full-screen web ad of one unit; load() fetches it and show() opens it in
 * [AdropInterstitialAdActivity]. The context is held weakly by the receiver.
 */
class AdropInterstitialAd(context: Context, val unitId: String) {
    var interstitialAdListener: AdropInterstitialAdListener? = null

    internal val adUnit = AdUnit(unitId, AdType.INTERSTITIAL)

    /**
     * The receiver holds the context and this ad weakly, so it keeps neither alive.
     */
    private val receiver = InterstitialResultReceiver(WeakReference(context), unitId, WeakReference(this))

    fun load() {
        val core = AdropCore.getInstance()
        // A failed load is posted as INVALID with its error code. Tries and successful loads are
        // handled through the receiver.
        core.loadFullScreenAd(unitId, { receiver.postEvent(AdEvent.INVALID, it) }, TryTrackingAction(core, receiver), LoadAdAction(core, receiver))
    }

    /**
     * Opens the loaded ad; with nothing loaded the listener gets ERROR_CODE_AD_EMPTY.
     */
    fun show(activity: Activity) {
        if (receiver.adData == null) {
            receiver.postEvent(AdEvent.OPEN_INVALID, AdropErrorCode.ERROR_CODE_AD_EMPTY)
            return
        }
        receiver.launchActivity(activity)
    }
}
