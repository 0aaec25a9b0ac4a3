/*
 * Suspend action that stores pages when disabled, otherwise sends them as PAGE_ATS and appends a
 * timestamp on success.
 */
package app.adrop.session

import androidx.core.content.edit
import ads.core.AdropCore
import org.json.JSONArray

class PagesUpdater(
    private val enabled: Boolean,
    private val owner: ScreenTracker,
    private val pages: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // When sending is disabled, the pages are only kept.
        if (!enabled) {
            owner.prefs.preferences.edit(commit = true) { putString("adrop_pages", pages) }
            return
        }

        val success = AdropCore.getInstance().sessionStore
            .send("PAGE_ATS", pages)

        if (success) {
            // Past send times as a JSON array; a missing key gives [], so one success yields [t].
            val current = JSONArray(owner.prefs.preferences.getString("adrop_pages_invoke_list", "[]") ?: "[]")
            current.put(System.currentTimeMillis())
            owner.prefs.preferences.edit(commit = true) { putString("adrop_pages_invoke_list", current.toString()) }
        }

        // Reached after any send result, so stored pages are removed even when sending failed.
        owner.prefs.preferences.edit(commit = true) { remove("adrop_pages") }
    }
}
