package io.adrop.ads.access

import ads.core.AdropCore
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.adrop.ads.R
import io.adrop.ads.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubAdServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Registered below as the host app's launcher, so the scheme screen has an app label to show and
 * an activity to return to on close.
 */
class HostLauncherActivity : Activity()

/**
 * Label given to that launcher; the scheme screen's title is expected to contain it.
 */
private const val HOST_LABEL = "Host App"

/**
 * Tests AdropAccessPoint, AdropWalletActivity and AdropSchemeActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccessTest {
    @get:Rule val server = StubServerRule()

    /**
     * The rule's before() has already cleared the singleton; clearing it again keeps each test
     * independent of how the rule is ordered.
     */
    @Before fun freshProcess() {
        AdropCore.instance = null
    }

    @Test fun accessPointShowsGiftsOrPointsAndOpensWalletOnce() {
        server.initialize()
        val config = AdropCore.getInstance().adRepository
        server.waitUntil { config.account != null }
        // A plain Activity hosts the view; its shadow queues every activity the view starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The stand-in's account has one gift box that can be opened.
        val point = AdropAccessPoint(activity, null)
        activity.setContentView(point)
        assertEquals("My gift boxes", point.findViewById<TextView>(R.id.adrop_profit_title).text.toString())
        // The count is 1 because the stub account has a single gift box.
        assertEquals("1", point.findViewById<TextView>(R.id.adrop_my_profit).text.toString())

        // After a second the logo gives way to the profile image.
        server.waitUntil { point.findViewById<ImageView>(R.id.adrop_profile).visibility == View.VISIBLE }
        assertEquals(View.GONE, point.findViewById<ImageView>(R.id.adrop_logo).visibility)

        // A tap opens the wallet; a second tap within 500 ms does nothing.
        point.performClick()
        point.performClick()
        // nextStartedActivity removes the intent it returns, so the null on the next line shows
        // the second click started nothing.
        assertEquals(AdropWalletActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Without openable gifts the points are shown, grouped with commas.
        config.account = config.account!!.copy(point = 12345, giftBoxes = arrayListOf())
        val pointsView = AdropAccessPoint(activity, null)
        assertEquals("My data profit", pointsView.profitTitleView.text.toString())
        // 12345 is shown with a thousands separator and a " P" suffix; the comma in the expected
        // text depends on the test locale.
        assertEquals("12,345 P", pointsView.myProfitView.text.toString())
    }

    @Test fun walletLoadsPageWithUidAndTokenAndHandsOffStoreLinks() {
        server.initialize()
        val activity = Robolectric.buildActivity(AdropWalletActivity::class.java).setup().get()
        // The page loads asynchronously, once the uid and token are available.
        server.waitUntil { shadowOf(activity.webView).lastLoadedUrl != null }
        val uid = AdropCore.getInstance().adRepository.uid
        // The wallet URL carries the repository uid as auid and the profile's app token as
        // app_token.
        assertEquals("https://wallet.example?auid=$uid&app_token=stub-app-token", shadowOf(activity.webView).lastLoadedUrl)

        // A plain web link returns false and starts nothing, so it stays in the web view; Play
        // store https links and market: links are handed to an intent and return true.
        assertFalse(AdropWalletActivity.openExternalUrl(activity, "https://wallet.example/next"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(AdropWalletActivity.openExternalUrl(activity, "https://play.google.com/store/apps/details?id=x"))
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=x"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(AdropWalletActivity.openExternalUrl(activity, "market://details?id=x"))
        assertEquals("market", shadowOf(activity).nextStartedActivity.data?.scheme)

        // Back goes back in the page's history.
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)

        activity.route("home")
        assertFalse(activity.isFinishing)
        // After the join, waitUntil idles the main looper until the activity is finishing, so the
        // finish triggered from the bridge thread is expected to reach the main thread.
        Thread { activity.route(null) }.apply { start(); join() }   // the page calls it on the bridge thread
        server.waitUntil { activity.isFinishing }
    }

    @Test fun schemeOptInShowsFailureThenSuccessOnRetryAndCloseReturnsToHost() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = ComponentName(app, HostLauncherActivity::class.java)
        // The package manager shadow knows no activities until one is added, so the launcher is
        // registered with its label and then given a MAIN/LAUNCHER filter.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            packageName = app.packageName
            name = launcher.className
            nonLocalizedLabel = HOST_LABEL
        })
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        server.initialize()
        val config = AdropCore.getInstance().adRepository
        server.waitUntil { config.profile != null }

        // While the server does not answer, loading names the host app; once it is down the
        // opt-in fails and Retry is offered.
        StubAdServer.stop()
        // The socket binds the port but never accepts or replies, so the opt-in request stays
        // pending while the loading title is checked.
        val silent = ServerSocket(18765, 50, InetAddress.getByName("127.0.0.1"))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("adrop://action?status=optin&code=C1"))
        val activity = Robolectric.buildActivity(AdropSchemeActivity::class.java, intent).setup().get()
        server.idleFor(300)
        assertEquals("Connecting $HOST_LABEL to your wallet…", activity.findViewById<TextView>(R.id.adrop_scheme_title).text.toString())
        // Closing the socket makes the pending request fail, which switches the screen to the
        // failure title and the Retry button.
        silent.close()
        val retry = activity.findViewById<View>(R.id.adrop_scheme_retry_button)
        server.waitUntil { retry.visibility == View.VISIBLE }
        assertEquals("Connection failed", activity.findViewById<TextView>(R.id.adrop_scheme_title).text.toString())

        // The server must be running again before Retry, or the second attempt would fail too.
        StubAdServer.start(18765)
        retry.performClick()
        server.waitUntil { retry.visibility == View.GONE && activity.findViewById<View>(R.id.adrop_scheme_icon).visibility == View.VISIBLE }
        assertTrue(StubAdServer.operations.contains("OptInWalletTrigger"))
        assertTrue(activity.findViewById<TextView>(R.id.adrop_scheme_title).text.endsWith("is connected to your wallet"))

        activity.findViewById<View>(R.id.adrop_scheme_close_button).performClick()
        // Close starts the host's launcher activity and finishes the scheme screen.
        assertEquals(HostLauncherActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        // Another status, or none, closes at once.
        for (link in listOf("adrop://action?status=other", "adrop://action")) {
            val other = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            assertTrue(Robolectric.buildActivity(AdropSchemeActivity::class.java, other).setup().get().isFinishing)
        }
    }

    @Test fun schemeSkipsTheTriggerWhenAlreadyConnected() {
        val data = File.createTempFile("ads", ".json")
        // Rewrites the stub data so the profile reports a connected wallet; the replace only has
        // an effect if stubs/ads.json contains exactly that text, relative to the test working
        // directory.
        data.writeText(File("stubs/ads.json").readText().replace("\"connected\": null", "\"connected\": \"stub-wallet\""))
        StubAdServer.stop()
        StubAdServer.start(18765, data)
        server.initialize()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("adrop://action?status=optin&code=C3"))
        val activity = Robolectric.buildActivity(AdropSchemeActivity::class.java, intent).setup().get()
        server.waitUntil { activity.findViewById<View>(R.id.adrop_scheme_close_button).visibility == View.VISIBLE }
        assertTrue(activity.findViewById<TextView>(R.id.adrop_scheme_title).text.endsWith("is connected to your wallet"))
        // An already connected wallet goes straight to the connected title without sending the
        // trigger.
        assertFalse(StubAdServer.operations.contains("OptInWalletTrigger"))
        data.delete()
    }

    @Test fun schemeBeforeInitializeSetsUpTheSdkItself() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("adrop://action?status=optin&code=C2"))
        // There is no server.initialize here, so the scheme activity must initialize the SDK
        // itself; the GetRemoteConfig operation and a registered tracker confirm it did.
        Robolectric.buildActivity(AdropSchemeActivity::class.java, intent).setup()
        server.waitUntil { StubAdServer.operations.contains("OptInWalletTrigger") }
        assertTrue(StubAdServer.operations.contains("GetRemoteConfig"))
        assertTrue(AdropCore.getInstance().tracker != null)
    }
}
