/*
 * Tests AdropSplashAdActivity as a launch screen that reads its unit id and next activity from its
 * manifest metadata. A start fetches the unit's ad, stores its tx id in shared preferences and its
 * image in the ImageLoader cache, then goes on to the next activity. A later start shows the
 * cached image, reports an impression and moves on after SPLASH_DURATION_MS. A unit with no ad, or
 * a creative that is not a URL, clears what an earlier start stored, so the next start shows
 * nothing.
 */
package io.adrop.ads.splash

import ad.util.ImageLoader
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import io.adrop.ads.R
import io.adrop.ads.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubAdServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdropSplashAdActivityTest {
    @get:Rule
    val server = StubServerRule()

    private val next = "com.example.host.MainActivity"

    /** Declares the splash activity as the host does, with its unit id and next activity. */
    private fun declare(app: Application, unitId: String) {
        val component = ComponentName(app, AdropSplashAdActivity::class.java)
        val info = app.packageManager.getActivityInfo(component, PackageManager.GET_META_DATA)
        info.metaData = Bundle().apply {
            putString(AdropSplashAdActivity.META_UNIT_ID, unitId)
            putString(AdropSplashAdActivity.META_NEXT_ACTIVITY, next)
        }
        shadowOf(app.packageManager).addOrUpdateActivity(info)
    }

    /**
     * Preferences file the tests read the stored tx id and creative from.
     */
    private fun prefs(app: Application) = app.getSharedPreferences("io.adrop.ads.splash_ad", Context.MODE_PRIVATE)

    private fun start(): AdropSplashAdActivity = Robolectric.buildActivity(AdropSplashAdActivity::class.java).setup().get()

    /**
     * Class name of the next activity the splash started, or null when none was.
     */
    private fun nextStarted(activity: AdropSplashAdActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstStartCachesAndSecondShowsTheAd() {
        val app = server.initialize()
        declare(app, "TEST_UNIT_SPLASH")

        val first = start()
        // Both the stored tx id and a cached file must exist before the second start can show the
        // ad.
        server.waitUntil {
            prefs(app).getString("adrop_splash_ad_tx_id", null) != null &&
                ImageLoader.cacheDir(app).listFiles()?.isNotEmpty() == true
        }
        assertTrue(server.received.any { it.key == "AD_TRY" && it.value!!.contains("TEST_UNIT_SPLASH") })
        // The first start has nothing cached, so it moves on at once and its image view holds no
        // bitmap.
        assertEquals(next, nextStarted(first))
        assertFalse(first.findViewById<ImageView>(R.id.adrop_splash_ad_image).drawable is BitmapDrawable)

        val second = start()
        val image = second.findViewById<ImageView>(R.id.adrop_splash_ad_image)
        server.waitUntil { image.drawable is BitmapDrawable && server.received.any { it.key == "AD_IMPR" } }
        assertTrue(server.received.single { it.key == "AD_IMPR" }.value!!.contains("tx-splash-1"))
        // While the ad shows, the next activity waits until the looper passes SPLASH_DURATION_MS,
        // then the splash finishes.
        assertNull(nextStarted(second))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdropSplashAdActivity.SPLASH_DURATION_MS))
        assertEquals(next, nextStarted(second))
        assertTrue(second.isFinishing)
    }

    @Test
    fun unitWithoutAdOrWithNonUrlCreativeClearsWhatWasStored() {
        val app = server.initialize()
        // Each round first caches the ad of TEST_UNIT_SPLASH, then switches the declaration to the
        // failing unit.
        for (unit in listOf("NO_SUCH_UNIT", "TEST_UNIT_SPLASH_NOT_URL")) {
            declare(app, "TEST_UNIT_SPLASH")
            start()
            server.waitUntil { ImageLoader.cacheDir(app).listFiles()?.isNotEmpty() == true }

            declare(app, unit)
            // This start clears the stored tx id, the creative and the cached files.
            start()
            server.waitUntil {
                prefs(app).getString("adrop_splash_ad_tx_id", null) == null &&
                    ImageLoader.cacheDir(app).listFiles().isNullOrEmpty()
            }
            assertNull(prefs(app).getString("adrop_splash_ad_creative", null))
            StubAdServer.clear()

            // With nothing stored, the third start shows no image, starts the next activity and
            // reports no impression.
            val third = start()
            server.idleFor(300)
            assertFalse(third.findViewById<ImageView>(R.id.adrop_splash_ad_image).drawable is BitmapDrawable)
            assertEquals(next, nextStarted(third))
            assertTrue(server.received.none { it.key == "AD_IMPR" })
        }
    }
}
