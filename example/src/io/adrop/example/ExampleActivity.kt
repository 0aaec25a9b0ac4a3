/*
 * Builds one ad of each format: the layout's banner, a native ad bound to the layout's native ad
 * view, and popup, interstitial and rewarded ads made with this activity and a test unit id. Each
 * ad gets a listener from printing. That listener is a reflection proxy of the listener interface;
 * it prints every callback, and on onAdReceived it runs its action: binding the native ad, or
 * showing the full-screen ad.
 */
package io.adrop.example

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import io.adrop.ads.banner.AdropBanner
import io.adrop.ads.interstitial.AdropInterstitialAd
import io.adrop.ads.nativeAd.AdropNativeAd
import io.adrop.ads.nativeAd.AdropNativeAdView
import io.adrop.ads.popupAd.AdropPopupAd
import io.adrop.ads.rewardedAd.AdropRewardedAd
import java.lang.reflect.Proxy

/** Loads an ad of each format, prints every callback and shows each full-screen ad once received. */
class ExampleActivity : Activity() {
    // A host keeps its ads: the SDK holds them only weakly.
    private lateinit var nativeAd: AdropNativeAd
    private lateinit var popupAd: AdropPopupAd
    private lateinit var interstitialAd: AdropInterstitialAd
    private lateinit var rewardedAd: AdropRewardedAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.example_activity)

        findViewById<AdropBanner>(R.id.banner).apply {
            listener = printing()
            load()
        }

        // The headline, body and media views are registered before any ad is set, so the ad bound
        // later has views to fill.
        val nativeAdView = findViewById<AdropNativeAdView>(R.id.native_ad_view).apply {
            setHeadLineView(findViewById<TextView>(R.id.headline))
            setBodyView(findViewById<TextView>(R.id.body))
            setMediaView(findViewById(R.id.media))
        }
        nativeAd = AdropNativeAd(this, "TEST_UNIT_NATIVE").apply {
            // Inside apply, this is the AdropNativeAd, so the received ad is the one bound to the
            // view.
            listener = printing { nativeAdView.setNativeAd(this) }
            load()
        }

        popupAd = AdropPopupAd(this, "TEST_UNIT_POPUP").apply {
            // this@ExampleActivity is needed because plain this here is the popup ad, while show
            // takes the activity.
            popupAdListener = printing { show(this@ExampleActivity) }
            load()
        }
        interstitialAd = AdropInterstitialAd(this, "TEST_UNIT_INTERSTITIAL").apply {
            interstitialAdListener = printing { show(this@ExampleActivity) }
            load()
        }
        rewardedAd = AdropRewardedAd(this, "TEST_UNIT_REWARDED").apply {
            rewardedAdListener = printing {
                // The rewarded show also takes a reward callback, which prints the reward type and
                // amount.
                show(this@ExampleActivity) { type, amount -> println("reward: type $type, amount $amount") }
            }
            load()
        }
    }

    /** A listener of type [T] that prints each callback and runs [onReceived] on onAdReceived. */
    private inline fun <reified T> printing(crossinline onReceived: () -> Unit = {}): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                "toString" -> T::class.java.simpleName
                else -> {
                    // args[0] is the ad the callback is about, as dispatch passes nativeAd first;
                    // dropping it prints only the rest, such as the error code of
                    // onAdFailedToReceive.
                    println("${T::class.java.simpleName}.${method.name}(${args.drop(1).joinToString()})")
                    if (method.name == "onAdReceived") onReceived()
                    // null is what the proxy returns for a callback with no result.
                    null
                }
            }
        } as T
}
