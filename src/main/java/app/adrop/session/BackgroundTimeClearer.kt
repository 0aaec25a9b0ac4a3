package app.adrop.session

import androidx.core.content.edit

class BackgroundTimeClearer(
    private val owner: ScreenTracker,
) {

    operator fun invoke() {
        // Removing the key leaves no background time stored until the next save.
        owner.prefs.edit(commit = true) { remove("adrop_background_at") }
    }
}
