/*
 * Connects the rewarded ad activity back to the AdropRewardedAd that launched it. launchActivity
 * passes this receiver, the creative, the unit id and the transaction id to
 * AdropRewardedAdActivity as intent extras. The activity then sends results with
 * CALLBACK_ACTIVITY_ACTION and an action code in the bundle. onReceiveResult maps each code to a
 * handler: clicks and impressions are first recorded in the session store, rewards go straight to
 * rewardListener, and open, close and open-failure events are only forwarded. Every forwarded
 * event passes through postEvent to the SDK main executor, where dispatchEvent looks up the ad and
 * its listener through weak references and drops the event if either is gone.
 */
package rewardedads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import ads.core.AdropCore
import app.graphql.AdInfo
import io.adrop.ads.model.AdropErrorCode
import io.adrop.ads.rewardedAd.AdropRewardedAd
import io.adrop.ads.rewardedAd.AdropRewardedAdActivity
import io.adrop.ads.rewardedAd.AdropRewardedAdListener
import java.lang.ref.WeakReference
import model.AdEvent
import ads.web.AdLoader as AdRegistry
import ad.util.FragmentNameResolver
import ad.util.UrlOpener

/** Listens for events from [AdropRewardedAdActivity]. */
internal class RewardedResultReceiver : ResultReceiver {
    // NPE 방지 체크용도로사용되는변수
    private val contextRef: WeakReference<Context>

    // 파라미터로 처리되는 데이터
    var adInfo: AdInfo? = null
    /**
     * Ad unit id that is recorded with click and impression events and sent to the activity as an
     * extra.
     */
    private val unitId: String

    // 보상에 관련된 부가기능 딜리게이트
    var rewardListener: ((Int, Int) -> Unit)? = null

    /**
     * The ad is held weakly, so this receiver does not keep it reachable. Once the ad is
     * collected, dispatchEvent drops every event.
     */
    private val parentRef: WeakReference<AdropRewardedAd>

    // 중복 클릭을 방지하기 위한 플래그
    var isClickProcessed = false

    var isActivityShowed = false

    var isActivityDismissed = false

    /**
     * @param contextRef 전시 요청 시 현재 Context
     */
    constructor(
        contextRef: WeakReference<Context>,
        unitId: String,
        parentRef: WeakReference<AdropRewardedAd>
    ) : super(Handler(Looper.getMainLooper())) {
        this.contextRef = contextRef
        this.unitId = unitId
        this.parentRef = parentRef
    }

    /**
     * 수신받은 결과 처리.
     *
     * @param resultCode [CALLBACK_ACTIVITY_ACTION]인 경우에만 처리
     * @param resultData AdropRewardedAdActivity 에서 전달한 액션 값
     */
    override fun onReceiveResult(
        resultCode: Int,
        resultData: Bundle?
    ) {
        // Results arrive through the main-looper Handler given to super, so this method runs on
        // the main thread. Codes other than CALLBACK_ACTIVITY_ACTION are ignored.
        if (resultCode != CALLBACK_ACTIVITY_ACTION) {
            return
        }
        // A null bundle gives a null action, which matches no branch. COMPLETION also needs the
        // bundle so the reward values can be read.
        when (resultData?.getInt(ACTIVITY_RESULT)) {
            ACTIVITY_RESULT_OPENED -> postEvent(AdEvent.OPEN, null)
            ACTIVITY_RESULT_CLOSED -> postEvent(AdEvent.CLOSE, null)
            ACTIVITY_RESULT_CLICKED -> onClick(resultData)
            ACTIVITY_RESULT_OPEN_INVALID -> postEvent(AdEvent.OPEN_INVALID, null)
            ACTIVITY_RESULT_IMPRESSED -> onImpression()
            ACTIVITY_RESULT_COMPLETION -> if (resultData != null) onReward(resultData)
            else -> {}
        }

    }

