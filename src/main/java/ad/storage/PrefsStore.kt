/*
 * Wraps the private io.adrop.ads SharedPreferences file. Typed getters read fixed adrop_ keys with
 * defaults, while the put overloads and the get operator let other code write and read any key.
 */
package ad.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's SharedPreferences; each typed property reads and writes one `adrop_` key.
 */
class PrefsStore(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("io.adrop.ads", Context.MODE_PRIVATE)

    /**
     * An unset uid reads as an empty string, never null.
     */
    val uid: String
        get() = preferences.getString("adrop_uid", null) ?: ""

    val displayTag: String?
        get() = preferences.getString("adrop_displayTag", null)

    val displayTagMacro: String?
        get() = preferences.getString("adrop_displayTagMacro", null)

    val lastConfigAt: Long
        get() = preferences.getLong("adrop_lastConfigAt", 0L)

    /**
     * Reads as active until a stored value says otherwise.
     */
    val active: Boolean
        get() = preferences.getBoolean("adrop_active", true)

    /**
     * Setting null removes the key, as putString does with a null value.
     */
    var appKey: String?
        get() = preferences.getString("adrop_app_key", null)
        set(value) = preferences.edit().putString("adrop_app_key", value).apply()

    /**
     * apply() updates the in-memory values at once and writes to disk in the background.
     */
    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Reads only String values; other types are read through the typed getters or preferences.
     */
    operator fun get(key: String): String? = preferences.getString(key, null)

    /**
     * The time BackgroundTimeSaver stored when the app last went to the background, 0 if none.
     */
    fun lastSessionStart(): Long = preferences.getLong("adrop_background_at", 0L)
}
