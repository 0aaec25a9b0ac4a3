/*
 * Wraps a lazily created PopupAdImpl for one unit id and runs the caller-side checks before
 * loading and showing. load rejects an empty unit, an already filled or in-flight load, a disabled
 * or uninitialized core and, in production, an inactive app, reporting each through fail with
 * AdEvent.INVALID; otherwise it marks the impl loading and launches a load task. show needs a
 * finished, unshown, non-empty load in portrait before calling present. destroy drops the
 * references and cached background images, so the next access to adropPopupAdImpl builds a fresh
 * impl.
 */
package io.adrop.ads.popupAd

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import ads.core.AdropCore
import image.AdLoader
import io.adrop.ads.Adrop
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference
import model.AdEvent
import popup.PopupAdImpl
import popup.PopupAdLoadTask
import popup.PopupAdPreloadTask

class AdropPopupAd(private val contextRef: WeakReference<Context>, val unitId: String) {
    var popupAdListener: AdropPopupAdListener? = null
    var closeTextColor: Int? = null
    var hideForTodayTextColor: Int? = null
    var backgroundColor: Int? = null

    constructor(context: Context, unitId: String) : this(WeakReference(context), unitId)

    /**
     * Reading this goes through adropPopupAdImpl, so it creates the impl if none exists yet.
     */
    val isLoaded get() = adropPopupAdImpl?.creatives?.isNotEmpty() == true

    private var impl: PopupAdImpl? = null

    fun load() {
        val popupAdImpl = adropPopupAdImpl ?: return

        // The first matching case wins, so an empty unit id is reported as invalid even while a
        // load is running.
        val error = when {
            popupAdImpl.unitId.isEmpty() -> AdropErrorCode.ERROR_CODE_INVALID_UNIT
            popupAdImpl.creatives.isNotEmpty() -> AdropErrorCode.ERROR_CODE_AD_LOAD_DUPLICATED
            popupAdImpl.isLoading -> AdropErrorCode.ERROR_CODE_AD_LOADING
            else -> null
        }
        if (error != null) {
            popupAdImpl.fail(AdEvent.INVALID, error)
            return
        }

        if (!AdropCore.getInstance().enabled) {
            popupAdImpl.fail(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_NOT_TARGET_COUNTRY)
            return
        }

        try {
            AdropCore.getInstance().checkInitialized()
        } catch (e: Exception) {
            popupAdImpl.fail(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_INITIALIZE)
            return
        }

        val core = AdropCore.getInstance()
        // The preload task is launched before the inactive check, so it runs even when this load
        // is then rejected as inactive.
        core.launcher.launch(PopupAdPreloadTask(core, popupAdImpl))

        // In production only active apps may load, except for the public test unit
        if (Adrop.isProduction && !AdropCore.getInstance().adRepository.active &&
            !popupAdImpl.unitId.contains("PUBLIC_TEST_UNIT_ID")
        ) {
            popupAdImpl.fail(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_AD_INACTIVE)
            return
        }

        // Setting the flag before launching makes a second load() during this one fail with
        // ERROR_CODE_AD_LOADING.
        popupAdImpl.isLoading = true
        core.launcher.launch(PopupAdLoadTask(core, popupAdImpl))
        core.adRepository.fetchConfigIfStale()
    }

    fun show(activity: Activity) {
        val popupAdImpl = adropPopupAdImpl ?: return

        val error = when {
            popupAdImpl.isLoading -> AdropErrorCode.ERROR_CODE_AD_LOADING
            popupAdImpl.isShown -> AdropErrorCode.ERROR_CODE_AD_SHOWN
            popupAdImpl.creatives.isEmpty() -> AdropErrorCode.ERROR_CODE_AD_EMPTY
            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> AdropErrorCode.ERROR_CODE_LANDSCAPE_UNSUPPORTED
            else -> null
        }

        if (error != null) {
            popupAdImpl.fail(AdEvent.OPEN_INVALID, error)
        } else {
            try {
                popupAdImpl.present(activity)
                // isShown is set only if present returns; a throw leaves it false and reports
                // OPEN_INVALID with a null error code.
                popupAdImpl.isShown = true
            } catch (e: Exception) {
                popupAdImpl.fail(AdEvent.OPEN_INVALID, null)
            }
        }
    }

    fun destroy() {
        contextRef.clear()
        impl?.let {
            it.contextRef.clear()
            it.popupAdRef.clear()
            // map is used only for its side effect of dropping each creative's background image
            // from AdLoader.
            it.creatives.map { creative ->
                AdLoader.remove(creative.backgroundUrl)
            }
        }
        impl = null
    }

    internal val adropPopupAdImpl: PopupAdImpl?
        get() {
            if (impl == null) {
                val context = contextRef.get()
                // The impl gets only weak references to the context and to this wrapper; after
                // destroy the context reference is cleared, so a rebuilt impl holds an empty one.
                impl = PopupAdImpl(WeakReference(context), unitId, WeakReference(this))
            }
            return impl
        }

}
