package ads.mraid

import android.webkit.WebViewClient

/**
 * Controller of an ad web view: told once the view is created, when a client is set and when the
 * view is destroyed.
 */
interface MraidController {
    fun attach()
    /**
     * Receives each client set on the view.
     */
    fun attachClient(client: WebViewClient)
    fun release()
}
