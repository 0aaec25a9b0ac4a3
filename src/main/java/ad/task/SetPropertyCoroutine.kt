/*
 * Sends a key:value property as a one-element JSON array through the session store, only when it
 * differs from the value saved in prefs. It saves the value only after a successful send, so a
 * failed send is retried next time.
 */
package ad.task

import ad.storage.PrefsStore
import ads.core.AdropCore
import org.json.JSONArray

class SetPropertyCoroutine(private val prefs: PrefsStore, private val key: String, private val value: String, private val sdk: AdropCore) : suspend () -> Unit {
    override suspend fun invoke() {
        val shouldCallSetProperty = prefs[key] != value

        if (!shouldCallSetProperty) return

        val props = JSONArray()
            .put("$key:$value")
            .toString()

        val success = sdk.sessionStore.send("SET_PROPERTY", props)

        if (success) {
            prefs.put(key, value)
        }
    }
}
