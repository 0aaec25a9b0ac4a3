/*
 * Passes page views and ad attachments to the core screen tracker. It returns quietly on an empty
 * page, a missing tracker or any exception.
 */
package io.adrop.ads.analytics

import ads.core.AdropCore
import app.adrop.session.ScreenTracker

@Deprecated("Warning: This class should not be used for accurate data")
object AdropPageTracker {

    @Deprecated("Warning: This class should not be used for accurate data")
    fun track(key: String, page: String) {
        if (page.isEmpty()) {
            return
        }

        try {
            AdropCore.getInstance().tracker?.recordExternalPage(key, page)
        } catch (ignore: Exception) {}
    }

    @Deprecated("Warning: This class should not be used for accurate data")
    fun attach(key: String, unitId: String, page: String) {
        if (page.isEmpty()) {
            return
        }

        try {
            val tracker: ScreenTracker = AdropCore.getInstance().tracker ?: return
            // The attachment is recorded only when key matches the stored external key. When none
            // is stored, the default compared against is the preference name itself.
            if (key == tracker.prefs.preferences.getString("adrop_external_key", "adrop_external_key")) {
                tracker.recordAdAttached(unitId, page)
            }
        } catch (ignore: Exception) {}
    }

}
