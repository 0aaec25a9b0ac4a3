package ads.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.adrop.session.ScreenTracker
import ad.core.AdConfig
import ad.event.AdEventRepository
import ad.util.LazyRegistry
import ad.util.ViewRegistry
import coroutine.HandlerExecutor
import coroutine.ScopedLauncher
import io.adrop.ads.Adrop
import java.util.Locale

/**
 * Process-wide singleton; application must be assigned before any store is touched.
 */
class AdropCore internal constructor(){
  /**
   * Created on first use; every task posted here runs on the main thread.
   */
  val mainExecutor by lazy { HandlerExecutor(Handler(Looper.getMainLooper())) }
  val launcher: ScopedLauncher by lazy { ScopedLauncher() }

  lateinit var application: Application

  /**
   * Lazy, so reading application here throws if application has not been set yet.
   */
  internal val adRepository: AdConfig by lazy { AdConfig(application) }
  /**
   * Built lazily, so its GraphQL client also exists only after first use.
   */
  val sessionStore: AdEventRepository by lazy { AdEventRepository() }
  val viewRegistry : ViewRegistry by lazy { ViewRegistry(mainExecutor) }

  var tracker: ScreenTracker? = null
  /**
   * While false, every load fails as not target country before any other check.
   */
  var enabled = true

  /**
   * Throws UninitializedPropertyAccessException while initialize has not set application.
   */
  fun checkInitialized() {
    // Reading the lateinit property is the whole check; its value is not used.
    application
  }

  companion object AdropCompanion {
    @Volatile
    @JvmField
    internal var instance: AdropCore? = null

    @JvmStatic
    fun getInstance(): AdropCore {
      // Double-checked locking; @Volatile on instance makes the unlocked first read see a fully
      // built object.
      return instance ?: synchronized(this) {
        instance ?: run {
          AdropCore().also { instance = it }
        }
      }
    }

    @JvmStatic
    fun isCountryAllowed(countries: Array<String>): Boolean {
      // An empty country list means no restriction, so the check passes.
      if (countries.isEmpty()) {
        return true
      }
      // If the locale can't be read, the country becomes empty and matches no entry, so the check
      // fails.
      val currentCountry: String = try {
        val locale: Locale = LazyRegistry.getLocale()
        locale.country
      } catch (e: Exception) {
        ""
      }
      // Only the list is uppercased; a lowercase locale country would not match.
      val isAllowed = countries.map { it.uppercase(Locale.ROOT) }.contains(currentCountry)
      if (isAllowed.not()) { // 액티베이트가 아닌 상황을 경고 로그 남기기. 프로덕션 빌드쪽에선 무시.
        // The warning is logged only outside production.
        if (!Adrop.isProduction) {
          Log.w("Adrop::" + AdropCore::class.java.simpleName,
              "Adrop deactivated. currentCountry: $currentCountry")
        }
      }
      return isAllowed
    }
  }
}
