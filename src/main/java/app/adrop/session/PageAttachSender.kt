/*
 * Suspend action that sends the payload as a PAGE_ATTACH event and stores the attachment JSON only
 * when the send reports success.
 */
package app.adrop.session

import androidx.core.content.edit
import ads.core.AdropCore
import org.json.JSONObject

class PageAttachSender(
    private val payload: JSONObject,
    private val owner: ScreenTracker,
    private val attachment: JSONObject,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val success = AdropCore.getInstance().sessionStore
            .send("PAGE_ATTACH", payload.toString())
        // On a failed send nothing is written, so any earlier stored attachment stays as it was.
        if (success) {
            owner.prefs.preferences.edit(commit = true) { putString("adrop_ad_attached", attachment.toString()) }
        }
    }
}