    /** 콜백 결과를 파라미터 Bundle에 담아 처리합니다.*/
    private fun onReward(bundle: Bundle) {
        // Bundle.getInt returns 0 for a missing key, so an absent type or amount reaches the
        // listener as 0.
        val type = bundle.getInt(ACTIVITY_RESULT_REWARD_TYPE)
        val amount = bundle.getInt(ACTIVITY_RESULT_REWARD_AMOUNT)
        rewardListener?.invoke(type, amount)
    }

    /** 클릭된 URL을 열고, 아직 처리되지 않은 클릭이면 클릭 이벤트를 전송합니다.*/
    private fun onClick(bundle: Bundle?) {
        val openUrl = bundle?.getString(ACTIVITY_RESULT_CLICKED_URL)
        // Without an ad id the whole click is ignored, including opening the URL.
        val txId = this.adInfo?.id ?: return
        // A missing URL is passed as an empty string. If the context has been collected, no URL is
        // opened, but the click is still recorded and reported.
        contextRef.get()?.let { context ->
            UrlOpener.openUrl(context, openUrl ?: "")
        }

        // Only the first click is recorded and reported.
        if (isClickProcessed) {
            return
        }
        isClickProcessed = true
        val sdk = AdropCore.getInstance()
        // Recording is launched as a separate job and does not hold back the listener notification
        // that follows.
        sdk.launcher.launch {
            sdk.sessionStore.record(AdEvent.AD_CLICK, txId = txId, unitId = unitId)
        }
        postEvent(AdEvent.AD_CLICK, null)
    }

    /** 노출 이벤트를 기록하고 노출된 화면 정보를 전달합니다.*/
    private fun onImpression() {
        // As in onClick, an impression without an ad id is dropped before any recording or
        // callback.
        val txId = this.adInfo?.id ?: return
        val sdk = AdropCore.getInstance()
        sdk.launcher.launch {
            sdk.sessionStore.record(AdEvent.AD_IMPR, txId = txId, unitId = unitId)
        }
        try {
            val tracker = AdropCore.getInstance().tracker
            // An Application context does not identify a screen, so the tracker's current activity
            // is used in its place.
            val context = if (contextRef.get() is Application) {
                tracker?.currentActivity
            } else {
                contextRef.get()
            }
            val screenName = FragmentNameResolver.getFragmentName(context)
            // If the tracker is null, no screen is recorded, but the impression callback below
            // still fires.
            tracker?.recordAdUnit(this.unitId, screenName)
        } catch (e: Exception) {
            // 화면 정보 전달 실패는 노출 처리에 영향을 주지 않습니다.
        }
        postEvent(AdEvent.AD_IMPR, null)
    }

    /** 각 이벤트 타입별로 메인 스레드에서 이벤트를 전송합니다.*/
    fun postEvent(
        event: AdEvent,
        errorCode: AdropErrorCode?,
    ) {
        // Listener callbacks always run on the SDK main executor, whatever thread calls postEvent.
        AdropCore.getInstance().mainExecutor.execute {
            dispatchEvent(event, this, errorCode)
        }
    }

    /** 이벤트별 결과를 콜백 인터페이스로 전파합니다.*/
    private fun dispatchEvent(
        event: AdEvent,
        resultReceiver: RewardedResultReceiver,
        errorCode: AdropErrorCode?,
    ) {
        // The ad and its listener are looked up at dispatch time, so an ad collected or a listener
        // removed after posting drops the event without notice.
        val rewardedAd = resultReceiver.getAd()
        val rewardedAdListener = resultReceiver.getAdListener()

        when (event) {
            AdEvent.VALID -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                rewardedAdListener.onAdReceived(rewardedAd)
            }

            AdEvent.INVALID -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                // An INVALID event without an error code is reported as no fill.
                rewardedAdListener.onAdFailedToReceive(
                    rewardedAd,
                    errorCode ?: AdropErrorCode.ERROR_CODE_AD_NO_FILL
                )
            }

