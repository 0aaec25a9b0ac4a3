/*
 * A LinearLayout widget that shows a logo and a profile image, and fills in either the count of
 * openable gifts or the account's point balance. Building it inflates the layout, loads the logo,
 * fills the texts through refreshProfit and schedules an AccessPointRefreshTask after one second.
 * hideLogo shrinks the logo and schedules an AccessPointHideTask. showProfile swaps the views and
 * grows the profile image. A click opens AdropWalletActivity, and the launching flag ignores
 * repeat taps until AccessPointResetTask runs.
 */
package io.adrop.ads.access

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads.core.AdropCore
import ad.util.ImageLoader
import io.adrop.ads.R
import java.text.DecimalFormat
import java.util.Timer
import model.Account
import model.Profile
import model.ProfileState
import ads.ui.AccessPointAnimationListener
import ads.ui.AccessPointHideTask
import ads.ui.AccessPointLayoutListener
import ads.ui.AccessPointRefreshTask
import ads.ui.AccessPointResetTask

class AdropAccessPoint(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Set to true by handleClick when it starts the wallet. Until the reset task runs or the
     * launch throws, more clicks return early.
     */
    @JvmField
    var launching: Boolean = false

    @JvmField
    val logoView: ImageView
    @JvmField
    val profileView: ImageView
    @JvmField
    val myProfitView: TextView
    @JvmField
    val profitTitleView: TextView

    companion object {
        @JvmField
        var instanceCount = 0

        @JvmStatic
        fun handleClick(point: AdropAccessPoint, view: View) {
            if (!point.launching) {
                point.launching = true
            } else {
                return
            }

            try {
                val intent = Intent(point.context, AdropWalletActivity::class.java)
                intent.apply {
                    // If the wallet activity is already in the task, the activities above it are
                    // cleared rather than a second copy being stacked.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }

                point.context.startActivity(intent)
                (point.context as? Activity)?.apply {
                    overridePendingTransition(R.anim.adrop_wallet_slide_up, 0)
                }
                // Each click creates a new Timer. The flag stays true for about 500 ms, and after
                // that the reset task runs on the Timer's thread.
                Timer().schedule(AccessPointResetTask(point), 500)
            } catch (exc: Exception) {
                // Clearing the flag after a failed launch lets the next tap try again.
                point.launching = false
            }
        }

        @JvmStatic
        fun hideLogo(point: AdropAccessPoint) {
            val animX = ObjectAnimator.ofFloat(point.logoView, "scaleX", 1f, 0f).setDuration(400)
            val animY = ObjectAnimator.ofFloat(point.logoView, "scaleY", 1f, 0f).setDuration(400)

            AnimatorSet().apply {
                playTogether(animX, animY)
                // The cubic curve has control points (0, 0.81) and (0.5, 1), so the scale changes
                // quickly at first and then eases into its end value.
                interpolator =
                        PathInterpolator(
                                0f,
                                0.81f,
                                0.5f,
                                1f
                        )
                start()
            }
            // The hide task is due at 350 ms, before the 400 ms shrink animation ends.
            Timer().schedule(AccessPointHideTask(point), 350)
        }

        @JvmStatic
        fun showProfile(point: AdropAccessPoint) {
            val animX = ObjectAnimator.ofFloat(point.profileView, "scaleX", 0f, 1f).setDuration(400)
            val animY = ObjectAnimator.ofFloat(point.profileView, "scaleY", 0f, 1f).setDuration(400)
            AnimatorSet().apply {
                // The views are swapped before start(), so the profile image grows from scale 0 in
                // the spot the logo left.
                point.logoView.visibility = GONE
                point.profileView.visibility = VISIBLE

                playTogether(animX, animY)
                interpolator =
                        PathInterpolator(
                                0f,
                                0.81f,
                                0.5f,
                                1f
                        )
                start()
                // The listener is attached after start() has been called on the set.
                addListener(AccessPointAnimationListener(point))
            }
        }
    }

    init {
        // Inflating with attachToRoot false returns the inflated view itself, which is then added
        // by hand.
        val view =
                LayoutInflater.from(context)
                        .inflate(R.layout.layout_adrop_access_point, this, false)

        addView(view)

        logoView = findViewById(R.id.adrop_logo)
        profileView = findViewById(R.id.adrop_profile)
        myProfitView = findViewById(R.id.adrop_my_profit)
        profitTitleView = findViewById(R.id.adrop_profit_title)

        ImageLoader.load(
                view = logoView,
                imageUrl =
                        "https://storage.vendor.example/public/logo.png",
                isFitCenter = true,
        )
        refreshProfit()
        scheduleAnimation()

        setOnClickListener { view -> handleClick(this, view) }
    }

    fun refreshProfit() {
        val profile = AdropCore.getInstance().adRepository.profile
                ?: Profile(
                    appToken = "",
                    appTokenExpire = 0L,
                    state = ProfileState(
                        auth = "",
                        invalidated = false,
                        gifts = arrayListOf()
                    ),
                    connected = null,
                    createdAt = 0L
                )
        // A placeholder account keeps the rest of the method free of null checks when no account
        // is loaded.
        val account =
                AdropCore.getInstance().adRepository.account
                    ?: Account(
                        "",
                        "",
                        "",
                        "",
                        "",
                        0L,
                        0,
                        arrayListOf()
                    )

        val now = System.currentTimeMillis()
        // The comparison is strictly less than now, so a box whose open time equals now is not
        // counted yet.
        val giftBoxes = account.giftBoxes.filter { giftBox -> giftBox.canOpenTimestamp < now }
        var giftCount = giftBoxes.count()

        // Fall back to the profile's gifts when no gift box can be opened yet
        if (giftCount <= 0) {
            // The clock is read again here, so this time can be slightly later than now.
            val later = System.currentTimeMillis()
            giftCount = profile.state.gifts.count { gift -> gift.canOpenTimestamp < later }
        }

        // Any openable gift switches both texts and the profile image to the gift display;
        // otherwise the account point is shown, e.g. 12345 as "12,345".
        val title =
                if (giftCount > 0)
                        R.string.adrop_access_point_my_gift_boxes
                else
                        R.string.adrop_access_point_my_data_profit

        profitTitleView.text = resources.getString(title)
        if (giftCount > 0) {
            // For example, 1500 openable gifts format as "1,500" inside the gift-count string.
            myProfitView.text =
                    String.format(
                            resources.getString(R.string.adrop_access_point_my_gift_count),
                            DecimalFormat("#,###").format(giftCount)
                    )
        } else {
            myProfitView.text =
                    String.format(
                            resources.getString(R.string.adrop_access_point_my_data_profit_format),
                            DecimalFormat("#,###").format(account.point)
                    )
        }
        // Each call adds another AccessPointLayoutListener to the text view's tree observer.
        myProfitView.viewTreeObserver.addOnGlobalLayoutListener(
                AccessPointLayoutListener(
                        this
                )
        )
        // The gift-box image replaces the account's profile image whenever any gift can be opened.
        ImageLoader.load(
            view = profileView,
            imageUrl = (if (giftCount > 0) "https://storage.vendor.example/public/gift_box.png" else account.profileImage),
            isFitCenter = false,
        )
    }

    fun scheduleAnimation() {
        // Each call makes a new Timer that runs one refresh task once after 1000 ms.
        Timer().schedule(AccessPointRefreshTask(this), 1000)
    }
}
