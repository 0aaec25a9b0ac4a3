/*
 * Suspend action deleting the saved background timestamp from the owner's preferences, committed
 * synchronously.
 */
package app.adrop.session

import androidx.core.content.edit

class BackgroundTimeClearer(
    private val owner: ScreenTracker,
) : suspend () -> Unit {

    override suspend fun invoke() {
        owner.prefs.preferences.edit(commit = true) { remove("adrop_background_at") }
    }
}
