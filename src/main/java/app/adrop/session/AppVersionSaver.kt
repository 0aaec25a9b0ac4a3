/*
 * Suspend action that removes the saved ad-attach record, then stores the given app version, each
 * in its own synchronous commit.
 */
package app.adrop.session

import androidx.core.content.edit

class AppVersionSaver(
    private val owner: ScreenTracker,
    private val version: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        owner.prefs.preferences.edit(commit = true) { remove("adrop_ad_attached") }
        owner.prefs.preferences.edit(commit = true) { putString("adrop_last_app_version", version) }
    }
}
