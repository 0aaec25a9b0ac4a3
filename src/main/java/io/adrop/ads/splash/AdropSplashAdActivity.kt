package io.adrop.ads.splash

import ad.util.ImageLoader
import ads.core.AdropCore
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import io.adrop.ads.R
import lorsaria.ImpressionReporter
import lorsaria.SplashAdLoader
import lorsaria.SplashTryReporter

/**
 * The activity a host app starts first: shows the splash ad the previous start cached, reports its
 * impression, fetches and caches the next ad, then opens the host's next activity and finishes.
 * The host sets its unit id and next activity as meta-data of this activity in its manifest:
 * [META_UNIT_ID] and [META_NEXT_ACTIVITY] (a class name).
 */
class AdropSplashAdActivity : Activity() {
    var adUnitId: String = ""
        private set
    private var nextActivity: String? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adrop_splash_ad)
        // Meta-data may be absent. A missing unit id becomes the empty string, and a missing next
        // activity means none is opened.
        val metaData = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData
        adUnitId = metaData?.getString(META_UNIT_ID).orEmpty()
        nextActivity = metaData?.getString(META_NEXT_ACTIVITY)

        val core = AdropCore.getInstance()
        val prefs = getSharedPreferences("io.adrop.ads.splash_ad", Context.MODE_PRIVATE)
        val creative = prefs.getString("adrop_splash_ad_creative", null)
        val txId = prefs.getString("adrop_splash_ad_tx_id", null)
        var shown = false
        // The cached ad is shown only when the creative, its transaction id and its image file all
        // exist. Otherwise the splash closes at once.
        if (creative != null && txId != null && ImageLoader.cachedFile(this, creative).exists()) {
            ImageLoader.load(findViewById<ImageView>(R.id.adrop_splash_ad_image), creative, true)
            // The impression is reported only for the ad actually shown, under the transaction id
            // saved with it.
            core.launcher.launch { ImpressionReporter(core, txId, this)() }
            shown = true
        }
        // A try is reported and the next ad fetched on every start, whether or not one was shown.
        core.launcher.launch { SplashTryReporter(core, this)() }
        core.launcher.launch { SplashAdLoader(core, this)() }

        // A shown ad stays for SPLASH_DURATION_MS (2000 ms). With none, openNext is still posted
        // and runs right after onCreate returns.
        handler.postDelayed(::openNext, if (shown) SPLASH_DURATION_MS else 0L)
    }

    override fun onDestroy() {
        // This drops a pending openNext, so a splash destroyed early does not start the next
        // activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun openNext() {
        // With no next activity set, the splash just finishes.
        nextActivity?.let { startActivity(Intent().setClassName(this, it)) }
        finish()
    }

    companion object {
        /** Meta-data key of the splash ad unit id. */
        const val META_UNIT_ID = "adrop_splash_ad_unit_id"

        /** Meta-data key of the activity opened after the splash. */
        const val META_NEXT_ACTIVITY = "adrop_splash_ad_next_activity"

        /** How long a splash ad stays on screen. */
        const val SPLASH_DURATION_MS = 2000L

        /**
         * Removes the image files that the image loader cached.
         */
        @JvmStatic
        fun deleteCachedImages(context: Context) {
            // listFiles gives null when the directory is missing or unreadable, and then nothing
            // is deleted.
            ImageLoader.cacheDir(context).listFiles()?.forEach { it.delete() }
        }
    }
}
