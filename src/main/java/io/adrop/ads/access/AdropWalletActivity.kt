/*
 * Hosts the wallet web page in a full-screen WebView and links it to native code. onCreate builds
 * the screen through setUpWebView, which starts a background configuration load with
 * WalletLoadLambda as its follow-up. setUpWebViewAsync later swaps the loading bar for the page on
 * the main executor. The page closes the screen by calling route with no path through the
 * "Android" bridge. openExternalUrl decides which links leave the WebView for other apps.
 */
package io.adrop.ads.access

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import ad.core.LoadConfigLambda
import ads.core.AdropCore
import io.adrop.ads.Adrop
import io.adrop.ads.R
import java.net.URISyntaxException
import ads.ui.WalletLoadLambda
import ads.ui.WalletWebViewClient

class AdropWalletActivity : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any failure while inflating or configuring the view finishes the activity instead of
        // leaving a half-built screen.
        try {
            setUpWebView()
        } catch (e: Exception) {
            finish()
        }
    }

    @JavascriptInterface
    fun route(path: String?) {
        // Only a null path is handled; any other path returns without effect.
        when (path) {
            null -> {
                // Runs on the JavaScript bridge thread, not the main thread.
                // WebView calls must run on the main thread, so the close is posted there.
                AdropCore.getInstance().mainExecutor.execute {
                    webView.destroy()
                    finish()
                    overridePendingTransition(
                        R.anim.adrop_wallet_slide_down,
                        R.anim.adrop_wallet_slide_down
                    )
                }
            }
        }
    }

    /**
     * Back only steps through the page history; with no history the press is consumed and the
     * screen stays open, so the page closes it through route(null).
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        }
    }

    fun setUpWebView() {
        setContentView(R.layout.activity_adrop_wallet)

        progressBar = findViewById(R.id.adrop_wallet_loading)
        webView = findViewById(R.id.adrop_wallet_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WalletWebViewClient(this)
        // Makes this activity's @JavascriptInterface methods, here route, callable from page
        // scripts as Android.route.
        webView.addJavascriptInterface(this, "Android")

        val adrop = AdropCore.getInstance()
        val adConfig = adrop.adRepository
        val onLoaded = WalletLoadLambda(this, adrop)
        // The configuration load runs on the core launcher, and WalletLoadLambda gets this
        // activity so it can carry on once the load finishes.
        adrop.launcher.launch(LoadConfigLambda(adrop, adConfig, onLoaded))
    }

    fun setUpWebViewAsync() {
        // Visibility changes are posted to the main executor, so this can be called from any
        // thread.
        AdropCore.getInstance().mainExecutor.execute {
            progressBar.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }
    }

    companion object {

        @JvmField
        var counter = 0

        // Store links and non-web schemes are handed to other apps; plain web links stay in the WebView.
        @JvmStatic
        fun openExternalUrl(activity: AdropWalletActivity, url: String): Boolean {
            // An ordinary https page is web but not store, so it returns false and the WebView
            // loads it. A Play Store https link counts as a store link and is handed off.
            val isStore = url.startsWith("https://play.google.com") || url.contains("onestore.co.kr")
            val isWeb = url.startsWith("http://") || url.startsWith("https://")

            if (!isStore && isWeb) {
                return false
            }

            try {
                // URI_ANDROID_APP_SCHEME also accepts intent: and android-app: URIs and turns them
                // into the intent they describe.
                val intent: Intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME)

                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // With component and selector cleared, the URI cannot name a specific target.
                // Android resolves the intent by matching, and CATEGORY_BROWSABLE limits that to
                // activities that accept links.
                intent.component = null
                intent.selector = null
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: URISyntaxException) {
                val message = "URISyntaxException " + e
                if (!Adrop.isProduction) {
                    Log.e("Adrop::AdropWalletActivity", message)
                }
            } catch (e: ActivityNotFoundException) {
                val message = "ActivityNotFoundException $url"
                if (!Adrop.isProduction) {
                    Log.e("Adrop::AdropWalletActivity", message)
                }
            }

            // Returns true even when parsing or launching failed, so such URLs are not loaded in
            // the WebView either.
            return true
        }

    }
}
