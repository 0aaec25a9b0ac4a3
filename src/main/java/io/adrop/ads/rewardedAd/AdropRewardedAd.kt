package io.adrop.ads.rewardedAd

import ad.view.loadFullScreenAd
import ads.core.AdropCore
import ads.web.AdLoader
import android.app.Activity
import android.content.Context
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference
import model.AdEvent
import model.AdType
import rewardedads.RewardedMraidView
import rewardedads.RewardedResultReceiver

/**
 * Full-screen web ad that grants a reward; load() fetches it and show() opens it in
 * [AdropRewardedAdActivity]. The context is held weakly by the receiver.
 */
class AdropRewardedAd(context: Context, val unitId: String) {
    var rewardedAdListener: AdropRewardedAdListener? = null

    private val receiver = RewardedResultReceiver(WeakReference(context), unitId, WeakReference(this))

    fun load() {
        val core = AdropCore.getInstance()
        // A failed load, with or without an error code, is posted as INVALID.
        val fail = { error: AdropErrorCode? -> receiver.postEvent(AdEvent.INVALID, error) }
        // The second function records AD_TRY for this unit. The last block reads the outcome from
        // sessionStore.
        core.loadFullScreenAd(unitId, fail, { core.sessionStore.record(AdEvent.AD_TRY, "AD_TRY", unitId) }) {
            val result = core.sessionStore.getAd(unitId)
            val ad = result.response?.data?.requestAd
            val error = result.error
            // An error or a missing ad ends the load before any web view is built.
            if (error != null || ad == null) {
                fail(error)
                return@loadFullScreenAd
            }
            // The web view is built on the main thread; the loader keeps it for the activity.
            core.mainExecutor.execute {
                val context = core.application
                // An ad without an id is kept under the empty string.
                AdLoader.load(ad.id.orEmpty(), RewardedMraidView(context, null), ad.creative) { loadError ->
                    if (!RewardedResultReceiver.validateContext(receiver, ad)) return@load
                    // Only an ad with an id, of REWARDED format and with a page loaded without
                    // error becomes the loaded ad. Anything else clears it, drops the kept web
                    // view and is reported as a failure.
                    if (!ad.id.isNullOrEmpty() && ad.format == AdType.REWARDED.ordinal && loadError == null) {
                        receiver.adInfo = ad
                        receiver.postEvent(AdEvent.VALID, null)
                    } else {
                        receiver.adInfo = null
                        AdLoader.remove(ad.id.orEmpty())
                        fail(loadError)
                    }
                }
            }
        }
    }

    /**
     * Opens the loaded ad; [onReward] gets the type and amount the creative grants. With nothing
     * loaded the listener gets ERROR_CODE_AD_EMPTY.
     */
    fun show(activity: Activity, onReward: (type: Int, amount: Int) -> Unit) {
        if (receiver.adInfo == null) {
            receiver.postEvent(AdEvent.OPEN_INVALID, AdropErrorCode.ERROR_CODE_AD_EMPTY)
            return
        }
        // The callback is set before the activity starts, so a reward asked for while shown
        // reaches it. A later show replaces it.
        receiver.rewardListener = onReward
        receiver.launchActivity(activity)
    }
}