            AdEvent.CLOSE -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                rewardedAdListener.onAdDidDismissFullScreen(rewardedAd)
            }

            AdEvent.OPEN -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                rewardedAdListener.onAdDidPresentFullScreen(rewardedAd)
            }

            AdEvent.OPEN_INVALID -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                // An OPEN_INVALID event without an error code is reported as an internal error.
                rewardedAdListener.onAdFailedToShowFullScreen(
                    rewardedAd,
                    errorCode ?: AdropErrorCode.ERROR_CODE_INTERNAL
                )
            }

            AdEvent.AD_IMPR -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                rewardedAdListener.onAdImpression(rewardedAd)
            }

            AdEvent.AD_CLICK -> {
                if (rewardedAd == null || rewardedAdListener == null) {
                    return
                }
                rewardedAdListener.onAdClicked(rewardedAd)
            }

            else -> {}
        }
    }

    /** 이벤트를 담당하는 AdropRewardedAd 인스턴스를 반환합니다.*/
    private fun getAd(): AdropRewardedAd? = this.parentRef.get()

    /** [getAd]를 통해 얻은 AdropRewardedAd 인스턴스에 등록된 AdropRewardedAdListener 인스턴스를 반환합니다.*/
    private fun getAdListener(): AdropRewardedAdListener? = getAd()?.rewardedAdListener

    /** AdropRewardedAdActivity 실행을 위한 메서드*/
    fun launchActivity(activity: Activity) {
        val intent = Intent(activity, AdropRewardedAdActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A ResultReceiver is Parcelable, so this receiver can travel in the intent and the
            // activity can send results back to it.
            putExtra(ACTIVITY_RESULT_RECEIVER, this@RewardedResultReceiver)
            // If adInfo is null, the creative and transaction id extras are also null.
            putExtra(ACTIVITY_AD_WEB_DATA, adInfo?.creative)
            putExtra(ACTIVITY_AD_UNITID, unitId)
            putExtra(ACTIVITY_AD_TR_ID, adInfo?.id)
        }

        activity.startActivity(intent)
    }

    companion object {
        /**
         * This is the only result code onReceiveResult acts on.
         */
        const val CALLBACK_ACTIVITY_ACTION = 1003

        const val ACTIVITY_RESULT_RECEIVER = "rewarded_result_receiver"
        const val ACTIVITY_AD_WEB_DATA = "rewarded_web_data"
        const val ACTIVITY_AD_UNITID = "rewarded_unit_id"
        const val ACTIVITY_AD_TR_ID = "rewarded_tx_id"

        const val ACTIVITY_RESULT = "adrop_rewarded_action"
        /**
         * The action codes are consecutive, each one more than the one before, so reordering these
         * constants changes their values.
         */
        const val ACTIVITY_RESULT_IMPRESSED = 0x0BB8
        const val ACTIVITY_RESULT_CLICKED = ACTIVITY_RESULT_IMPRESSED + 1
        const val ACTIVITY_RESULT_CLOSED = ACTIVITY_RESULT_CLICKED + 1
        const val ACTIVITY_RESULT_OPENED = ACTIVITY_RESULT_CLOSED + 1
        const val ACTIVITY_RESULT_OPEN_INVALID = ACTIVITY_RESULT_OPENED + 1
        const val ACTIVITY_RESULT_COMPLETION = ACTIVITY_RESULT_OPEN_INVALID + 1
        const val ACTIVITY_RESULT_CLICKED_URL = "adrop_rewarded_open_url"
        const val ACTIVITY_RESULT_REWARD_TYPE = "adrop_rewarded_earn_type"
        const val ACTIVITY_RESULT_REWARD_AMOUNT = "adrop_rewarded_earn_amount"

        /** Context가 해제되었으면 광고 정보를 정리하고 false를 반환합니다.*/
        @JvmStatic
        fun validateContext(resultReceiver: RewardedResultReceiver, adInfo: AdInfo?): Boolean {
            // Once the launching context is collected, the ad is removed from the registry under
            // its id, or an empty id if adInfo is null, and the check fails.
            if (resultReceiver.contextRef.get() == null) {
                AdRegistry.remove(adInfo?.id ?: "")
                return false
            }
            return true
        }
    }
}
