/*
 * Opens a URL in a Custom Tab, logging rather than throwing when it cannot be launched.
 */
package ad.util

import ad.log.AdLogger
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

object UrlOpener {
    private val logger = AdLogger(UrlOpener::class.java)

    fun openUrl(context: Context, url: String) {
        val intent = CustomTabsIntent.Builder().build()
        // NEW_TASK lets the launch work from a non-activity context such as the application.
        intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            intent.launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            logger.log("cannot open $url. $e")
        }
    }
}
