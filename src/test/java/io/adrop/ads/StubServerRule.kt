package io.adrop.ads

import android.app.Application
import android.os.Looper
import ads.core.AdropCore
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubAdServer

/**
 * Test support: runs the stand-in ad server (stubs/StubAdServer) on 127.0.0.1:18765 around each
 * test, the address that src/test/assets/adrop_service.json gives the SDK.
 */
class StubServerRule : ExternalResource() {
    override fun before() {
        // The SDK is a process singleton bound to the Application; each test's Application is new.
        AdropCore.instance = null
        // This port must match the one the SDK reads from its service config.
        StubAdServer.start(18765)
    }

    /**
     * Stopped after each test so that the next test can bind the same port.
     */
    override fun after() = StubAdServer.stop()

    /** The Invoke events (key, value) the stand-in received in this test. */
    val received: List<StubAdServer.Event> get() = StubAdServer.received.toList()

    /** Initializes the SDK as a host app does and waits until config and profile were fetched. */
    fun initialize(production: Boolean = false): Application {
        val app = RuntimeEnvironment.getApplication()
        Adrop.initialize(app, production)
        waitUntil {
            // Both operations must reach the server, in any order.
            StubAdServer.operations.containsAll(listOf("GetRemoteConfig", "InitializeApp"))
        }
        // Extra time for work the SDK starts after those two answers arrive.
        idleFor(300)
        return app
    }

    /** Runs the main looper for [ms] while background work goes on. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper runs posted work only when idled. The sleep lets
            // background threads post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Runs the main looper and lets background work go on until [condition] holds (or fails). */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Checked after each idle, so results posted to the main thread are counted.
            if (condition()) return
            // Fails the test instead of hanging when the condition never holds.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }
}
