/*
 * Drives AdropPopupAd from load to dismissal, with one listener writing every callback into
 * events, which tests clear between phases. show asks the host to start AdropPopupAdActivity.
 * Robolectric does not run that start, so the tests take the intent from the host's shadow, build
 * the activity themselves and wait for the impression. The pager, page counter and snooze buttons
 * are found by resource id and label, and looper time is advanced by hand for animations and the
 * page timer. Load guards, hide for today, the bottom format, landscape and empty states each end
 * in a specific error code.
 */
package io.adrop.ads.popupAd

import ads.core.AdropCore
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.adrop.ads.R
import io.adrop.ads.StubServerRule
import io.adrop.ads.model.AdropErrorCode
import java.time.Duration
import model.AdType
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
import org.robolectric.android.controller.ActivityController
import stubs.StubAdServer

/**
 * Tests `AdropPopupAd` load and show, click, close and hide for today against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
class AdropPopupAdTest {
    @get:Rule val server = StubServerRule()

    /**
     * Shared by the listener of every ad built in a test, so events from several ads land in one
     * list.
     */
    private val events = mutableListOf<String>()
    private val listener = object : AdropPopupAdListener {
        override fun onAdReceived(ad: AdropPopupAd) { events += "received" }
        override fun onAdFailedToReceive(ad: AdropPopupAd, errorCode: AdropErrorCode) { events += "failed $errorCode" }
        override fun onAdImpression(ad: AdropPopupAd) { events += "impression" }
        override fun onAdClicked(ad: AdropPopupAd) { events += "clicked" }
        override fun onAdWillPresentFullScreen(ad: AdropPopupAd) { events += "willPresent" }
        override fun onAdDidPresentFullScreen(ad: AdropPopupAd) { events += "didPresent" }
        override fun onAdWillDismissFullScreen(ad: AdropPopupAd) { events += "willDismiss" }
        override fun onAdDidDismissFullScreen(ad: AdropPopupAd) { events += "didDismiss" }
        override fun onAdFailedToShowFullScreen(ad: AdropPopupAd, errorCode: AdropErrorCode) { events += "showFailed $errorCode" }
    }

    @Before fun freshProcess() {
        // Clears the shared core so each test initializes a new one.
        AdropCore.instance = null
    }

    /**
     * Number of records the server received under the key.
     */
    private fun keys(key: String) = server.received.count { it.key == key }

    private fun popupAd(host: Activity, unitId: String = "TEST_UNIT_POPUP") =
        AdropPopupAd(host, unitId).apply { popupAdListener = listener }

    /** Loads, shows and returns the popup activity the host was asked to open. */
    private fun loadAndShow(host: Activity, ad: AdropPopupAd): ActivityController<AdropPopupAdActivity> {
        ad.load()
        // Waits only for the first event of any kind, so it also returns after a failed load and
        // show is called regardless.
        server.waitUntil { events.isNotEmpty() }
        ad.show(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AdropPopupAdActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(AdropPopupAdActivity::class.java, intent).setup()
        server.waitUntil { "impression" in events }
        return controller
    }

    /** The SnoozeView button with this label. */
    private fun button(activity: Activity, label: Int): View {
        // The snooze container's first child holds the buttons as TextViews; the one whose text
        // equals the string resource is returned, and first throws if none matches.
        val snooze = activity.findViewById<ViewGroup>(R.id.adrop_popup_ad_inner_snooze).getChildAt(0) as ViewGroup
        return (0 until snooze.childCount).map { snooze.getChildAt(it) as TextView }
            .first { it.text == activity.getString(label) }
    }

    /**
     * Advances the main looper by one second of posted work and animations.
     */
    private fun runAnimations() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test fun loadShowClickAndClose() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = popupAd(host)
        ad.load()
        // The second load arrives while the first is in flight, so it fails with AD_LOADING before
        // the first one's received, and only one AD_TRY is sent.
        ad.load()
        server.waitUntil { "received" in events }
        assertEquals(listOf("failed ${AdropErrorCode.ERROR_CODE_AD_LOADING}", "received"), events)
        assertTrue(ad.isLoaded)
        assertEquals(1, keys("AD_TRY"))
        // Loading an ad that is already loaded fails with AD_LOAD_DUPLICATED instead of fetching
        // again.
        ad.load()
        server.idleFor(100)
        assertEquals("failed ${AdropErrorCode.ERROR_CODE_AD_LOAD_DUPLICATED}", events.last())
        events.clear()

        ad.show(host)
        val intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(AdropPopupAdActivity::class.java, intent).setup()
        val popup = controller.get()
        server.waitUntil { keys("AD_IMPR") == 1 && "impression" in events }
        // Both present callbacks come before the impression.
        assertEquals(listOf("willPresent", "didPresent", "impression"), events)
        // Both creatives are on the pager, with the page counter.
        val pager = popup.findViewById<RecyclerView>(R.id.adrop_popup_ads)
        assertEquals(2, pager.adapter?.itemCount)
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.adrop_popup_ad_count).visibility)
        assertEquals("2", popup.findViewById<TextView>(R.id.adrop_popup_ad_size).text.toString())
        // Showing again while the popup is up fails with AD_SHOWN.
        ad.show(host)
        server.idleFor(100)
        assertEquals("showFailed ${AdropErrorCode.ERROR_CODE_AD_SHOWN}", events.last())
        events.clear()

        // A tap on the first creative reports the click and opens its destination.
        pager.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        server.waitUntil { keys("AD_CLICK") == 1 && "clicked" in events }
        // The click record carries the first creative's tx id, tx-popup-1.
        assertTrue(server.received.first { it.key == "AD_CLICK" }.value!!.contains("tx-popup-1"))
        assertEquals(Uri.parse("https://advertiser.example/popup1"), shadowOf(host).nextStartedActivity.data)

        // Every 3 s the pager moves on to the next creative.
        server.waitUntil { runAnimations(); popup.findViewById<TextView>(R.id.adrop_popup_ad_current).text == "2" }
        button(popup, R.string.adrop_popup_ad_close).performClick()
        runAnimations()
        server.idleFor(100)
        // The close button dismisses with willDismiss then didDismiss and finishes the activity.
        assertEquals(listOf("clicked", "willDismiss", "didDismiss"), events)
        assertTrue(popup.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test fun hideForTodaySkipsLaterLoadsOfTheUnit() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = loadAndShow(host, popupAd(host))
        events.clear()
        // Hide for today dismisses with the same two callbacks as close.
        button(controller.get(), R.string.adrop_popup_ad_hide_for_today).performClick()
        runAnimations()
        server.idleFor(100)
        assertEquals(listOf("willDismiss", "didDismiss"), events)
        controller.pause().stop().destroy()
        events.clear()

        // A new ad for the same unit fails at load with AD_HIDE_FOR_TODAY, so the choice outlives
        // the ad object that was shown.
        val later = popupAd(host).apply { load() }
        server.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("failed ${AdropErrorCode.ERROR_CODE_AD_HIDE_FOR_TODAY}"), events)
    }

    @Test fun singleBottomCreativeWithoutCounterAndNotInLandscape() {
        server.initialize()
        @Suppress("UNCHECKED_CAST")
        val first = (StubAdServer.ads["TEST_UNIT_POPUP"] as List<Map<String, Any?>>).first()
        StubAdServer.ads["TEST_UNIT_POPUP"] = first + ("format" to AdType.POPUP_BOTTOM.ordinal)
        // The host is built in landscape, and show on it fails with LANDSCAPE_UNSUPPORTED while
        // the ad stays loaded.
        RuntimeEnvironment.setQualifiers("+land")
        val landscape = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = popupAd(landscape).apply { load() }
        server.waitUntil { "received" in events }
        ad.show(landscape)
        server.idleFor(100)
        assertEquals("showFailed ${AdropErrorCode.ERROR_CODE_LANDSCAPE_UNSUPPORTED}", events.last())

        RuntimeEnvironment.setQualifiers("+port")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The same loaded ad then shows on a portrait host.
        ad.show(host)
        val controller = Robolectric.buildActivity(AdropPopupAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        server.waitUntil { "impression" in events }
        val popup = controller.get()
        val content = popup.findViewById<View>(R.id.adrop_popup_ad_content_wrapper).layoutParams as RelativeLayout.LayoutParams
        // The bottom format pins the content to the parent's bottom; any nonzero rule value means
        // the rule is set.
        assertTrue(content.rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0)
        // With a single creative the page counter is hidden.
        assertEquals(View.GONE, popup.findViewById<View>(R.id.adrop_popup_ad_count).visibility)
        controller.pause().stop().destroy()
    }

    @Test fun loadAndShowErrors() {
        server.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty unit id fails at load with INVALID_UNIT, and showing an ad never loaded fails
        // with AD_EMPTY, both within a 100 ms idle.
        popupAd(host, "").load()
        popupAd(host).show(host)
        server.idleFor(100)
        assertEquals(
            listOf("failed ${AdropErrorCode.ERROR_CODE_INVALID_UNIT}", "showFailed ${AdropErrorCode.ERROR_CODE_AD_EMPTY}"),
            events
        )
        events.clear()

        // A unit without popup ads: no fill.
        val noPopup = popupAd(host, "TEST_UNIT_BANNER").apply { load() }
        server.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("failed ${AdropErrorCode.ERROR_CODE_AD_NO_FILL}"), events)
    }
}
