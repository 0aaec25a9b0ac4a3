package rewardedads

import ad.view.DefaultMraidController
import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference

/**
 * MRAID bridge of [RewardedMraidView]: besides Android.close() and Android.open(url) the page
 * calls Android.reward(type, amount) and Android.mute(muted).
 */
internal class RewardedMraidController(
    private val viewRef: WeakReference<RewardedMraidView>
) : DefaultMraidController(viewRef) {

    @JavascriptInterface
    fun reward(type: Int, amount: Int) {
        // A collected view or an unset listener drops the call.
        viewRef.get()?.onRewardRequestedListener?.invoke(type, amount)
    }

    @JavascriptInterface
    fun mute(muted: Boolean) {
        viewRef.get()?.onMuteRequestedListener?.invoke(muted)
    }
}
