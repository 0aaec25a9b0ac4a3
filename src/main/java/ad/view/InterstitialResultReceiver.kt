/*
 * Bridges the full-screen interstitial activity back to its ad object. launchActivity puts this
 * receiver in the intent, the activity sends numbered actions back, and onReceiveResult turns them
 * into impression and click tracking and listener events. Results arrive on the main looper, and
 * postEvent then hops to the core's main executor before calling the listener. The ad is held
 * weakly, so listener events are dropped once it is collected. adData must be set before launch
 * for impressions and clicks to be tracked.
 */
package ad.view

import ads.web.AdLoader
import ad.util.FragmentNameResolver
import ad.util.UrlOpener
import ads.core.AdropCore
import app.graphql.AdInfo
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import io.adrop.ads.interstitial.AdropInterstitialAd
import io.adrop.ads.interstitial.AdropInterstitialAdActivity
import io.adrop.ads.interstitial.AdropInterstitialAdListener
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference
import model.AdEvent

internal class InterstitialResultReceiver(val contextRef: WeakReference<Context>, val unitId: String, private val parentRef: WeakReference<AdropInterstitialAd>) :
        ResultReceiver(Handler(Looper.getMainLooper())) {

    /**
     * The served ad. Its id is the transaction id used for tracking, and its creative is the page
     * the activity displays.
     */
    var adData: AdInfo? = null
    var isClosed: Boolean = false
    var isReady: Boolean = false
    /**
     * Set on the first handled click, so later clicks still open the url but neither track nor
     * notify again.
     */
    var clickHandled: Boolean = false

    /**
     * Resolved on each access, and null once the interstitial ad has been garbage-collected.
     */
    val ad: AdropInterstitialAd?
        get() = parentRef.get()

    val adListener: AdropInterstitialAdListener?
        get() = ad?.interstitialAdListener

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Only result code requestCode carries an action; any other code, or an unknown action, is
        // ignored.
        if (resultCode == AdropInterstitialAdActivity.requestCode) {
            // Actions sent by the interstitial activity: 2003 open, 2002 close, 2000 shown, 2001 click, 2004 failed to show
            val interstitialAction = resultData?.getInt("Adrop_Interstitial_Action")
            when {
                interstitialAction == 2003 -> postEvent(AdEvent.OPEN)
                interstitialAction == 2002 -> {
                    postEvent(AdEvent.CLOSE)
                }
                interstitialAction == 2000 -> {
                    val txId = adData?.id
                    // A shown action needs both ad data and its id; without them it is ignored,
                    // including the impression event.
                    if (adData != null && txId != null) {
                        val instance = AdropCore.getInstance()
                        // Impression tracking runs on the core launcher, independently of the
                        // listener event posted below.
                        instance.launcher.launch(ImpressionTrackingAction(instance, this, txId))

                        // Failures while recording the ad unit are swallowed so the impression
                        // event is still posted.
                        try {
                            val tracker = AdropCore.getInstance().tracker
                            // An application context has no screen of its own, so the tracker's
                            // current activity is used to resolve the fragment name instead.
                            val fragmentName = FragmentNameResolver.getFragmentName(if (contextRef.get() is Application)
                                tracker?.currentActivity
                            else
                                contextRef.get()
                            )
                            tracker?.recordAdUnit(unitId, fragmentName)
                        } catch (_: Exception) { }

                        postEvent(AdEvent.AD_IMPR)
                    }
                }
                interstitialAction == 2001 -> {
                    val url = resultData?.getString("Adrop_Interstitial_Open_Url")
                    val txId = adData?.id
                    if (adData != null && txId != null) {
                        // The url opens on every click, outside the clickHandled gate. If the
                        // context has been collected nothing opens, but tracking still runs the
                        // first time.
                        contextRef.get()?.let { UrlOpener.openUrl(it, url ?: "") }

                        // Click tracking and the click event are gated by clickHandled, set here
                        // until ClickTrackingAction stores the tracking result.
                        if (!clickHandled) {
                            clickHandled = true
                            val instance = AdropCore.getInstance()
                            instance.launcher.launch(ClickTrackingAction(instance, this, txId))
                            postEvent(AdEvent.AD_CLICK)
                        }
                    }
                }
                interstitialAction == 2004 -> {
                    postEvent(AdEvent.OPEN_INVALID)
                }
            }
        }
    }

    /**
     * The ad and listener are read when the task runs on the main executor, not when the event is
     * posted, so a listener changed in between is the one called. Events other than the seven
     * handled here do nothing.
     */
    fun postEvent(event: AdEvent, error: AdropErrorCode? = null) {
        val instance = AdropCore.getInstance()
        val mainExecutor = instance.mainExecutor

        mainExecutor.execute {
            when (event) {
                AdEvent.VALID -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        listener.onAdReceived(interstitialAd)
                    }
                }
                AdEvent.INVALID -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        // A load failure with no explicit error is reported as no fill.
                        listener.onAdFailedToReceive(interstitialAd, error ?: AdropErrorCode.ERROR_CODE_AD_NO_FILL)
                    }
                }
                AdEvent.OPEN -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        listener.onAdDidPresentFullScreen(interstitialAd)
                    }
                }
                AdEvent.OPEN_INVALID -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        // A show failure with no explicit error is reported as an internal error.
                        listener.onAdFailedToShowFullScreen(interstitialAd, error ?: AdropErrorCode.ERROR_CODE_INTERNAL)
                    }
                }
                AdEvent.CLOSE -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        listener.onAdDidDismissFullScreen(interstitialAd)
                    }
                }
                AdEvent.AD_IMPR -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        listener.onAdImpression(interstitialAd)
                    }
                }
                AdEvent.AD_CLICK -> {
                    val interstitialAd = ad
                    val listener = adListener

                    if (interstitialAd != null && listener != null) {
                        listener.onAdClicked(interstitialAd)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Starts the interstitial activity in a new task. The receiver parcels itself into the intent
     * so the activity can send actions back to onReceiveResult.
     */
    fun launchActivity(activity: Activity) {
        val intent = Intent(activity, AdropInterstitialAdActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("interstitial_result_receiver", this@InterstitialResultReceiver)
            // If adData is unset, both the creative and tx id extras are null.
            putExtra("interstitial_web_data", adData?.creative)
            putExtra("interstitial_unit_id", unitId)
            putExtra("interstitial_tx_id", adData?.id)
        }

        activity.startActivity(intent)
    }

    companion object {
        var counter = 0

        /**
         * Returns whether the receiver's context is still alive. When it is gone, the ad's id is
         * removed from AdLoader before returning false.
         */
        fun hasContext(receiver: InterstitialResultReceiver, data: AdInfo?): Boolean {
            return if (receiver.contextRef.get() == null) {
                AdLoader.remove(data?.id ?: "")

                false
            } else
                true
        }
    }
}
