/*
 * Tests AdropInterstitialAd against the stub ad server. A loaded ad's show starts
 * AdropInterstitialAdActivity, which the tests build from the queued intent, and then they call
 * the web view's JavaScript bridge through page(). Listener callbacks go into events, which is
 * cleared between phases so each phase is checked alone, and keys counts reported events such as
 * AD_TRY, AD_IMPR and AD_CLICK.
 */
package io.adrop.ads.interstitial

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import io.adrop.ads.StubServerRule
import io.adrop.ads.model.AdropErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.RendererShadowWebView

/** Calls the page bridge (`Android.<name>(...)`) of the ad's web view as the creative's script would. */
internal fun page(activity: Activity, name: String, vararg args: Any) {
    // Assumes the ad's web view is the first child of the content view.
    val web = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
    val bridge = shadowOf(web).getJavascriptInterface("Android")
    // Int arguments map to the primitive int type that Kotlin Int parameters compile to, and other
    // arguments map to their own class, so "open" with a URL string resolves to open(String).
    val types = args.map { if (it is Int) Int::class.javaPrimitiveType!! else it.javaClass }.toTypedArray()
    // getMethod needs exact parameter types; a type mismatch throws NoSuchMethodException.
    bridge.javaClass.getMethod(name, *types).invoke(bridge, *args)
}

/**
 * Tests `AdropInterstitialAd` load, show, click and close against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererShadowWebView::class])
class AdropInterstitialAdTest {
    @get:Rule val server = StubServerRule()

    private val events = mutableListOf<String>()
    private val listener = object : AdropInterstitialAdListener {
        override fun onAdReceived(ad: AdropInterstitialAd) { events += "received" }
        override fun onAdFailedToReceive(ad: AdropInterstitialAd, errorCode: AdropErrorCode) { events += "failed $errorCode" }
        override fun onAdImpression(ad: AdropInterstitialAd) { events += "impression" }
        override fun onAdClicked(ad: AdropInterstitialAd) { events += "clicked" }
        override fun onAdDidPresentFullScreen(ad: AdropInterstitialAd) { events += "didPresent" }
        override fun onAdDidDismissFullScreen(ad: AdropInterstitialAd) { events += "didDismiss" }
        override fun onAdFailedToShowFullScreen(ad: AdropInterstitialAd, errorCode: AdropErrorCode) { events += "showFailed $errorCode" }
    }

    private fun keys(key: String) = server.received.count { it.key == key }

    private fun interstitial(host: Activity, unitId: String) =
        AdropInterstitialAd(host, unitId).apply { interstitialAdListener = listener }

    @Test fun loadShowClickAndClose() {
        server.initialize()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val ad = interstitial(host, "TEST_UNIT_INTERSTITIAL")
        ad.load()
        server.waitUntil { "received" in events }
        assertEquals(1, keys("AD_TRY"))
        // Cleared so that only callbacks from showing are checked next.
        events.clear()

        ad.show(host)
        // Robolectric only queues the intent, so the activity is built from it by hand.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AdropInterstitialAdActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(AdropInterstitialAdActivity::class.java, intent).setup()
        val activity = controller.get()
        server.waitUntil { keys("AD_IMPR") == 1 && "impression" in events }
        assertEquals(listOf("didPresent", "impression"), events)
        // The impression payload carries the ad's transaction id from the stub data.
        assertTrue(server.received.first { it.key == "AD_IMPR" }.value!!.contains("tx-interstitial-1"))
        // The unit is attached to the host's page.
        server.waitUntil { keys("PAGE_ATTACH") == 1 }
        // The page name is the host activity's simple class name.
        assertEquals("""{"TEST_UNIT_INTERSTITIAL":["FragmentActivity"]}""", server.received.first { it.key == "PAGE_ATTACH" }.value)
        events.clear()

        // The creative's Android.open(url) opens the URL each time but reports the click once.
        repeat(2) { page(activity, "open", "https://advertiser.example/interstitial") }
        server.waitUntil { keys("AD_CLICK") == 1 && "clicked" in events }
        server.idleFor(300)
        assertEquals(1, keys("AD_CLICK"))
        // Each open queued its own intent, even though only one click was reported.
        repeat(2) {
            assertEquals(Uri.parse("https://advertiser.example/interstitial"), shadowOf(host).nextStartedActivity.data)
        }

        // Closing from the page finishes the activity and reports didDismiss after the click.
        page(activity, "close")
        server.waitUntil { "didDismiss" in events }
        assertEquals(listOf("clicked", "didDismiss"), events)
        assertTrue(activity.isFinishing)
        // Drives the activity through teardown.
        controller.pause().stop().destroy()
    }

    @Test fun noAdOrOtherFormatFailsToReceive() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // kept as a host keeps its ads: the SDK holds them weakly
        val noAd = interstitial(host, "NO_SUCH_UNIT").apply { load() }
        server.waitUntil { events.isNotEmpty() }
        // A banner unit loaded as an interstitial also fails with no fill.
        val otherFormat = interstitial(host, "TEST_UNIT_BANNER").apply { load() }
        server.waitUntil { events.size == 2 }
        assertEquals(List(2) { "failed ${AdropErrorCode.ERROR_CODE_AD_NO_FILL}" }, events)
    }

    @Test fun showWithNothingLoadedFails() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Showing before any load fails at once with AD_EMPTY and starts no activity.
        interstitial(host, "TEST_UNIT_INTERSTITIAL").show(host)
        server.idleFor(100)
        assertEquals(listOf("showFailed ${AdropErrorCode.ERROR_CODE_AD_EMPTY}"), events)
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
