/*
 * Holds the ad SDK's persisted settings: an install uid, a display tag and its macro, the last
 * config time and an active flag. Each setter writes to PrefsStore only when the value actually
 * changes. Construction restores these settings from preferences and reads the app key and API URL
 * from a bundled asset. It then issues a new ULID when there is no uid or when the app key differs
 * from the stored one. fetchConfigIfStale hands a refresh to the SDK launcher, and canShowPopup
 * reads a per-unit suppression timestamp from preferences.
 */
package ad.core

import ad.log.AdLogger
import ad.storage.PrefsStore
import ad.util.UlidGenerator
import android.app.Application
import android.text.TextUtils
import ads.core.AdropCore
import model.Account
import model.Profile
import org.json.JSONObject
import java.util.Calendar

internal class AdConfig(context: Application) {
    private val logger = AdLogger(AdConfig::class.java)
    private val prefs = PrefsStore(context)

    var uid: String = ""
        private set
    var displayTag: String = ""
        private set
    var displayTagMacro: String = ""
        private set
    /**
     * Starts at 0 until init restores it; only setLastConfigAt raises it.
     */
    private var lastConfigAt: Long = 0L

    var active: Boolean = true
        private set
    val createdAt: Long = System.currentTimeMillis()
    private var appKey: String? = null

    /** GraphQL endpoint; `api_url` in adrop_service.json replaces this default. */
    var apiUrl: String = "https://api.vendor.example/graphql"
        private set

    val sdkVersion = lazy(SdkVersionInitializer)

    var profile: Profile? = null
    var account: Account? = null

    init {
        setUid(prefs.uid)
        // The stored tag wins, and the built-in page is used only when prefs hold none.
        setDisplayTag(prefs.displayTag ?: "<!DOCTYPE html><html><head><meta charset='utf-8'><meta http-equiv='imagetoolbar' content='no'><meta http-equiv='imagetoolbar' content='false'><meta name='robots' content='noindex'><meta name='robots' content='nofollow'><meta name='robots' content='noarchive'><meta name='robots' content='nosnippet'><meta name='robots' content='noodp'><meta name='viewport' content='width=device-width,height=device-height,initial-scale=1'><base target='_top'><title>Acme Ads Banner</title><style>button,html,p{margin:0;padding:0}body{min-width:100%;width:1px;margin:0;padding:0;background-color:transparent;font-family:-apple-system,BlinkMacSystemFont,'Apple SD Gothic Neo',Helvetica,'\uB9D1\uC740 \uACE0\uB515','Malgun Gothic','\uB3CB\uC6C0',Dotum,sans-serif;font-size:12px;line-height:1.5;text-align:center;position:relative}body img{border:0;vertical-align:top}a{text-decoration:none;color:inherit}.creative{display:block;overflow:hidden;position:relative;max-height:80px;background-color:#f5f7f9;text-align:center}.creative::before{display:block;padding-top:21.334%;content:''}.creative img{position:absolute;top:0;left:0;right:0;bottom:0;width:100%;max-width:375px;margin:0 auto}</style></head><body><%= data.markup %></body></html>")
        setDisplayTagMacro(prefs.displayTagMacro ?: "<%= data.markup %>")
        // setLastConfigAt and setActive compare against the field defaults, so restoring 0 or true
        // writes nothing back.
        setLastConfigAt(prefs.lastConfigAt)
        setActive(prefs.active)
        // Must run before the check below, which compares the asset's app key with the key saved
        // by an earlier run.
        loadServiceConfig()
        // For example, a new app_key in adrop_service.json replaces the uid even when one was
        // already stored. TextUtils.equals counts two nulls as equal.
        if (uid.isEmpty() || !TextUtils.equals(getAppKey(), prefs.appKey)) {
            setUid(UlidGenerator.generateUlid())
            prefs.appKey = getAppKey()
        }
    }

    fun setUid(uid: String) {
        // Empty and unchanged values are ignored, so the uid never becomes empty once set, and
        // prefs are written only on change. The three setters below follow the same pattern.
        if (uid.isNotEmpty() && this.uid != uid) {
            this.uid = uid
            prefs.put("adrop_uid", uid)
        }
    }

    fun setDisplayTag(tag: String) {
        if (tag.isNotEmpty() && displayTag != tag) {
            displayTag = tag
            prefs.put("adrop_displayTag", tag)
        }
    }

    fun setDisplayTagMacro(macro: String) {
        if (macro.isNotEmpty() && displayTagMacro != macro) {
            displayTagMacro = macro
            prefs.put("adrop_displayTagMacro", macro)
        }
    }

    fun setLastConfigAt(value: Long) {
        // Only moves forward: 1000 arriving after 2000 keeps 2000 and writes nothing.
        if (value > lastConfigAt) {
            lastConfigAt = value
            prefs.put("adrop_lastConfigAt", value)
        }
    }

    fun setActive(active: Boolean) {
        if (active != this.active) {
            this.active = active
            prefs.put("adrop_active", active)
        }
    }

    /**
     * A missing or unreadable asset is only logged; appKey then stays null and getAppKey returns
     * "", and apiUrl keeps its default.
     */
    fun loadServiceConfig() {
        val context = AdropCore.getInstance().application
        try {
            val json = context.assets.open("adrop_service.json").bufferedReader().use { reader ->
                reader.readText()
            }
            val config = JSONObject(json)
            // optString gives "" when app_key is absent, so appKey is then "" rather than null. A
            // missing api_url keeps the current value.
            appKey = config.optString("app_key")
            apiUrl = config.optString("api_url", apiUrl)
        } catch (e: Exception) {
            logger.log("NOT_FOUND /project path/assets/adrop_service.json. $e")
        }
    }

    fun getAppKey(): String = appKey ?: ""

    fun fetchConfigIfStale() {
        val now = System.currentTimeMillis()
        // refresh at most every 30 minutes
        if (now - lastConfigAt < 1800000L) return
        // lastConfigAt is not changed here, so the interval counts from whatever setLastConfigAt
        // last stored.
        val sdk = AdropCore.getInstance()
        sdk.launcher.launch(ApplyConfigLambda(sdk, this@AdConfig))
    }

    /**
     * Returns false while the unit's stored time is not before today, testing year, then month,
     * then day of year. With no stored value the default 0 falls in 1970, the year test fails, and
     * the result is true.
     */
    fun canShowPopup(unitId: String): Boolean {
        val nextShowableTimeMS = prefs.preferences.getLong("adrop_popup_ad_never_show_again_today$unitId", 0L)
        val now = System.currentTimeMillis()

        val savedYear = Calendar.getInstance().apply { timeInMillis = nextShowableTimeMS }.get(Calendar.YEAR)
        val todayYear = Calendar.getInstance().apply { timeInMillis = now }.get(Calendar.YEAR)
        if (savedYear >= todayYear) {
            val savedMonth = Calendar.getInstance().apply { timeInMillis = nextShowableTimeMS }.get(Calendar.MONTH)
            val todayMonth = Calendar.getInstance().apply { timeInMillis = now }.get(Calendar.MONTH)
            if (savedMonth >= todayMonth) {
                val savedDay = Calendar.getInstance().apply { timeInMillis = nextShowableTimeMS }.get(Calendar.DAY_OF_YEAR)
                val todayDay = Calendar.getInstance().apply { timeInMillis = now }.get(Calendar.DAY_OF_YEAR)
                // For example, a value stored for later today with now this morning gives the same
                // year, month and day, so the result is false.
                if (savedDay >= todayDay) return false
            }
        }
        return true
    }
}
