package io.adrop.ads.interstitial

import ad.view.CloseActivityAction
import ad.view.FullScreenAdActivity
import ad.view.LoadUrlAction
import ad.view.MraidWebView

/**
 * Full-screen host of an interstitial's web view; results go back through the ResultReceiver as
 * code [requestCode] with an "Adrop_Interstitial_Action" value: 2003 opened, 2000 shown,
 * 2001 clicked, 2002 closed, 2004 failed to show.
 */
class AdropInterstitialAdActivity : FullScreenAdActivity(
    "interstitial_result_receiver", "interstitial_tx_id", "interstitial_web_data",
    requestCode, "Adrop_Interstitial_Action", "Adrop_Interstitial_Open_Url", 2000,
) {
    /**
     * Each activity instance builds its own MraidWebView.
     */
    override fun newView() = MraidWebView(this, null)

    override fun bind(view: MraidWebView) {
        // A close request ends the activity, and a click request loads the URL through
        // LoadUrlAction.
        view.setOnCloseRequestedListener(CloseActivityAction(this))
        view.setOnClickRequestedListener(LoadUrlAction(this))
    }

    companion object {
        /**
         * The same value is passed to FullScreenAdActivity as the result code.
         */
        const val requestCode = 1002
    }
}
