/*
 * Records which screens the app shows, as activity and fragment simple names with millisecond
 * timestamps, and turns them into per-page counts for three-hour slices of the day. Activity
 * lifecycle callbacks drive everything: each created or started activity is recorded, and then
 * fragment-attach, back-stack, ViewPager and navigation listeners are attached so that later
 * fragment screens are recorded too. The timestamp maps, startedCount, backStackCount and
 * sessionStart are shared by those callbacks. A 30-second window after sessionStart suppresses
 * some repeat records. Persistence work is handed to a single-thread dispatcher.
 */
package app.adrop.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import ads.core.AdropCore
import ad.util.LazyRegistry
import coroutine.SingleThreadDispatcher
import io.adrop.ads.access.AdropSchemeActivity
import io.adrop.ads.access.AdropWalletActivity
import io.adrop.ads.interstitial.AdropInterstitialAdActivity
import io.adrop.ads.popupAd.AdropPopupAdActivity
import io.adrop.ads.rewardedAd.AdropRewardedAdActivity
import io.adrop.ads.splash.AdropSplashAdActivity
import org.json.JSONArray
import org.json.JSONObject
import ad.storage.PrefsStore

class ScreenTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Runs the saver, sender and clearer tasks one at a time, off the lifecycle callback thread.
     */
    private val dispatcher = SingleThreadDispatcher(ScreenTracker::class.java)

    /**
     * Maps a screen's simple class name to a JSONArray of System.currentTimeMillis() values, one
     * entry per recorded view.
     */
    val pageTimestamps = HashMap<String, JSONArray>()
    /**
     * Filled only by recordExternalPage. When it is non-empty, sendPageReport counts it instead of
     * pageTimestamps, and recordAdUnit stops recording.
     */
    private val externalTimestamps = HashMap<String, JSONArray>()

    /**
     * Number of started, not yet stopped activities, Adrop's own ad activities included. At most
     * one is counted as the first start, and zero after a stop marks the app as backgrounded.
     */
    private var startedCount = 0

    var currentActivity: Activity? = null

    private var pagerListener: PageChangeListener? = null
    private var navListener: NavController.OnDestinationChangedListener? = null

    private val attachListeners =
        HashMap<String, FragmentOnAttachListener>()
    private val backStackListeners =
        HashMap<String, FragmentManager.OnBackStackChangedListener>()

    internal val prefs: PrefsStore

    /**
     * Last back stack size seen. The navigation and fragment-manager callbacks share it to tell a
     * push (size grew) from a pop (size shrank).
     */
    private var backStackCount = 0
    var sessionStart: Long

    /**
     * prefs must be assigned before checkAppVersion and lastSessionStart read from it.
     */
    constructor(application: Application) {
        prefs = PrefsStore(application)
        application.registerActivityLifecycleCallbacks(this)

        checkAppVersion()

        sessionStart = prefs.lastSessionStart()
    }

    companion object {
        private fun logFragmentAttached(
            tracker: ScreenTracker,
            fm: FragmentManager,
            fragment: Fragment
        ) {
            // The nav host itself is not a screen; its destinations are recorded through the
            // destination listener instead.
            if (fragment is NavHostFragment) {
                return
            }

            val classPath = fragment.javaClass.simpleName
            tracker.recordPageView(classPath)
        }

        /**
         * Records a destination only when the back stack grew or stayed the same size. A pop
         * (shrink) is ignored here. An unchanged size within 30 s of sessionStart is also skipped,
         * so early duplicate callbacks are not counted.
         */
        private fun onNavDestinationChanged(
            tracker: ScreenTracker,
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            var backEntryCount: Int
            try {
                // backStack may throw; a failure is treated as an empty back stack.
                val backStack = controller.backStack.size
                backEntryCount = backStack
            } catch (e: Exception) {
                backEntryCount = 0
            }

            val previousCount = tracker.backStackCount
            tracker.backStackCount = backEntryCount

            if (backEntryCount >= previousCount) {
                if (backEntryCount == previousCount) {
                    val withinGracePeriod =
                        System.currentTimeMillis() - tracker.sessionStart < 30000L
                    if (withinGracePeriod) {
                        return
                    }
                }

                val destString = destination.toString()
                // Pulls the class out of the destination's toString. For example,
                // "class=com.example.HomeFragment" yields "HomeFragment". With no match, the name
                // is empty and recordPageView ignores it.
                val matchResult =
                    Regex("class=([\\w.]+)").find(destString, 0)

                val className = if (matchResult != null) {
                    val groupValue = matchResult.groupValues[1]
                    val afterLastDot = groupValue.substringAfterLast(".")
                    afterLastDot
                } else ""

                tracker.recordPageView(className)
            }
        }

        /**
         * On a pop, the topmost remaining fragment (last in fm.fragments) is recorded, but only if
         * that name has no entry yet. A screen that is returned to is not counted twice in a
         * session.
         */
        private fun onBackStackChanged(
            fm: FragmentManager,
            tracker: ScreenTracker
        ) {
            var className = ""

            if (fm.fragments.size > 0) {
                val fragment = fm.fragments[fm.fragments.size - 1]
                val name = fragment.javaClass.simpleName
                className = name
            }

            val backEntryCount = fm.backStackEntryCount
            if (backEntryCount < tracker.backStackCount) {
                if (className.isNotEmpty() && !tracker.pageTimestamps.containsKey(
                        className
                    )
                ) {
                    tracker.recordPageView(className)
                }
            }

            // Updated on every change, push or pop, so the next comparison uses the current size.
            tracker.backStackCount = fm.backStackEntryCount
        }

        /**
         * Merges the stored "adrop_pages" JSON with counts of timestamps newer than sessionStart,
         * keyed page → slice start → count. Then it decides, from the invoke list, the flag passed
         * to PagesUpdater.
         */
        fun sendPageReport(tracker: ScreenTracker) {
            val rawData = tracker.prefs.preferences.getString("adrop_pages", null) ?: "{}"
            val pageData = JSONObject(rawData)

            val source = if (tracker.externalTimestamps.isEmpty()) {
                tracker.pageTimestamps
            } else {
                tracker.externalTimestamps
            }

            val adRepo = AdropCore.getInstance().adRepository
            val initTime = adRepo.createdAt
            // Epoch milliseconds modulo one day gives midnight UTC of the createdAt day.
            var dayStart = initTime - (initTime % 86400000L)

            // Three-hour slices of the day
            val sliceSize = 10800000

            // Moves dayStart to the start of the three-hour slice holding initTime. For example,
            // 05:00 UTC fails slice 1 (before 03:00) and passes slice 2 (before 06:00), so
            // dayStart becomes 03:00.
            for (slice in 1..8) {
                if (initTime < dayStart + (slice.toLong() * sliceSize)) {
                    dayStart += ((slice - 1) * sliceSize).toLong()
                    break
                }
            }

            // The slice start in milliseconds is the inner key, so counts from the same slice
            // accumulate across reports.
            val sliceKey = dayStart.toString()

            for (key in source.keys) {
                val timestamps = source[key] ?: JSONArray(emptyArray<Long>())

                for (i in 0 until timestamps.length()) {
                    val rawVal = timestamps[i]
                    // Entries are Longs because recordPageView and recordExternalPage store
                    // System.currentTimeMillis() values.
                    val timestamp = rawVal as Long

                    if (timestamp > tracker.sessionStart) {
                        if (!pageData.has(key)) {
                            pageData.put(key, JSONObject())
                        }
                        if (!(pageData[key] as JSONObject).has(sliceKey)) {
                            (pageData[key] as JSONObject).put(sliceKey, 0)
                        }
                        val currentCount =
                            ((pageData[key] as JSONObject).get(sliceKey) as Int)
                        (pageData[key] as JSONObject).put(sliceKey, currentCount + 1)
                    }
                }
            }

            // Nothing is sent when neither the stored data nor this session added any page.
            if (pageData.length() == 0) {
                return
            } else {
                val jsonStr = pageData.toString()

                val invokeRaw = tracker.prefs.preferences.getString("adrop_pages_invoke_list", "[]") ?: "[]"
                val invokeArray = JSONArray(invokeRaw)
                val count = invokeArray.length()
                val shouldClear: Boolean

                // The last invoke entry is compared by day of year with now. On a different day
                // the list is removed and the flag is true. On the same day the flag is true only
                // while fewer than 5 entries exist. An empty list gives true. A missing or
                // non-Long last entry counts as time 0.
                if (count != 0) {
                    val lastInvoke = if (!invokeArray.isNull(count - 1)) {
                        val rawEntry = invokeArray[count - 1]
                        if (rawEntry is Long) rawEntry else 0L
                    } else 0L

                    val now = System.currentTimeMillis()
                    val cal1 = java.util.Calendar.getInstance().apply { timeInMillis = lastInvoke }
                    val day1 = cal1.get(java.util.Calendar.DAY_OF_YEAR)
                    val cal2 = java.util.Calendar.getInstance().apply { timeInMillis = now }

                    if (day1 != cal2.get(java.util.Calendar.DAY_OF_YEAR)) {
                        tracker.prefs.preferences.edit(commit = true) {
                            remove("adrop_pages_invoke_list")
                        }
                        shouldClear = true
                    } else {
                        shouldClear = count < 5
                    }
                } else {
                    shouldClear = true
                }
                tracker.dispatcher.execute(PagesUpdater(shouldClear, tracker, jsonStr))
            }
        }

        /**
         * These are Adrop's own ad and access screens. They are not recorded as pages, and they do
         * not become currentActivity.
         */
        private fun isAdropActivity(activity: Activity?): Boolean {
            return activity is AdropInterstitialAdActivity ||
                    activity is AdropRewardedAdActivity ||
                    activity is AdropPopupAdActivity ||
                    activity is AdropSchemeActivity ||
                    activity is AdropWalletActivity ||
                    activity is AdropSplashAdActivity
        }
    }

    /**
     * Schedules AppVersionSaver only when the current version differs from
     * "adrop_last_app_version", including when none is stored.
     */
    private fun checkAppVersion() {
        val version = LazyRegistry.appVersionLazy.value as String

        if (version == prefs.preferences.getString("adrop_last_app_version", null)) {
            return
        }

        dispatcher.execute(
            AppVersionSaver(
                this,
                version
            )
        )
    }

    /**
     * Only FragmentActivity has a support fragment manager, so other activities get only their own
     * page record.
     */
    private fun trackFragments(activity: Activity) {
        if (activity !is FragmentActivity) return

        registerAttachListener(activity)
        registerBackStackListener(activity)

        val fm = activity.supportFragmentManager
        val fragmentCount = fm.fragments.size

        for (i in 0 until fragmentCount) {
            val fragment = fm.fragments[i]

            // A fragment hosted directly in a ViewPager gets a shared page-change listener. The
            // listener is created once from the first pager found and reused afterward.
            val parentView = fragment.view?.parent
            if (parentView is ViewPager) {
                val adapter = parentView.adapter

                if (pagerListener == null) {
                    pagerListener = PageChangeListener(adapter, parentView, this)
                }

                pagerListener?.let {
                    // Removing before adding keeps the same listener from being registered twice
                    // when an activity is started again.
                    parentView.removeOnPageChangeListener(it) // 기존 것 제거
                    parentView.addOnPageChangeListener(it)
                }
            }

            if (fragment is NavHostFragment) {
                registerNavListener(fragment)
            } else {
                // Seeds backStackCount from this activity, so the back-stack callback compares
                // against the current size.
                backStackCount = fm.backStackEntryCount
                val withinGracePeriod = System.currentTimeMillis() - sessionStart < 30000L
                // Returns from trackFragments itself, not just this iteration, so the remaining
                // fragments are not visited during the grace window.
                if (withinGracePeriod) return

                val classPath = fragment.javaClass.simpleName
                recordPageView(classPath)
            }
        }
    }

    private fun registerAttachListener(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager

        // Keyed by class name alone, so instances of the same activity class share one listener
        // object. The remove-then-add keeps it registered once per fragment manager.
        val className = activity.localClassName.substringAfterLast(".")
        if (attachListeners[className] == null) {
            attachListeners[className] = FragmentOnAttachListener { fm, f ->
                logFragmentAttached(this, fm, f)
            }
        }

        attachListeners[className]?.let {
            fm.removeFragmentOnAttachListener(it)
            fm.addFragmentOnAttachListener(it)
        }
    }

    /**
     * A single destination listener serves every nav host. The try block covers a nav host whose
     * controller cannot be obtained yet, in which case nothing is registered.
     */
    private fun registerNavListener(navHostFragment: NavHostFragment) {

        if (navListener == null) {
            navListener = NavController.OnDestinationChangedListener { controller, destination, arguments ->
                onNavDestinationChanged(this, controller, destination, arguments)
            }
        }

        navListener?.let {
            try {
                navHostFragment.navController.removeOnDestinationChangedListener(it)
                navHostFragment.navController.addOnDestinationChangedListener(it)
            } catch (_: Exception) {
                // NavController not available
            }
        }
    }

    private fun registerBackStackListener(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager

        // Keyed per activity instance, since each listener reads its own activity's fragment manager.
        val key = activity.localClassName.substringAfterLast(".") + "@" + System.identityHashCode(activity)
        if (backStackListeners[key] == null) {
            backStackListeners[key] = FragmentManager.OnBackStackChangedListener {
                onBackStackChanged(fm, this)
            }
        }

        backStackListeners[key]?.let {
            fm.removeOnBackStackChangedListener(it)
            fm.addOnBackStackChangedListener(it)
        }
    }

    /**
     * Appends the current time to the page's array, creating the array on first use. Empty names
     * are dropped.
     */
    fun recordPageView(classPath: String) {
        if (classPath.isEmpty()) return

        val now = System.currentTimeMillis()

        if (pageTimestamps.containsKey(classPath)) {
            val timestamps = pageTimestamps[classPath]
            timestamps?.put(now)
        } else {
            pageTimestamps[classPath] = JSONArray(arrayOf(now))
        }
    }

    /**
     * Stored "adrop_ad_attached" maps each unit ID to a comma-joined page string. A page already
     * contained in that string, even as a substring, is not added again. Test unit IDs are
     * skipped.
     */
    fun recordAdAttached(adUnitId: String, page: String) {
        if (page.isEmpty()) return
        if (adUnitId.contains("PUBLIC_TEST_UNIT_ID")) return

        val prefsData = prefs.preferences.getString("adrop_ad_attached", "{}") ?: "{}"
        val json = JSONObject(prefsData)

        if (json.has(adUnitId)) {
            val existingValue = json[adUnitId] as String
            if (existingValue.contains(page)) return
        }

        val newValue = if (json.has(adUnitId)) {
            json[adUnitId].toString() + "," + page
        } else {
            page
        }
        json.put(adUnitId, newValue)

        // Builds an array form of every unit. For example, "Home,Detail" becomes
        // ["Home","Detail"]. It is sent together with the updated comma-string JSON.
        val result = JSONObject()
        for (key in json.keys()) {
            val value = json.getString(key)
            val list = value.split(",")
            result.put(key, JSONArray(list))
        }

        dispatcher.execute(
            PageAttachSender(
                result,
                this,
                json
            )
        )
    }

    fun recordAdUnit(unitId: String, page: String) {
        if (externalTimestamps.isNotEmpty()) return
        recordAdAttached(unitId, page)
    }

    /**
     * Records the activity and hooks its fragments. Ad activities are passed over so they do not
     * count as pages.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!isAdropActivity(activity)) {
            currentActivity = activity
            val classPath = activity.localClassName.substringAfterLast(".")
            recordPageView(classPath)
            trackFragments(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (!isAdropActivity(activity)) {
            currentActivity = activity
        }

        // Counted before the Adrop check, so ad activities also keep the app in the started state.
        startedCount++
        if (!isAdropActivity(activity)) {
            val classPath = activity.localClassName.substringAfterLast(".")

            // On the first start after background, outside the 30 s grace window, timestamps from
            // the previous session are dropped.
            if (startedCount <= 1) {
                val withinGracePeriod = System.currentTimeMillis() - sessionStart < 30000L
                if (!withinGracePeriod) {
                    pageTimestamps.clear()
                    externalTimestamps.clear()
                }
            }

            trackFragments(activity)

            // Avoids a second record when onActivityCreated already recorded this activity.
            if (!pageTimestamps.containsKey(classPath)) {
                recordPageView(classPath)
            }
        }

        // Runs on every start, ad activities included.
        AdropCore.getInstance().adRepository.fetchConfigIfStale()
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isAdropActivity(activity)) {
            currentActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Post-decrement keeps the value from before the stop, so a check of <= 1 means no
        // activity is started any longer.
        val startedCount = this.startedCount--
        if (startedCount <= 1) {
            dispatcher.execute(
                BackgroundTimeSaver(this)
            )
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // With no started activity left, all session state is reset. sessionStart of 0 makes every
        // later grace-window check false.
        if (startedCount <= 0) {
            pageTimestamps.clear()
            externalTimestamps.clear()
            startedCount = 0
            sessionStart = 0L
            backStackCount = 0
            currentActivity = null
            backStackListeners.clear()
            attachListeners.clear()
            pagerListener = null
            navListener = null

            dispatcher.execute(
                BackgroundTimeClearer(this)
            )
        }

        val className = activity.localClassName.substringAfterLast(".")
        // Always drops this instance's back-stack listener and its class's attach listener, using
        // the same keys the register methods built.
        backStackListeners.remove(className + "@" + System.identityHashCode(activity))
        attachListeners.remove(className)
    }

    /**
     * Accepted only when key matches the stored "adrop_external_key" value and no Adrop activity
     * is current.
     */
    fun recordExternalPage(key: String, page: String) {
        if (key != prefs.preferences.getString("adrop_external_key", "adrop_external_key") ||
            isAdropActivity(currentActivity)
        ) {
            return
        }

        // Raising startedCount from zero stops onActivityDestroyed from resetting state and stops
        // the next first start from clearing the timestamps.
        if (startedCount == 0) {
            startedCount++
        }

        val now = System.currentTimeMillis()

        if (externalTimestamps.containsKey(page)) {
            val timestamps = externalTimestamps[page]
            timestamps?.put(now)
        } else {
            externalTimestamps[page] = JSONArray(
                arrayOf(now)
            )
        }
    }
}
