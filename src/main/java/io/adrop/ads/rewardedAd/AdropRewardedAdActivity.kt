package io.adrop.ads.rewardedAd

import ads.web.AdLoader
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import rewardedads.RewardedMraidView
import rewardedads.RewardedResultReceiver

/**
 * Full-screen host of a rewarded ad's web view; results go back through the ResultReceiver as
 * [RewardedResultReceiver.CALLBACK_ACTIVITY_ACTION] with an [RewardedResultReceiver.ACTIVITY_RESULT] value.
 */
class AdropRewardedAdActivity : AppCompatActivity() {
    private var resultReceiver: ResultReceiver? = null
    private var webView: RewardedMraidView? = null
    private var txId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            resultReceiver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(RewardedResultReceiver.ACTIVITY_NAME, ResultReceiver::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(RewardedResultReceiver.ACTIVITY_NAME)
            }
            txId = intent.getStringExtra(RewardedResultReceiver.ACTIVITY_AD_TR_ID) ?: ""

            // The web view the creative loader kept for this ad, else a new one given the creative.
            val view = AdLoader.loaders[txId] as? RewardedMraidView ?: RewardedMraidView(this, null).also {
                AdLoader.load(txId, it, intent.getStringExtra(RewardedResultReceiver.ACTIVITY_AD_CREVIEW_DATA)) { }
            }
            (view.parent as? ViewGroup)?.removeView(view)
            view.setOnCloseRequestedListener { close() }
            view.setOnClickRequestedListener { url ->
                send(RewardedResultReceiver.ACTIVITY_RESULT_CLICKED) {
                    putString(RewardedResultReceiver.ACTIVITY_RESULT_CLICKED_URL, url)
                }
            }
            view.onRewardRequestedListener = { type, amount ->
                send(RewardedResultReceiver.ACTIVITY_RESULT_COMPLETION) {
                    putInt(RewardedResultReceiver.ACTIVITY_RESULT_REWARD_TYPE, type)
                    putInt(RewardedResultReceiver.ACTIVITY_RESULT_REWARD_AMOUNT, amount)
                }
            }
            webView = view
            setContentView(view)

            send(RewardedResultReceiver.ACTIVITY_RESULT_OPENED)
            send(RewardedResultReceiver.ACTIVITY_RESULT_IMPRESSED)
        } catch (e: Exception) {
            send(RewardedResultReceiver.ACTIVITY_RESULT_OPEN_INVALID)
            finish()
        }
    }

    override fun onBackPressed() {
        close()
    }

    override fun onDestroy() {
        AdLoader.remove(txId)
        webView?.releaseResources()
        webView = null
        super.onDestroy()
    }

    /**
     * Called from the page's script thread, so the activity finishes on the UI thread.
     */
    private fun close() {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            send(RewardedResultReceiver.ACTIVITY_RESULT_CLOSED)
            finish()
        }
    }

    private fun send(result: Int, extras: Bundle.() -> Unit = {}) {
        val bundle = Bundle().apply {
            putInt(RewardedResultReceiver.ACTIVITY_RESULT, result)
            extras()
        }
        resultReceiver?.send(RewardedResultReceiver.CALLBACK_ACTIVITY_ACTION, bundle)
    }
}
