/*
 * Full-screen activity that shows the popup creatives in a horizontally paging RecyclerView and
 * reports to the caller through a ResultReceiver taken from the intent. setUpViews reads the
 * creatives, colours and receiver from the intent, picks a bottom sheet or a centered card from
 * the first creative's type, animates it in and sends the shown action. An empty creative list or
 * an exception during creation sends the failure action and finishes. Every message uses result
 * code 1004 with an action int under "Adrop_popup_Ad_Action". While resumed, a repeating
 * auto-scroll timer and a one-shot delayed scroll timer run; onPause cancels both.
 */
package io.adrop.ads.popupAd

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import image.AdLoader
import io.adrop.ads.R
import model.AdType
import popup.ActivityCloseHandler
import popup.ActivitySnoozeHandler
import popup.AdCreative
import popup.AutoScrollTask
import popup.CreativeAdapter
import popup.CreativeClickHandler
import popup.CreativeScrollListener
import popup.FadeCallback
import popup.ScheduleScrollTask
import popup.SlideCallback
import popup.SlideInListener
import popup.SnoozeView
import ad.util.ExtendedRoundRectOutlineProvider
import ad.util.RoundRectOutlineProvider
import java.util.Timer
import kotlin.math.min

class AdropPopupAdActivity : AppCompatActivity() {
    /**
     * Assigned only after the empty-creatives check in setUpViews, so it can stay uninitialized;
     * getFirstVisiblePosition absorbs that case.
     */
    internal lateinit var recyclerView: RecyclerView
    private lateinit var content: LinearLayout
    private lateinit var countView: ViewGroup
    private lateinit var snooze: SnoozeView
    private var resultReceiver: ResultReceiver? = null

    private var autoScrollTimer: Timer? = null
    private var scrollTimer: Timer? = null

