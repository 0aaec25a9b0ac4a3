/*
 * Banner view that wraps a BannerWebView and registers it with the core view registry, so a
 * VisibilityTracker receives its visibility callbacks. Both constructors go through init. load
 * then starts the web view once a unit ID is present, and destroy undoes the registration.
 */
package io.adrop.ads.banner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ads.core.AdropCore
import io.adrop.ads.R
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference
import model.AdType
import model.AdUnit
import ad.util.ViewHolderState
import banner.ui.BannerWebView
import banner.ui.VisibilityTracker

class AdropBanner : FrameLayout {

    var listener: AdropBannerListener? = null
    internal lateinit var host: BannerWebView
    private lateinit var adUnit: AdUnit

    val unitId: String
        get() = adUnit.id

    /**
     * Replaces the unit with a banner-typed AdUnit; it does not reload the web view.
     */
    fun setUnitId(unitId: String) {
        adUnit = AdUnit(unitId, AdType.BANNER)
    }

    fun load() {
        // An XML banner without adrop_unit_id arrives here with an empty ID and is reported as
        // ERROR_CODE_INVALID_UNIT.
        if (adUnit.id.isEmpty()) {
            listener?.onAdFailedToReceive(this, AdropErrorCode.ERROR_CODE_INVALID_UNIT)
            return
        }

        host.initialize()
    }

    fun destroy() {
        val registry = AdropCore.getInstance().viewRegistry
        // Clearing the callback stops visibility events from reaching this banner after it is
        // destroyed.
        registry.views[host]?.callback = null
        host.destroy()
        removeAllViews()
    }

    override fun onDetachedFromWindow() {
        // During a configuration change such as rotation, the web view saves its ad before the
        // banner detaches.
        if ((context as? Activity)?.isChangingConfigurations == true) {
            host.saveAd()
        }
        super.onDetachedFromWindow()
    }

    constructor(context: Context, unitId: String) : super(context) {
        init(context, unitId, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val attributeArray = context.theme.obtainStyledAttributes(attrs, R.styleable.adrop_banner, 0, 0)
        val unitId = attributeArray.getString(R.styleable.adrop_banner_adrop_unit_id)
            ?: ""

        attributeArray.recycle()

        init(context, unitId, attrs)
    }

    private fun init(context: Context, unitId: String, attrs: AttributeSet?) {
        setUnitId(unitId)

        host = BannerWebView(context, attrs, WeakReference(this))
        val registry = AdropCore.getInstance().viewRegistry
        val visibilityListener = VisibilityTracker(this)
        // One holder per web view, shared across registrations
        val holder = synchronized(registry.lock) {
            // The lock makes lookup and insert one step, so concurrent registrations of the same
            // host share one holder.
            registry.views.getOrPut(host) { ViewHolderState(WeakReference(host), registry.uiExecutor) }
        }
        holder.callback = visibilityListener
        addView(host, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

}
