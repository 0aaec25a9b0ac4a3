package rewardedads

import ads.mraid.MraidController
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import java.lang.ref.WeakReference

/**
 * MRAID bridge of [RewardedMraidView]: besides Android.close() and Android.open(url) the page
 * calls Android.reward(type, amount) and Android.mute(muted).
 */
internal class RewardedMraidController(
    private val webViewRef: WeakReference<RewardedMraidView>
) : MraidController {
    private val host: RewardedMraidView?
        get() = webViewRef.get()

    init {
        host?.addJavascriptInterface(this, "Android")
    }

    @JavascriptInterface
    fun close() {
        host?.apply {
            val closeRequested = onCloseRequested ?: return@apply
            closeRequested()
        }
        webViewRef.clear()
    }

    @JavascriptInterface
    fun open(url: String) {
        host?.apply {
            val clickRequested = onClickRequested ?: return@apply
            clickRequested(url)
        }
    }

    @JavascriptInterface
    fun reward(type: Int, amount: Int) {
        host?.onRewardRequestedListener?.invoke(type, amount)
    }

    @JavascriptInterface
    fun mute(muted: Boolean) {
        host?.onMuteRequestedListener?.invoke(muted)
    }

    override fun attach() {}

    override fun attachClient(client: WebViewClient) {}

    override fun release() {}
}
