package io.adrop.example

import android.app.Activity
import android.os.Looper
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.RendererShadowWebView
import stubs.StubAdServer

/**
 * Not a test: plays the Android device for the example app, with Robolectric as its host. The
 * stand-in ad server starts first; Robolectric creates [ExampleApplication]; then the example's
 * activity starts and the main looper runs for a while, starting each activity the app opens.
 * At the end it prints the events the stand-in received.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class, shadows = [RendererShadowWebView::class])
class ExampleHost {
    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, so its ads begin loading
        // here.
        val main = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // The loop runs for 10000 ms of wall-clock time.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            // Idling runs every posted main-thread task, including listener callbacks and shows.
            shadowOf(Looper.getMainLooper()).idle()
            // Activities started from the application context are taken first, then those started
            // from the main activity.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: shadowOf(main).nextStartedActivity
            if (started?.component != null) {
                println("host: starting ${started.component?.shortClassName}")
                // The started activity is built from its intent, so its extras reach onCreate.
                Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup()
            }
            // The short sleep lets background work post its results before the next idle.
            Thread.sleep(10)
        }
        println("Events the stand-in received:")
        StubAdServer.received.forEach { println("  ${it.key} ${it.value}") }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = StubAdServer.start(18765)

        @JvmStatic
        @AfterClass
        fun stopServer() = StubAdServer.stop()
    }
}
