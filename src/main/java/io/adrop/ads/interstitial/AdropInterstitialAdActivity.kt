package io.adrop.ads.interstitial

import ad.view.CloseActivityAction
import ad.view.LoadUrlAction
import ad.view.MraidWebView
import ads.web.AdLoader
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity

/**
 * Full-screen host of an interstitial's web view; results go back through the ResultReceiver as
 * code [requestCode] with an "Adrop_Interstitial_Action" value.
 */
class AdropInterstitialAdActivity : AppCompatActivity() {
    private var resultReceiver: ResultReceiver? = null
    private var webView: MraidWebView? = null
    private var txId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            resultReceiver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("interstitial_result_receiver", ResultReceiver::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra("interstitial_result_receiver")
            }
            txId = intent.getStringExtra("interstitial_tx_id") ?: ""

            // The web view the creative loader kept for this ad, else a new one given the creative.
            val view = AdLoader.loaders[txId] as? MraidWebView ?: MraidWebView(this, null).also {
                AdLoader.load(txId, it, intent.getStringExtra("interstitial_web_data")) { }
            }
            (view.parent as? ViewGroup)?.removeView(view)
            view.setOnCloseRequestedListener(CloseActivityAction(this))
            view.setOnClickRequestedListener(LoadUrlAction(this))
            webView = view
            setContentView(view)

            // 2003: opened, 2000: shown
            send(2003)
            send(2000)
        } catch (e: Exception) {
            // 2004: the ad could not be shown
            send(2004)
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
    fun close() {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            // 2002: closed
            send(2002)
            finish()
        }
    }

    fun loadUrl(url: String) {
        // 2001: clicked
        send(2001, url)
    }

    private fun send(action: Int, url: String? = null) {
        val bundle = Bundle().apply {
            putInt("Adrop_Interstitial_Action", action)
            url?.let { putString("Adrop_Interstitial_Open_Url", it) }
        }
        resultReceiver?.send(requestCode, bundle)
    }

    companion object {
        const val requestCode = 1002
    }
}
