/*
 * Loads the wallet page into the wallet activity's WebView, passing the repository uid and the
 * profile's appToken as query parameters. Invoking the lambda goes through loadWalletUrl, which
 * posts the load onto the core's mainExecutor.
 */
package ads.ui

import ads.core.AdropCore
import android.webkit.WebView
import io.adrop.ads.access.AdropWalletActivity
import model.Profile
import model.ProfileState

class WalletLoadLambda(private val activity: AdropWalletActivity, private val app: AdropCore) :
        () -> Unit {
    companion object {
        fun loadUrl(activity: AdropWalletActivity, app: AdropCore) {
            val webView: WebView = activity.webView
            // With no stored profile, appToken is read from a placeholder Profile built in its
            // place.
            webView.loadUrl(
                    "https://wallet.example?auid=" +
                            app.adRepository.uid +
                            "&app_token=" +
                            (app.adRepository.profile
                                            ?: Profile("", 0L, ProfileState("", false, arrayListOf()), null, 0L))
                                    .appToken
            )
        }
    }

    fun loadWalletUrl() {
        app.mainExecutor.execute {
            loadUrl(activity, app)
        }
    }

    override operator fun invoke() {
        loadWalletUrl()
    }
}
