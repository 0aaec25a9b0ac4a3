package app.adrop.session

import androidx.core.content.edit
import core.AdSdk
import org.json.JSONArray

class PagesUpdater(
    private val enabled: Boolean,
    private val owner: ScreenTracker,
    private val pages: String?,
) {

    suspend operator fun invoke() {
        // When sending is disabled, the pages are only kept (a null value removes the entry).
        if (!enabled) {
            owner.prefs.edit(commit = true) { putString("adrop_pages", pages) }
            return
        }

        val success = AdSdk.getInstance().eventRepository
            .sendEvent("PAGE_ATS", pages)

        if (success) {
            // A missing entry is read as an empty array; each successful send appends its
            // timestamp.
            val current = JSONArray(owner.prefs.getString("adrop_pages_invoke_list", "[]") ?: "[]")
            current.put(System.currentTimeMillis())
            owner.prefs.edit(commit = true) { putString("adrop_pages_invoke_list", current.toString()) }
        }

        // The pending pages are removed whether or not the send succeeded.
        owner.prefs.edit(commit = true) { remove("adrop_pages") }
    }
}
