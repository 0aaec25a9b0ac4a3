package ads

import ad.util.FragmentNameResolver
import ads.core.AdropCore
import ads.web.AdLoader
import ads.web.AdWebView
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import app.graphql.AdInfo
import io.adrop.ads.Adrop
import io.adrop.ads.model.AdropErrorCode
import io.adrop.ads.nativeAd.AdropNativeAd
import model.AdEvent

/**
 * The unit id the loader's events are recorded under.
 */
internal fun getUnitId(loader: NativeAdLoader): String = loader.nativeAd.unitId

/**
 * Web view that shows a native ad's creative and holds the ad's state; listener callbacks go to
 * [nativeAd]'s listener.
 */
class NativeAdLoader(context: Context, internal val nativeAd: AdropNativeAd) : AdWebView(context, null) {
    /**
     * The loaded ad; set only once its creative has loaded.
     */
    var ad: AdInfo? = null
    var loading = false
    /**
     * True once the click of the loaded ad was recorded.
     */
    var clicked = false
    var isDestroyed = false
        private set
    private val impressedIds = HashMap<String, Boolean>()

    fun load() {
        val core = AdropCore.getInstance()
        val unitId = getUnitId(this)
        // The checks run in order: unit, country, initialization, active flag. Each one reports
        // INVALID with its own code and stops the load.
        if (unitId.isEmpty()) {
            dispatch(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_INVALID_UNIT)
            return
        }
        if (!core.enabled) {
            dispatch(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_NOT_TARGET_COUNTRY)
            return
        }
        try {
            core.checkInitialized()
        } catch (e: Exception) {
            dispatch(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_INITIALIZE)
            return
        }
        // Test units bypass the inactive check in production.
        if (Adrop.isProduction && !core.adRepository.active && !unitId.contains("PUBLIC_TEST_UNIT_ID")) {
            dispatch(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_AD_INACTIVE)
            return
        }
        // loading and clicked are reset only when the load goes ahead.
        loading = true
        clicked = false
        // AD_TRY is sent for every load that passes the checks.
        core.launcher.launch(AdTryLambda(core, this))
        core.launcher.launch(AdLoadLambda(core, this))
    }

    /**
     * False once destroyed (the kept view is then dropped), or when this view is no longer the one
     * kept for [ad].
     */
    fun isReady(ad: AdInfo): Boolean {
        if (isDestroyed) {
            AdLoader.remove(ad.id)
            return false
        }
        // This is an identity check, so another loader kept under the same id makes this one not
        // ready.
        return AdLoader.loaders[ad.id] === this
    }

    /**
     * Records the impression of the loaded ad once per ad and reports it.
     */
    fun recordImpression() {
        val adId = ad?.id
        // An empty or missing id records nothing, and a repeated call for the same id is ignored.
        if (adId.isNullOrEmpty() || impressedIds[adId] == true) return
        // The id is marked before the launch, so a quick second call cannot record it twice.
        impressedIds[adId] = true
        val core = AdropCore.getInstance()
        core.launcher.launch(AdImpressionLambda(core, this, adId))
        // A screen-tracking failure is swallowed, and the impression is still dispatched.
        try {
            val tracker = core.tracker
            // With an Application context the tracker's current activity stands in for the screen.
            val activity = if (context is Application) tracker?.currentActivity else context
            tracker?.recordAdUnit(getUnitId(this), FragmentNameResolver.getFragmentName(activity))
        } catch (e: Exception) {
        }
        dispatch(AdEvent.AD_IMPR, null)
    }

    /**
     * Posts the listener callback for [event] on the main executor; an invalid result without an
     * error is reported as no fill.
     */
    fun dispatch(event: AdEvent, error: AdropErrorCode?) {
        AdropCore.getInstance().mainExecutor.execute {
            // The listener is read when the task runs, so a listener set or cleared in the
            // meantime is the one used.
            val listener = nativeAd.listener ?: return@execute
            when (event) {
                AdEvent.VALID -> listener.onAdReceived(nativeAd)
                AdEvent.INVALID -> listener.onAdFailedToReceive(nativeAd, error ?: AdropErrorCode.ERROR_CODE_AD_NO_FILL)
                AdEvent.AD_IMPR -> listener.onAdImpression(nativeAd)
                AdEvent.AD_CLICK -> listener.onAdClicked(nativeAd)
                else -> Unit
            }
        }
    }

    override fun destroy() {
        // Marked destroyed first, so isReady fails for any load still in flight.
        isDestroyed = true
        ad?.let { AdLoader.remove(it.id) }
        ad = null
        (parent as ViewGroup?)?.removeView(this)
        super.destroy()
    }
}
