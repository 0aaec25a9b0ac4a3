package app.adrop.session

import androidx.core.content.edit
import core.AdSdk
import org.json.JSONObject

class PageAttachSender(
    private val payload: JSONObject,
    private val owner: ScreenTracker,
    private val attachment: JSONObject,
) {

    suspend operator fun invoke() {
        val success = AdSdk.getInstance().eventRepository
            .sendEvent("PAGE_ATTACH", payload.toString())
        // The attachment is stored only after a successful send; on failure nothing is recorded.
        if (success) {
            owner.prefs.edit(commit = true) { putString("adrop_ad_attached", attachment.toString()) }
        }
    }
}
