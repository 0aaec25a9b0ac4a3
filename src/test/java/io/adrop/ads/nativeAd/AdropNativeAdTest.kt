/*
 * Drives a native ad through the host-facing API, with Recorder collecting callbacks as words so
 * assertions check both which ones came and in what order. A loaded ad is bound to
 * AdropNativeAdView: the text views get the ad's fields and the media view gets the ad's loader
 * view as its first child. An impression is reported once while the view is on screen, and every
 * tap opens the destination while only the first counts as a click. Failing loads map to error
 * codes, and destroying during a load leaves no callbacks and no loader under the served tx id.
 */
package io.adrop.ads.nativeAd

import ads.web.AdLoader
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.adrop.ads.StubServerRule
import io.adrop.ads.model.AdropErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.RendererShadowWebView
import stubs.StubAdServer
import java.time.Duration

/**
 * Tests a host that loads a native ad from the stand-in, binds it to an AdropNativeAdView, sees
 * it and taps it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererShadowWebView::class])
class AdropNativeAdTest {
    @get:Rule val server = StubServerRule()

    /** Listener that records the callbacks as words. */
    private class Recorder : AdropNativeAdListener {
        val calls = mutableListOf<String>()
        override fun onAdReceived(ad: AdropNativeAd) { calls += "received" }
        override fun onAdFailedToReceive(ad: AdropNativeAd, errorCode: AdropErrorCode) { calls += "failed $errorCode" }
        override fun onAdImpression(ad: AdropNativeAd) { calls += "impression" }
        override fun onAdClicked(ad: AdropNativeAd) { calls += "clicked" }
    }

    /**
     * Returns once the first callback of either kind has arrived, so callers see either received
     * or one failure.
     */
    private fun load(unitId: String): Pair<AdropNativeAd, Recorder> {
        val recorder = Recorder()
        val ad = AdropNativeAd(RuntimeEnvironment.getApplication(), unitId).apply { listener = recorder }
        ad.load()
        server.waitUntil { recorder.calls.isNotEmpty() }
        return ad to recorder
    }

    private fun events(key: String) = server.received.filter { it.key == key }.map { it.value }

    /**
     * Sends a lone ACTION_UP at (1, 1) with equal down and event times; the click assertions below
     * rely on the bound views treating that event as a tap.
     */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test fun loadBindSeeAndTap() {
        server.initialize()
        val (ad, recorder) = load("TEST_UNIT_NATIVE")

        assertEquals(listOf("received"), recorder.calls)
        // The try event carries the literal AD_TRY as txId; the served id tx-native-1 appears only
        // from the impression on.
        assertEquals(listOf("""{"txId":"AD_TRY","unitId":"TEST_UNIT_NATIVE"}"""), events("AD_TRY"))
        assertTrue(ad.isLoaded)
        assertEquals("Native headline", ad.headline)
        assertEquals("Native body text", ad.body)
        assertEquals("Stub Advertiser", ad.advertiser)
        assertEquals("Open", ad.callToAction)
        assertEquals("https://advertiser.example/native", ad.destinationURL)
        assertEquals("https://advertiser.example", ad.advertiserURL)
        assertEquals("http://127.0.0.1:18765/img/icon.png", ad.icon)
        assertEquals("http://127.0.0.1:18765/img/cover.png", ad.cover)
        // Both tag collections are empty for this ad.
        assertEquals(0, ad.accountTag.length())
        assertEquals(0, ad.creativeTag.length())

        // The host's layout: an ad view holding its own views, shown in an activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adView = AdropNativeAdView(activity, null)
        val icon = ImageView(activity)
        val headline = TextView(activity)
        val body = TextView(activity)
        val advertiser = TextView(activity)
        val cta = TextView(activity)
        val media = AdropMediaView(activity)
        adView.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Fixed sizes give every bound view area on screen; the media view's web view takes
            // the 200 by 200 its parent offers through RendererShadowWebView.
            listOf(icon, headline, body, advertiser, cta).forEach { addView(it, LinearLayout.LayoutParams(200, 40)) }
            addView(media, LinearLayout.LayoutParams(200, 200))
        })
        adView.setIconView(icon)
        adView.setHeadLineView(headline)
        adView.setBodyView(body)
        adView.setMediaView(media)
        adView.setAdvertiserView(advertiser)
        adView.setCallToActionView(cta)
        // Rebinding the body slot to an ImageView leaves the earlier TextView bound, which the
        // body assertion below confirms.
        adView.setBodyView(ImageView(activity)) // wrong type: logged and ignored
        adView.setNativeAd(ad)
        activity.setContentView(adView)

        assertEquals("Native headline", headline.text.toString())
        assertEquals("Native body text", body.text.toString())
        assertEquals("Stub Advertiser", advertiser.text.toString())
        assertEquals("Open", cta.text.toString())
        // The media view hosts the ad's own loader view, the same instance.
        assertSame(ad.adLoader, media.getChildAt(0))

        // On screen: one impression, however often the view is checked.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
        server.waitUntil { events("AD_IMPR").isNotEmpty() }
        server.waitUntil { icon.drawable != null }
        // Three more steps after the impression give further checks a chance to report again; the
        // list must still hold a single entry.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
        server.idleFor(200)
        assertEquals(listOf("""{"txId":"tx-native-1","unitId":"TEST_UNIT_NATIVE"}"""), events("AD_IMPR"))

        // Two taps: one click recorded, the destination opened each time.
        tap(headline)
        // Waits for the loader's clicked flag so the second tap lands after the first was handled.
        server.waitUntil { ad.adLoader.clicked }
        tap(headline)
        server.idleFor(300)
        assertEquals(listOf("""{"txId":"tx-native-1","unitId":"TEST_UNIT_NATIVE"}"""), events("AD_CLICK"))
        assertEquals(listOf("received", "impression", "clicked"), recorder.calls)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Two ACTION_VIEW intents, one per tap, both for the ad's destination URL.
        repeat(2) {
            val opened = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(Uri.parse("https://advertiser.example/native"), opened.data)
        }

        // A host click listener takes the tap instead of the URL.
        var hostClicks = 0
        // Passing a click handler with the view and binding again routes the advertiser tap to the
        // host, so no activity starts.
        adView.setAdvertiserView(advertiser) { hostClicks++ }
        adView.setNativeAd(ad)
        tap(advertiser)
        assertEquals(1, hostClicks)
        assertEquals(null, app.nextStartedActivity)

        ad.destroy()
        assertTrue(ad.isDestroyed)
        assertFalse(ad.isLoaded)
    }

    @Test fun noAdOrOtherFormatFails() {
        server.initialize()
        assertEquals(listOf("failed ERROR_CODE_AD_NO_FILL"), load("UNKNOWN_UNIT").second.calls)

        // The banner unit has an ad, but not a native one, which also ends as no fill.
        val (banner, recorder) = load("TEST_UNIT_BANNER")
        assertEquals(listOf("failed ERROR_CODE_AD_NO_FILL"), recorder.calls)
        assertFalse(banner.isLoaded)

        // An empty unit id fails with its own code, INVALID_UNIT.
        assertEquals(listOf("failed ERROR_CODE_INVALID_UNIT"), load("").second.calls)
    }

    @Test fun destroyedWhileLoadingDropsItsWebView() {
        server.initialize()
        val recorder = Recorder()
        val ad = AdropNativeAd(RuntimeEnvironment.getApplication(), "TEST_UNIT_NATIVE").apply { listener = recorder }
        ad.load()
        ad.destroy()
        // Waiting for RequestAd, then idling 500 ms, lets the response arrive after destroy was
        // called.
        server.waitUntil { StubAdServer.operations.contains("RequestAd") }
        server.idleFor(500)

        // No loader is kept under the served tx id, and neither callback fires.
        assertFalse(AdLoader.loaders.containsKey("tx-native-1"))
        assertEquals(emptyList<String>(), recorder.calls)
        assertFalse(ad.isLoaded)
    }
}
