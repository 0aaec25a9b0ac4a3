/*
 * Tests page tracking, where names of resumed activities and fragments, or pages passed to
 * AdropPageTracker.track, are collected and sent as one PAGE_ATS report when the app goes to
 * background. Each test initializes the SDK through StubServerRule, drives a HostActivity through
 * its lifecycle with Robolectric, and reads the key/value events the stub server received.
 * PAGE_ATS values are parsed as JSON objects that map a page to time slices with counts, and
 * PAGE_ATTACH values map a unit id to a page list.
 */
package io.adrop.ads.analytics

import ads.core.AdropCore
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.adrop.ads.StubServerRule
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * These fragments differ only by class name, which is the page name the tracker records.
 */
class HostFragment : Fragment()
class SecondFragment : Fragment()
class ThirdFragment : Fragment()

class HostActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitNow adds HostFragment before onCreate returns, so it is already present when the
        // activity first resumes.
        supportFragmentManager.beginTransaction().add(android.R.id.content, HostFragment()).commitNow()
    }
}

/**
 * Tests automatic screen tracking (`PAGE_ATS`) and `AdropPageTracker.track` / `attach`.
 */
@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class ScreenTrackingTest {
    @get:Rule val server = StubServerRule()

    /**
     * The key that track and attach accept; the tests expect calls with any other key to be
     * ignored.
     */
    private val key = "adrop_external_key"

    @Before fun freshProcess() {
        AdropCore.instance = null
    }

    /**
     * The !! makes the test fail if an event with this key arrives without a value.
     */
    private fun values(key: String) = server.received.filter { it.key == key }.map { it.value!! }

    /** Pages of the one PAGE_ATS report, each with its count summed over time slices. */
    private fun reportedPages(): Map<String, Int> {
        server.waitUntil { values("PAGE_ATS").isNotEmpty() }
        // single() fails if more than one PAGE_ATS report was sent.
        val report = JSONObject(values("PAGE_ATS").single())
        // For example, a page whose slices count 1 and 1 sums to 2.
        return report.keys().asSequence().associateWith { page ->
            val slices = report.getJSONObject(page)
            slices.keys().asSequence().sumOf { slices.getInt(it) }
        }
    }

    @Test fun activityAndFragmentPagesAreReportedWhenAppGoesToBackground() {
        server.initialize()
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        assertEquals(controller.get(), AdropCore.getInstance().tracker?.currentActivity)
        server.idleFor(200)
        // No report is sent while the app is still in the foreground.
        assertFalse(values("PAGE_ATS").isNotEmpty())

        // Stopping the only activity puts the app in background, which sends the report.
        controller.pause().stop()
        assertEquals(mapOf("HostActivity" to 1, "HostFragment" to 1), reportedPages())
    }

    @Test fun poppedBackStackRecordsTheFragmentNowOnTop() {
        server.initialize()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, SecondFragment()).addToBackStack(null).commit()
        fm.beginTransaction().add(android.R.id.content, ThirdFragment()).addToBackStack(null).commit()
        fm.executePendingTransactions()

        // A pop records the fragment now on top when this session has not seen it.
        val pages = AdropCore.getInstance().tracker!!.pageTimestamps
        // The map is cleared so that only what the pop records is left to check.
        pages.clear()
        fm.popBackStackImmediate()
        // Popping removes ThirdFragment, so SecondFragment is on top and is recorded.
        assertEquals(setOf("SecondFragment"), pages.keys)
    }

    @Test fun externalPagesReplaceActivityPages() {
        server.initialize()
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()

        AdropPageTracker.track(key, "Home")
        AdropPageTracker.track(key, "Home")
        AdropPageTracker.track(key, "Cart")
        AdropPageTracker.track("wrong-key", "Other")
        // A wrong key or an empty page is ignored, and HostActivity and HostFragment are absent
        // from the result, since tracked pages take the place of activity pages.
        AdropPageTracker.track(key, "")

        controller.pause().stop()
        assertEquals(mapOf("Home" to 2, "Cart" to 1), reportedPages())
    }

    @Test fun attachReportsTheUnitPagesOnce() {
        server.initialize()

        AdropPageTracker.attach(key, "UNIT_A", "Home")
        server.waitUntil { values("PAGE_ATTACH").size == 1 }
        assertEquals(JSONArray(listOf("Home")).toString(), JSONObject(values("PAGE_ATTACH")[0]).getJSONArray("UNIT_A").toString())
        // Lets any further report for the first attach arrive before the next calls.
        server.idleFor(200)

        // A page already recorded, an empty page or a wrong key records nothing.
        AdropPageTracker.attach(key, "UNIT_A", "Home")
        AdropPageTracker.attach(key, "UNIT_A", "")
        AdropPageTracker.attach("wrong-key", "UNIT_A", "Cart")
        AdropPageTracker.attach(key, "UNIT_A", "Cart")
        // Waits for the second report and then idles, so a third one would show up in the count
        // below.
        server.waitUntil { values("PAGE_ATTACH").size == 2 }
        server.idleFor(300)
        assertEquals(2, values("PAGE_ATTACH").size)
        assertEquals(
            JSONArray(listOf("Home", "Cart")).toString(),
            JSONObject(values("PAGE_ATTACH")[1]).getJSONArray("UNIT_A").toString()
        )
    }
}
