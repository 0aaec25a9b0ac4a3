/*
 * Drives AdropRewardedAd from load through reward, clicks and close. show takes a reward callback
 * and asks the host to start AdropRewardedAdActivity. The test builds that activity from the
 * captured intent and then talks to it through the page helper, naming a message and its
 * arguments. Only the first open is reported as a click, though each one starts the URL. Units
 * with no rewarded ad, and a show with nothing loaded, fail with their own codes.
 */
package io.adrop.ads.rewardedAd

import android.app.Activity
import android.net.Uri
import io.adrop.ads.StubServerRule
import io.adrop.ads.interstitial.page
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

/**
 * Tests `AdropRewardedAd` load, show, reward, click and close against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererShadowWebView::class])
class AdropRewardedAdTest {
    @get:Rule val server = StubServerRule()

    /**
     * Callbacks of every ad in a test, in arrival order; cleared between phases.
     */
    private val events = mutableListOf<String>()
    private val listener = object : AdropRewardedAdListener {
        override fun onAdReceived(ad: AdropRewardedAd) { events += "received" }
        override fun onAdFailedToReceive(ad: AdropRewardedAd, errorCode: AdropErrorCode) { events += "failed $errorCode" }
        override fun onAdImpression(ad: AdropRewardedAd) { events += "impression" }
        override fun onAdClicked(ad: AdropRewardedAd) { events += "clicked" }
        override fun onAdDidPresentFullScreen(ad: AdropRewardedAd) { events += "didPresent" }
        override fun onAdDidDismissFullScreen(ad: AdropRewardedAd) { events += "didDismiss" }
        override fun onAdFailedToShowFullScreen(ad: AdropRewardedAd, errorCode: AdropErrorCode) { events += "showFailed $errorCode" }
    }

    private fun keys(key: String) = server.received.count { it.key == key }

    private fun rewarded(host: Activity, unitId: String) =
        AdropRewardedAd(host, unitId).apply { rewardedAdListener = listener }

    @Test fun loadShowRewardClickAndClose() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = rewarded(host, "TEST_UNIT_REWARDED")
        ad.load()
        server.waitUntil { "received" in events }
        assertEquals(1, keys("AD_TRY"))
        events.clear()

        // The reward callback records type and amount so the reward message below can be checked
        // by value.
        ad.show(host) { type, amount -> events += "reward $type $amount" }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AdropRewardedAdActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(AdropRewardedAdActivity::class.java, intent).setup()
        val activity = controller.get()
        server.waitUntil { keys("AD_IMPR") == 1 && "impression" in events }
        // The listener has no will-present callback, so didPresent comes first, then the
        // impression.
        assertEquals(listOf("didPresent", "impression"), events)
        // The impression record carries the served tx id, tx-rewarded-1.
        assertTrue(server.received.first { it.key == "AD_IMPR" }.value!!.contains("tx-rewarded-1"))
        events.clear()

        // A reward message of type 1 and amount 100 reaches the callback as the same two values.
        page(activity, "reward", 1, 100)
        server.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("reward 1 100"), events)
        events.clear()

        // Every click opens the URL; only the first is reported.
        page(activity, "open", "https://advertiser.example/rewarded")
        page(activity, "open", "https://advertiser.example/rewarded")
        server.waitUntil { keys("AD_CLICK") == 1 && "clicked" in events }
        // Idling 300 ms after the first click gives a second report time to show up before
        // counting.
        server.idleFor(300)
        assertEquals(1, keys("AD_CLICK"))
        // Both opens started the destination URL, one intent each.
        repeat(2) {
            assertEquals(Uri.parse("https://advertiser.example/rewarded"), shadowOf(host).nextStartedActivity.data)
        }

        // Close dismisses and finishes the activity.
        page(activity, "close")
        server.waitUntil { "didDismiss" in events }
        assertEquals(listOf("clicked", "didDismiss"), events)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test fun noAdOrOtherFormatFailsToReceive() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // kept as a host keeps its ads: the SDK holds them weakly
        val noAd = rewarded(host, "NO_SUCH_UNIT").apply { load() }
        server.waitUntil { events.isNotEmpty() }
        // An interstitial unit fails the same way, as no fill.
        val otherFormat = rewarded(host, "TEST_UNIT_INTERSTITIAL").apply { load() }
        server.waitUntil { events.size == 2 }
        assertEquals(List(2) { "failed ${AdropErrorCode.ERROR_CODE_AD_NO_FILL}" }, events)
    }

    @Test fun showWithNothingLoadedFails() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Show before any load fails with AD_EMPTY, calls no reward and starts no activity.
        rewarded(host, "TEST_UNIT_REWARDED").show(host) { _, _ -> events += "reward" }
        server.idleFor(100)
        assertEquals(listOf("showFailed ${AdropErrorCode.ERROR_CODE_AD_EMPTY}"), events)
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
