/*
 * Holds one popup ad's loaded creatives and is the ResultReceiver that the popup activity reports
 * back through. present() puts the creatives, colours and this receiver into the intent, and
 * onReceiveResult decodes each action, recording impressions and clicks in the session store.
 * postEvent then hands every event to the AdropPopupAd's listener on the main executor. The load
 * task sets creatives and isLoading on that executor, and because the ad is held weakly, events
 * for a collected ad are dropped.
 */
package popup

import ad.util.FragmentNameResolver
import ad.util.UrlOpener
import ads.core.AdropCore
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import io.adrop.ads.model.AdropErrorCode
import io.adrop.ads.popupAd.AdropPopupAd
import io.adrop.ads.popupAd.AdropPopupAdActivity
import java.lang.ref.WeakReference
import model.AdEvent

/**
 * Loaded state of one AdropPopupAd; receives the popup activity's results (code 1004) and turns
 * them into listener callbacks, each on the main executor.
 */
internal class PopupAdImpl(
    val contextRef: WeakReference<Context>,
    val unitId: String,
    val popupAdRef: WeakReference<AdropPopupAd>,
) : ResultReceiver(Handler(Looper.getMainLooper())) {
    var creatives: ArrayList<AdCreative> = arrayListOf()
    var isLoading = false
    var isShown = false

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Results with any other code are ignored.
        if (resultCode != 1004) return
        // 4003 shown, 4001 click, 4002 closed, 4004 failed to show
        when (resultData?.getInt("Adrop_popup_Ad_Action")) {
            // Opening counts as the impression, so OPEN is posted before AD_IMPR.
            4003 -> {
                postEvent(AdEvent.OPEN)
                onImpression()
            }
            // A click names its creative by transaction id, and onClick drops an id that matches
            // no creative.
            4001 -> onClick(resultData.getString("popup_ad_tx_id"))
            4002 -> postEvent(AdEvent.CLOSE)
            4004 -> fail(AdEvent.OPEN_INVALID, null)
        }
    }

    /**
     * The popup opens on its first creative, whose impression is recorded.
     */
    private fun onImpression() {
        val core = AdropCore.getInstance()
        // With no creatives nothing is recorded, but the listener still gets the impression.
        creatives.firstOrNull()?.let { creative ->
            core.launcher.launch { core.sessionStore.record(AdEvent.AD_IMPR, creative.txId, unitId) }
        }
        try {
            val tracker = core.tracker
            // An Application context is not a screen, so the tracker's current activity names the
            // fragment instead, and any tracking exception is swallowed so the impression callback
            // still runs.
            val context = if (contextRef.get() is Application) tracker?.currentActivity else contextRef.get()
            tracker?.recordAdUnit(unitId, FragmentNameResolver.getFragmentName(context))
        } catch (_: Exception) { }
        postEvent(AdEvent.AD_IMPR)
    }

    private fun onClick(txId: String?) {
        val creative = creatives.firstOrNull { it.txId == txId } ?: return
        // A creative without a destination opens an empty URL, and if the context is gone nothing
        // opens, though the click is still recorded and reported.
        contextRef.get()?.let { UrlOpener.openUrl(it, creative.destinationUrl ?: "") }
        val core = AdropCore.getInstance()
        core.launcher.launch { core.sessionStore.record(AdEvent.AD_CLICK, creative.txId, unitId) }
        postEvent(AdEvent.AD_CLICK)
    }

    /**
     * INVALID reports a failed load, OPEN_INVALID a failed show; without an error both report
     * ERROR_CODE_INTERNAL.
     */
    fun fail(event: AdEvent, error: AdropErrorCode?) {
        postEvent(event, error ?: AdropErrorCode.ERROR_CODE_INTERNAL)
    }

    fun postEvent(event: AdEvent, error: AdropErrorCode? = null) {
        // Every callback runs on the main executor, and the event is dropped if the ad or its
        // listener is gone.
        AdropCore.getInstance().mainExecutor.execute {
            val ad = popupAdRef.get() ?: return@execute
            val listener = ad.popupAdListener ?: return@execute
            when (event) {
                AdEvent.VALID -> listener.onAdReceived(ad)
                AdEvent.INVALID -> listener.onAdFailedToReceive(ad, error ?: AdropErrorCode.ERROR_CODE_INTERNAL)
                AdEvent.OPEN -> listener.onAdDidPresentFullScreen(ad)
                AdEvent.OPEN_INVALID -> listener.onAdFailedToShowFullScreen(ad, error ?: AdropErrorCode.ERROR_CODE_INTERNAL)
                // CLOSE fires the will-dismiss and did-dismiss callbacks back to back.
                AdEvent.CLOSE -> {
                    listener.onAdWillDismissFullScreen(ad)
                    listener.onAdDidDismissFullScreen(ad)
                }
                AdEvent.AD_IMPR -> listener.onAdImpression(ad)
                AdEvent.AD_CLICK -> listener.onAdClicked(ad)
                else -> {}
            }
        }
    }

    /**
     * Opens the popup activity with every creative; colours left unset on the ad fall back to
     * black text on a white bar.
     */
    fun present(activity: Activity) {
        val ad = popupAdRef.get()
        val intent = Intent(activity, AdropPopupAdActivity::class.java).apply {
            // This receiver travels inside the intent, so the activity's results come back to this
            // instance.
            putExtra("popup_ad_result_receiver", this@PopupAdImpl)
            putParcelableArrayListExtra("popup_ad_creatives", creatives)
            putExtra("popup_ad_tx_id", creatives.firstOrNull()?.txId)
            putExtra("popup_ad_unit_id", unitId)
            putExtra("popup_ad_close_color", ad?.closeTextColor ?: Color.BLACK)
            putExtra("popup_ad_hide_for_today_color", ad?.hideForTodayTextColor ?: Color.BLACK)
            putExtra("popup_ad_bg_color", ad?.backgroundColor ?: Color.WHITE)
        }
        // The will-present callback needs both a live ad and a listener, and it goes through the
        // main executor like the others.
        AdropCore.getInstance().mainExecutor.execute {
            val listener = ad?.popupAdListener
            if (ad != null && listener != null) listener.onAdWillPresentFullScreen(ad)
        }
        activity.startActivity(intent)
    }
}