    /**
     * Replaced by the intent's list in setUpViews; a missing extra leaves it empty.
     */
    private var creatives: ArrayList<AdCreative> = arrayListOf()
    internal var bottomPopup = true
    private var txId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setUpViews()
        } catch (e: Exception) {
            // 4004: the popup could not be shown
            val bundle = Bundle().apply {
                putInt("Adrop_popup_Ad_Action", 4004)
            }

            // resultReceiver is read inside setUpViews, so if that throws before the read, nothing
            // is sent here.
            resultReceiver?.send(
                1004,
                bundle
            )

            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // A cancelled Timer cannot be reused, so a new one is made each time; cancelling first
        // keeps a repeated onResume from leaving two timers running.
        autoScrollTimer?.cancel()
        autoScrollTimer = null
        autoScrollTimer = Timer()
        // First tick after 3000 ms, then one every 3000 ms.
        autoScrollTimer?.scheduleAtFixedRate(AutoScrollTask(this), 3000L, 3000L)
        // Re-snaps to the current page; this passes -1 when the list was never set up, which
        // scheduleScrollTo ignores.
        scheduleScrollTo(getFirstVisiblePosition())
    }

    override fun onPause() {
        // Both timers are stopped so no task fires while paused; onResume creates them again.
        autoScrollTimer?.cancel()
        autoScrollTimer = null
        scrollTimer?.cancel()
        scrollTimer = null
        super.onPause()
    }

    /**
     * Back presses are swallowed, so the popup closes only through its own controls.
     */
    override fun onBackPressed() {}

    fun closeWithResult() {
        // 4002: the popup was closed
        val bundle = Bundle().apply {
            putInt("Adrop_popup_Ad_Action", 4002)
        }
        resultReceiver?.send(
            1004,
            bundle
        )
        finish()
        creatives.map {
            AdLoader.remove(it.backgroundUrl)
        }
        // Called right after finish, this makes the fade-out the exit transition.
        overridePendingTransition(R.anim.adrop_popup_ad_fade_out, R.anim.adrop_popup_ad_fade_out)
    }

    fun reportClick(txId: String) {
        // 4001: a creative was clicked
        val bundle = Bundle().apply {
            putInt("Adrop_popup_Ad_Action", 4001)
            // Unlike closing, a click report leaves the activity open.
            putString("popup_ad_tx_id", txId)
        }
        resultReceiver?.send(
            1004,
            bundle,
        )
    }

    private fun setUpViews() {
        setContentView(R.layout.activity_adrop_popup_ad)
        val orientation = resources.configuration.orientation

        // Locked to portrait; AdropPopupAd.show already refuses to start in landscape.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        content = findViewById(R.id.adrop_popup_ad_content_wrapper)
        countView = findViewById(R.id.adrop_popup_ad_count)
        snooze = SnoozeView(this, ActivityCloseHandler(this), ActivitySnoozeHandler(this))

        // The typed getParcelableExtra overload exists from API 33; older versions use the untyped
        // one.
        resultReceiver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "popup_ad_result_receiver",
                ResultReceiver::class.java
            )
        } else {
            intent.getParcelableExtra("popup_ad_result_receiver")
        }

        // The typed overload is used only above API 33; API 33 and below take the untyped call.
        creatives = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                "popup_ad_creatives",
                AdCreative::class.java
            ) ?: arrayListOf()
        } else {
            intent.getParcelableArrayListExtra("popup_ad_creatives") ?: arrayListOf()
        }

        txId = intent.getStringExtra("popup_ad_tx_id")

        with(snooze) {
            // A missing extra passes 0 to SnoozeView.
            setCloseTextColor(intent.getIntExtra("popup_ad_close_color", 0))
            setHideForTodayTextColor(intent.getIntExtra("popup_ad_hide_for_today_color", 0))
            setSnoozeBg(intent.getIntExtra("popup_ad_bg_color", 0))
        }

        // Reached before the RecyclerView is set up, so recyclerView stays unassigned on this
        // path.
        if (creatives.isEmpty()) {
            val bundle = Bundle().apply {
                putInt("Adrop_popup_Ad_Action", 4004)
            }
            resultReceiver?.send(
                1004,
                bundle
            )
            finish()
            return
        }

        // The first creative's type decides the layout for all creatives.
        bottomPopup = creatives.first().type == AdType.POPUP_BOTTOM

        val adapter = CreativeAdapter(creatives, CreativeClickHandler(this))

        recyclerView = findViewById(R.id.adrop_popup_ads)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(CreativeScrollListener(this, creatives))

        // Snapping makes each fling settle on a single creative, giving page-like paging.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        val metric = resources.displayMetrics

        if (bottomPopup) {
            val slideUpAnimation =
                AnimationUtils.loadAnimation(this, R.anim.adrop_popup_ad_slide_up)
            slideUpAnimation.interpolator = PathInterpolator(0.6f, 0.0f, 0.35f, 1.0f)
            slideUpAnimation.setAnimationListener(SlideInListener(this))

            content.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            content.startAnimation(slideUpAnimation)
            findViewById<LinearLayout>(R.id.adrop_popup_ad_content).apply {
                background = ContextCompat.getDrawable(
                    this@AdropPopupAdActivity,
                    R.drawable.adrop_popup_ad_top_radius,
                )
                val radius = 16 * metric.density
                // Below API 31 the rounded corners are also clipped through an outline provider;
                // from API 31 only the background drawable is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    outlineProvider = ExtendedRoundRectOutlineProvider(radius)
                    clipToOutline = true
                }
            }

            val layoutParams: ViewGroup.LayoutParams = recyclerView.parent.let {
                it as View
            }.layoutParams

            // Height is two thirds of the screen width, capped at 720 dp; e.g. density 2.0 and
            // width 1080 px give min(720, 1440) = 720 px.
            val pinterestHeight = 720 * metric.density
            val maxHeight = metric.widthPixels * 2 / 3

            layoutParams.height = min(maxHeight, pinterestHeight.toInt())
            findViewById<FrameLayout>(R.id.adrop_popup_ad_inner_snooze).addView(snooze)

        } else {
            // Example at density 3.0 and width 1080 px: margin 48 px, viewWidth 984, 520 dp is
            // 1560 px, so viewHeight is 984.
            val margin = 16 * metric.density
            val height = 520 * metric.density
            val layoutMargin = margin.toInt()

            findViewById<RelativeLayout>(R.id.adrop_popup_ad_container).setPadding(
                layoutMargin,
                0,
                layoutMargin,
                0
            )

            val viewWidth = metric.widthPixels - (layoutMargin * 2)

            val viewHeight = min(height.toInt(), viewWidth)

            val offset = 40 * metric.density

            content.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
                // Width takes viewHeight too, so the card is square and fits inside the side
                // margins unless 520 dp is smaller.
                width = viewHeight
            }

            // Starts transparent and 40 dp low, then over 300 ms rises into place while fading in.
            content.alpha = 0f
            content.translationY = offset
            content.animate().translationYBy(-offset).alpha(1f)
                .setDuration(300)
                .setInterpolator(PathInterpolator(0.76f, 0.0f, 0.24f, 1.0f))
                .start()

            findViewById<LinearLayout>(R.id.adrop_popup_ad_content).apply {
                background = ContextCompat.getDrawable(this@AdropPopupAdActivity, R.drawable.adrop_popup_ad_radius)
                val radius = 16 * metric.density
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    outlineProvider = RoundRectOutlineProvider(radius)
                    clipToOutline = true
                }
            }

            val layoutParams: ViewGroup.LayoutParams = recyclerView.parent.let {
                it as View
            }.layoutParams

            layoutParams.height = viewHeight
            // Only the centered layout schedules the initial scroll to 0 here.
            scheduleScrollTo(0)
            findViewById<FrameLayout>(R.id.adrop_popup_ad_inner_snooze).addView(snooze)
        }

        // The page counter is hidden for a single creative and starts at "1".
        countView.visibility = if (creatives.size > 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.adrop_popup_ad_size).text = creatives.size.toString()
        findViewById<TextView>(R.id.adrop_popup_ad_current).text = 1.toString()

        // 4003: the popup is shown
        val bundle = Bundle().apply {
            putInt("Adrop_popup_Ad_Action", 4003)
        }
        // Sent only when setup reaches its end, after the empty check.
        resultReceiver?.send(
            1004,
            bundle,
        )
    }

    /**
     * Returns -1 when recyclerView is still unassigned or has no LinearLayoutManager, because the
     * access throws.
     */
    internal fun getFirstVisiblePosition() = try {
        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    } catch (e: Exception) {
        -1
    }

    /**
     * Negative positions are a no-op; each call cancels the pending scroll, so only the latest
     * position is scrolled to, 500 ms later.
     */
    fun scheduleScrollTo(position: Int) {
        if (position < 0) return

        scrollTimer?.cancel()
        scrollTimer = null
        scrollTimer = Timer()
        scrollTimer?.schedule(ScheduleScrollTask(this, position), 500L)
    }

    fun slideOutAndRun(callback: SlideCallback) {
        val duration = 650L
        // Slides the content down by its own height over 650 ms, then runs the callback when the
        // animation ends.
        content.animate()
            .translationYBy(content.height.toFloat())
            .setDuration(duration)
            .withEndAction { callback.invoke() }
            .setInterpolator(PathInterpolator(0.76f, 0.0f, 0.24f, 1.0f))
            .start()
    }

    fun fadeOutAndRun(callback: FadeCallback) {
        val duration = 300L
        // Fades the content to transparent over 300 ms, then runs the callback.
        content.animate()
            .setDuration(duration)
            .alpha(0f)
            .withEndAction { callback.invoke() }
            .setInterpolator(PathInterpolator(0.76f, 0.0f, 0.24f, 1.0f))
            .start()
    }

    companion object {
        var activeCount = 0
    }
}
