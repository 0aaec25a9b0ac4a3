package ad.view

import ads.core.AdropCore
import ads.web.AdLoader
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import io.adrop.ads.Adrop
import io.adrop.ads.model.AdropErrorCode

/**
 * Load of a full-screen ad (interstitial, rewarded): the checks BannerWebView.initialize makes,
 * with [tryAction] (AD_TRY) launched between them; a failed check goes to [fail], else [loadAction]
 * is launched.
 */
internal fun AdropCore.loadFullScreenAd(unitId: String, fail: (AdropErrorCode) -> Unit, tryAction: suspend () -> Unit, loadAction: suspend () -> Unit) {
    // An AD_TRY is sent only once the country and initialization checks have passed.
    if (!enabled) return fail(AdropErrorCode.ERROR_CODE_NOT_TARGET_COUNTRY)
    try {
        checkInitialized()
    } catch (e: Exception) {
        return fail(AdropErrorCode.ERROR_CODE_INITIALIZE)
    }
    // AD_TRY is launched before the inactive check, so it is sent even when the load then fails as
    // inactive.
    launcher.launch(tryAction)
    // Test units bypass the inactive check in production.
    if (Adrop.isProduction && !adRepository.active && !unitId.contains("PUBLIC_TEST_UNIT_ID")) {
        return fail(AdropErrorCode.ERROR_CODE_AD_INACTIVE)
    }
    launcher.launch(loadAction)
    // The config refresh starts after the load is launched, so this load uses the active flag as
    // it was stored.
    adRepository.fetchConfigIfStale()
}

/**
 * Full-screen host of an ad's web view: reads the extras the receiver's launchActivity puts, shows
 * the web view the creative loader kept for the tx id (else [newView] given the creative) and sends
 * results back to the receiver as [resultCode] with an [actionKey] value of [actionBase] plus
 * 0 shown, 1 clicked (URL under [urlKey]), 2 closed, 3 opened, 4 failed to show.
 */
abstract class FullScreenAdActivity internal constructor(
    private val receiverKey: String,
    private val txIdKey: String,
    private val webDataKey: String,
    private val resultCode: Int,
    private val actionKey: String,
    private val urlKey: String,
    private val actionBase: Int,
) : AppCompatActivity() {
    private var resultReceiver: ResultReceiver? = null
    private var webView: MraidWebView? = null
    private var txId: String = ""

    internal abstract fun newView(): MraidWebView

    /** Hands the page's requests to this activity, [close] and [loadUrl] at least. */
    internal abstract fun bind(view: MraidWebView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            resultReceiver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(receiverKey, ResultReceiver::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(receiverKey)
            }
            txId = intent.getStringExtra(txIdKey) ?: ""

            // A view kept by the creative loader is reused; otherwise a new view loads the
            // creative from the extras.
            val view = AdLoader.loaders[txId] as? MraidWebView ?: newView().also {
                AdLoader.load(txId, it, intent.getStringExtra(webDataKey)) { }
            }
            (view.parent as? ViewGroup)?.removeView(view)
            bind(view)
            webView = view
            setContentView(view)

            // A recreated activity (rotation) shows the same ad: opened and shown are sent once.
            if (savedInstanceState == null) {
                // Opened goes out before shown; with actionBase 10 the codes sent are 13 and then
                // 10.
                send(actionBase + 3)
                send(actionBase)
            }
        } catch (e: Exception) {
            // Any failure sends failed to show, actionBase plus 4, and finishes the activity.
            send(actionBase + 4)
            finish()
        }
    }

    /**
     * Back goes through close, so the closed result is sent.
     */
    override fun onBackPressed() {
        close()
    }

    override fun onDestroy() {
        // The kept view is dropped before its resources are released.
        AdLoader.remove(txId)
        webView?.releaseResources()
        webView = null
        super.onDestroy()
    }

    /**
     * Called from the page's script thread, so the activity finishes on the UI thread.
     */
    fun close() {
        runOnUiThread {
            // A second close while finishing sends nothing, so closed goes out once.
            if (isFinishing) return@runOnUiThread
            send(actionBase + 2)
            finish()
        }
    }

    fun loadUrl(url: String) {
        // Clicked carries the URL, and the activity stays open.
        send(actionBase + 1) { putString(urlKey, url) }
    }

    internal fun send(action: Int, extras: Bundle.() -> Unit = {}) {
        val bundle = Bundle().apply {
            putInt(actionKey, action)
            extras()
        }
        // With no receiver in the extras, results are dropped.
        resultReceiver?.send(resultCode, bundle)
    }
}
