/*
 * Suspend action that sends the page report, then records the current time as session start and
 * background timestamp.
 */
package app.adrop.session

import androidx.core.content.edit

class BackgroundTimeSaver(
    private val owner: ScreenTracker,
) : suspend () -> Unit {

    override suspend fun invoke() {
        ScreenTracker.sendPageReport(owner)
        owner.sessionStart = System.currentTimeMillis()
        // Stores the same value just put in sessionStart, so the two always match.
        owner.prefs.preferences.edit(commit = true) { putLong("adrop_background_at", owner.sessionStart) }
    }
}
