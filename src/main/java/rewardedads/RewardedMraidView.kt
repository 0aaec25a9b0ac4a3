/*
 * Web view for rewarded ads that installs a rewarded-specific controller and holds reward and mute
 * listeners, clearing both before the base class releases its resources.
 */
package rewardedads

import android.content.Context
import android.util.AttributeSet
import java.lang.ref.WeakReference
import ad.view.MraidWebView

/** MraidView for rewarded ads.*/
internal class RewardedMraidView : MraidWebView {
    var onRewardRequestedListener: ((Int, Int) -> Unit)? = null
    var onMuteRequestedListener: ((Boolean) -> Unit)? = null

    init {
        this._mraidController = RewardedMraidController(WeakReference(this))
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs)

    /**
     * Reuses the controller set in the init block and creates a new one only if that field is
     * null.
     */
    override fun createController() = this._mraidController ?: run {
        RewardedMraidController(WeakReference(this))
    }

    override fun releaseResources() {
        this.onRewardRequestedListener = null
        this.onMuteRequestedListener = null
        super.releaseResources()
    }
}
