/*
 * Tests AdropBanner from load to destroy against the stub ad server, with RendererShadowWebView
 * standing in for the web view. A listener appends each callback to events, and the keys helper
 * counts reported events such as AD_TRY, AD_IMPR and AD_CLICK. Impressions depend on visibility
 * polling, so the tests advance Robolectric's main looper clock. They also cover reuse of a loaded
 * ad by a recreated banner, no fill, a missing unit, an uninitialized SDK and a country the app
 * does not target.
 */
package io.adrop.ads.banner

import ads.core.AdropCore
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup.LayoutParams
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import io.adrop.ads.Adrop
import io.adrop.ads.R
import io.adrop.ads.StubServerRule
import io.adrop.ads.model.AdropErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * Tests `AdropBanner` load, show, impression and click against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererShadowWebView::class])
class AdropBannerTest {
    @get:Rule val server = StubServerRule()

    /**
     * Listener callbacks in the order they arrived, so tests can compare whole sequences.
     */
    private val events = mutableListOf<String>()
    private val listener = object : AdropBannerListener {
        override fun onAdReceived(banner: AdropBanner) { events += "received" }
        override fun onAdFailedToReceive(banner: AdropBanner, errorCode: AdropErrorCode) { events += "failed $errorCode" }
        override fun onAdClicked(banner: AdropBanner) { events += "clicked" }
    }

    @Before fun freshProcess() {
        AdropCore.instance = null
    }

    private fun keys(key: String) = server.received.count { it.key == key }

    @Test fun loadShowImpressionAndClick() {
        server.initialize()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The unit id comes from an XML attribute, as it would for an inflated banner.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adrop_unit_id, "TEST_UNIT_BANNER").build()
        val banner = AdropBanner(activity, attrs)
        banner.listener = listener
        // A 150 px height gives the banner a visible area, so the visibility poll can count an
        // impression.
        activity.setContentView(banner, LayoutParams(LayoutParams.MATCH_PARENT, 150))
        banner.load()

        server.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("received"), events)
        val webView = banner.getChildAt(0) as WebView
        // Visibility is polled every 200 ms of (Robolectric) clock time.
        server.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); keys("AD_IMPR") == 1 }
        assertEquals(1, keys("AD_TRY"))
        // The unit is attached to the page it is shown on.
        server.waitUntil { keys("PAGE_ATTACH") == 1 }
        // The web view gets the creative wrapped in the display tag that configuration supplied.
        val creative = StubAdServer.ads["TEST_UNIT_BANNER"].let { (it as Map<*, *>)["creative"] as String }
        assertEquals(
            "<!DOCTYPE html><html><head><meta charset='utf-8'></head><body>$creative</body></html>",
            shadowOf(webView).lastLoadDataWithBaseURL.data
        )
        // The banner stays on screen: still one impression.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        server.idleFor(300)
        assertEquals(1, keys("AD_IMPR"))

        // The creative opens a link: click reported, link opened outside, a new ad requested.
        val url = Uri.parse("https://advertiser.example/banner")
        // Calls the client as the web view would when the creative navigates.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(url))
        // A click makes the banner request a new ad, which gives a second AD_TRY and a second
        // received.
        server.waitUntil { keys("AD_CLICK") == 1 && keys("AD_TRY") == 2 && events.size == 3 }
        assertEquals(listOf("received", "clicked", "received"), events)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.data)

        // After destroy nothing reaches the listener.
        banner.destroy()
        // A click after destroy must not reach the listener; the count stays at 3.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(url))
        server.idleFor(300)
        assertEquals(3, events.size)
    }

    @Test fun recreatedBannerTakesTheSavedAd() {
        server.initialize()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val first = AdropBanner(controller.get(), "TEST_UNIT_BANNER")
        first.listener = listener
        controller.get().setContentView(first)
        first.load()
        server.waitUntil { events.isNotEmpty() }

        // A configuration change detaches the banner; its ad is taken by the new one.
        controller.recreate()
        val second = AdropBanner(controller.get(), "TEST_UNIT_BANNER")
        second.listener = listener
        second.load()
        server.waitUntil { events.size == 2 }
        assertEquals(listOf("received", "received"), events)
        // Only one RequestAd reached the server, so the second banner used the first one's ad.
        assertEquals(1, StubAdServer.operations.count { it == "RequestAd" })
        // ...and shows its creative.
        val creative = (StubAdServer.ads["TEST_UNIT_BANNER"] as Map<*, *>)["creative"] as String
        assertTrue(shadowOf(second.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data.contains(creative))
    }

    @Test fun unitWithoutAdFailsWithNoFill() {
        server.initialize()
        // An Application context is enough, since only the failure callback is checked.
        val banner = AdropBanner(RuntimeEnvironment.getApplication(), "UNKNOWN_UNIT")
        banner.listener = listener
        banner.load()
        server.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("failed ${AdropErrorCode.ERROR_CODE_AD_NO_FILL}"), events)
    }

    @Test fun emptyUnitAndUninitializedSdkReportErrors() {
        val app = RuntimeEnvironment.getApplication()
        // Inflated without the unit id attribute.
        val noUnit = AdropBanner(app, Robolectric.buildAttributeSet().build())
        noUnit.listener = listener
        // The invalid-unit failure is checked without waiting, so it must be reported
        // synchronously.
        noUnit.load()
        assertEquals(listOf("failed ${AdropErrorCode.ERROR_CODE_INVALID_UNIT}"), events)

        val banner = AdropBanner(app, "TEST_UNIT_BANNER")
        banner.listener = listener
        // The SDK was never initialized in this test, so this load fails without any server
        // traffic.
        banner.load()
        server.idleFor(300)
        assertEquals("failed ${AdropErrorCode.ERROR_CODE_INITIALIZE}", events[1])
        assertEquals(emptyList<String>(), StubAdServer.operations.toList())

        // A country the app does not target.
        Adrop.initialize(app, false, arrayOf("ZZ"))
        // After initializing for the ZZ country only, the same banner fails with the
        // not-target-country code.
        banner.load()
        server.idleFor(300)
        assertEquals("failed ${AdropErrorCode.ERROR_CODE_NOT_TARGET_COUNTRY}", events[2])
    }

    /**
     * A minimal main-frame GET request that has a user gesture and no headers, which is enough to
     * drive shouldOverrideUrlLoading.
     */
    private fun request(url: Uri) = object : WebResourceRequest {
        override fun getUrl() = url
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
