/*
 * Checks two reporting paths against the server the rule runs. setProperty sends the pair as a
 * one-element JSON array of "key:value" and writes the value to PrefsStore only after a send
 * succeeds. As a result, a repeat of the stored value is skipped, while a value whose send failed
 * is sent again. logEvent turns builder params into a JSON object and sends "{}" when none are
 * given. It drops an identical event name with params inside a two-second window.
 */
package io.adrop.ads.metrics

import ad.storage.PrefsStore
import ads.core.AdropCore
import io.adrop.ads.StubServerRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubAdServer

/**
 * Tests `AdropMetrics.setProperty` and `AdropMetrics.logEvent` against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
class AdropMetricsTest {
    @get:Rule val server = StubServerRule()

    @Before fun freshProcess() {
        // Clearing the shared core instance before each test makes every test start uninitialized,
        // so initialize builds a new core each time and no state carries over.
        AdropCore.instance = null
    }

    /**
     * Values of every received record under that key, in the order the server got them.
     */
    private fun values(key: String) = server.received.filter { it.key == key }.map { it.value }

    @Test fun setPropertySendsEachNewValueOnce() {
        val app = server.initialize()

        AdropMetrics.setProperty("age", "20")
        server.waitUntil { values("SET_PROPERTY").size == 1 }
        assertEquals(listOf("[\"age:20\"]"), values("SET_PROPERTY"))
        // The stored value is checked by waiting rather than asserting at once, since the write
        // may land after the request arrives.
        server.waitUntil { PrefsStore(app)["age"] == "20" }

        // The same value again sends nothing.
        AdropMetrics.setProperty("age", "20")
        // A dropped repeat produces nothing to wait for, so the test idles a fixed 500 ms and then
        // checks the count is still one.
        server.idleFor(500)
        assertEquals(1, values("SET_PROPERTY").size)

        // A new value is sent and kept.
        AdropMetrics.setProperty("age", "21")
        server.waitUntil { values("SET_PROPERTY").size == 2 }
        assertEquals("[\"age:21\"]", values("SET_PROPERTY")[1])
        server.waitUntil { PrefsStore(app)["age"] == "21" }
    }

    @Test fun setPropertyKeepsNothingWhenTheServerIsDown() {
        val app = server.initialize()
        StubAdServer.stop()

        AdropMetrics.setProperty("age", "20")
        server.idleFor(1000)
        // Nothing is stored after the failed send, which is why the identical value below is not
        // treated as a repeat.
        assertNull(PrefsStore(app)["age"])

        // Once the server answers, the same value is sent and kept.
        StubAdServer.start(18765)
        AdropMetrics.setProperty("age", "20")
        server.waitUntil { PrefsStore(app)["age"] == "20" }
        // Only one record exists because the attempt made while stopped never reached the server.
        assertEquals(listOf("[\"age:20\"]"), values("SET_PROPERTY"))
    }

    @Test fun logEventSendsParamsAsJsonAndDropsRepeatsWithinTwoSeconds() {
        server.initialize()
        val params = AdropEventParam.Builder()
            .putString("item", "shoes")
            .putInt("count", 2)
            .putBoolean("sale", true)
            .build()

        AdropMetrics.logEvent("purchase", params)
        server.waitUntil { values("purchase").size == 1 }
        // Parsing the body shows types survive: count reads back as the integer 2 and sale as a
        // boolean.
        val json = JSONObject(values("purchase").single()!!)
        assertEquals("shoes", json.getString("item"))
        assertEquals(2, json.getInt("count"))
        assertEquals(true, json.getBoolean("sale"))

        // The same event within 2 s is dropped; another name or no params goes out.
        AdropMetrics.logEvent("purchase", params)
        AdropMetrics.logEvent("open_app")
        server.waitUntil { values("open_app").size == 1 }
        assertEquals("{}", values("open_app").single())
        // Checked only after open_app has arrived, which was logged after the repeated purchase.
        assertEquals(1, values("purchase").size)

        // After the window the same event is sent again.
        Thread.sleep(2100)
        // Logged 2100 ms after the first, 100 ms past the window.
        AdropMetrics.logEvent("purchase", params)
        server.waitUntil { values("purchase").size == 2 }
    }
}
