package app.adrop.session

import androidx.core.content.edit

class BackgroundTimeSaver(
    private val owner: ScreenTracker,
) {

    operator fun invoke() {
        sendPageReport(owner)
        // The background time saved below also becomes the new session start, after the page
        // report.
        owner.sessionStart = System.currentTimeMillis()
        owner.prefs.edit(commit = true) { putLong("adrop_background_at", owner.sessionStart) }
    }
}
