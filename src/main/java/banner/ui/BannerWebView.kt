/*
 * Turns an AdropBanner's unit into a rendered banner ad inside a WebView and reports the outcome
 * to the banner's listener. initialize checks the core's state, then either takes a cached ad from
 * UnitCache or queries the ad server on the core's launcher. Both paths set loadedAd, send VALID
 * or INVALID, and load the creative as HTML. saveAd puts loadedAd back into the cache, and loadAd
 * records one impression per ad id. Events are posted to the main executor and routed through the
 * companion to the parent, which is held weakly and cleared on destroy.
 */
package banner.ui

import ad.util.FragmentNameResolver
import ads.core.AdropCore
import ads.core.UnitCache
import ad.event.AdEventRepository
import ads.data.EventResult
import ads.mraid.MraidController
import ads.web.AdWebView
import ads.web.AdWebViewClient
import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebViewClient
import app.graphql.AdInfo
import app.graphql.AdQuery
import app.graphql.AdResponse
import io.adrop.ads.Adrop
import io.adrop.ads.banner.AdropBanner
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference
import model.AdEvent
import model.AdType

class BannerWebView(context: Context, attrs: AttributeSet?, private val parentRef: WeakReference<AdropBanner?>) :
    AdWebView(context, attrs) {

    /**
     * Resolved through the weak reference on every access, so it becomes null once the banner is
     * collected or destroy clears it; listener callbacks are then skipped and unitId falls back to
     * empty.
     */
    private val parentBanner: AdropBanner? get() = parentRef.get()
    internal val unitId: String get() = parentBanner?.unitId ?: ""
    @JvmField
    var loadedAd: AdInfo? = null
    /**
     * Ad ids already counted as impressions by this view; entries are never removed, so each id is
     * recorded at most once per view.
     */
    private val trackedKeys = HashMap<String, Boolean>()

    override fun createController(): MraidController = WebViewBridge(this)

    fun initialize() {
        val core = AdropCore.getInstance()
        if (!core.enabled) {
            sendEvent(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_NOT_TARGET_COUNTRY)
            return
        }
        // Reading core.application acts as an initialization probe: any exception here is reported
        // as ERROR_CODE_INITIALIZE before any request is made.
        try {
            core.application
        } catch (e: Exception) {
            sendEvent(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_INITIALIZE)
            return
        }

        // AD_TRY is launched before the active check, so it is recorded even when the inactive
        // rule below rejects the request.
        core.launcher.launch {
            core.sessionStore.record(AdEvent.AD_TRY, "AD_TRY", unitId)
        }

        if (Adrop.isProduction && !core.adRepository.active && !unitId.contains("PUBLIC_TEST_UNIT_ID")) {
            sendEvent(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_AD_INACTIVE)
            return
        }

        // The cached ad is removed right after it is read, so a second view for the same unit goes
        // to the network instead.
        if (UnitCache.isReady(unitId)) {
            loadedAd = UnitCache.getAd(unitId)
            UnitCache.remove(unitId)
            sendEvent(AdEvent.VALID, null)
            // The taken ad's creative is shown in this new view.
            loadedAd?.creative?.let { loadTemplate(it) }
        } else {
            core.launcher.launch {
                val dao = core.sessionStore.graphqlClient
                val result: EventResult<AdResponse> =
                    dao.execute(dao.apolloClient.query(AdQuery(AdEventRepository.buildInput(unitId))))
                // A null error with an invalid result reaches dispatchEvent as null and becomes
                // ERROR_CODE_AD_NO_FILL; for example, a response whose id is empty and whose error
                // is null yields INVALID with NO_FILL.
                val errorCode = result.error
                val data = result.response?.data?.requestAd
                // A missing ad or format falls back to AdType.NULL, which never equals BANNER's
                // ordinal, so the result is invalid.
                val format = data?.format ?: AdType.NULL
                val valid = data != null && !data.id.isNullOrEmpty() && format == AdType.BANNER.ordinal
                // The response is stored and its creative is loaded whatever the validity, so
                // loadedAd can hold an ad that was reported as invalid.
                loadedAd = data
                sendEvent(if (valid) AdEvent.VALID else AdEvent.INVALID, errorCode)
                data?.creative?.let { loadTemplate(it) }
            }
            // This runs right after the query is launched, without waiting for it, and only on the
            // network path.
            core.adRepository.fetchConfigIfStale()
        }
    }

    fun saveAd() {
        UnitCache.putAd(unitId, loadedAd)
    }

    fun loadAd() {
        val ad = loadedAd
        val unitKey = ad?.id
        if (ad == null || unitKey == null || unitId.isEmpty() || trackedKeys[unitKey] == true) {
            return
        }
        // The id is marked before the record is launched, so repeated show callbacks cannot queue
        // a duplicate impression.
        trackedKeys[unitKey] = true
        val core = AdropCore.getInstance()
        core.launcher.launch {
            core.sessionStore.record(AdEvent.AD_IMPR, unitKey, unitId)
        }
        // Screen attribution is best-effort: any exception is swallowed, and the impression
        // launched above still proceeds.
        try {
            val tracker = core.tracker
            // With an Application context, the tracker's current activity stands in for the
            // screen; otherwise the view's own context is used.
            val activity = if (context is Application) {
                tracker?.currentActivity
            } else {
                context
            }
            val fragmentName = FragmentNameResolver.getFragmentName(activity)
            tracker?.recordAdUnit(unitId, fragmentName)
        } catch (e: Exception) {
        }
    }

    override fun destroy() {
        // Clearing the reference first means events still queued on the main executor find no
        // banner and skip the listener.
        parentRef.clear()
        super.destroy()
    }

    fun sendEvent(event: AdEvent, code: AdropErrorCode?) {
        // Posting to the main executor makes listener callbacks run there, even when sendEvent is
        // called from the launcher coroutine.
        AdropCore.getInstance().mainExecutor.execute {
            dispatchEvent(event, this, code)
        }
    }

    private fun loadTemplate(tag: String) {
        val webViewClient = AdWebViewClient()
        webViewClient.listener = AdClickCallback(this)
        val core = AdropCore.getInstance()
        // Every occurrence of the macro in the repository's display tag is replaced with the
        // creative, giving the full page HTML.
        val html = core.adRepository.displayTag.replace(core.adRepository.displayTagMacro, tag)
        core.mainExecutor.execute {
            loadHtml(this, webViewClient, html)
        }
    }

    companion object {
        /**
         * Each handled event needs both a live banner and a listener, or it is silently dropped;
         * all other event types are ignored.
         */
        private fun dispatchEvent(event: AdEvent, webView: BannerWebView, code: AdropErrorCode?) {
            when (event) {
                AdEvent.VALID -> {
                    val banner = webView.parentBanner
                    val listener = banner?.listener
                    if (banner != null && listener != null) {
                        listener.onAdReceived(banner)
                    }
                }

                AdEvent.INVALID -> {
                    val banner = webView.parentBanner
                    val listener = banner?.listener
                    if (banner != null && listener != null) {
                        val errorCode = when (code) {
                            null -> AdropErrorCode.ERROR_CODE_AD_NO_FILL
                            else -> code
                        }
                        listener.onAdFailedToReceive(banner, errorCode)
                    }
                }

                AdEvent.AD_CLICK -> {
                    val banner = webView.parentBanner
                    val listener = banner?.listener
                    if (banner != null && listener != null) {
                        listener.onAdClicked(banner)
                    }
                }

                else -> Unit
            }
        }

        private fun loadHtml(webView: BannerWebView, client: WebViewClient, tag: String) {
            // JavaScript and the click-reporting client are set before the load, so they apply to
            // the page being loaded.
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = client
            webView.loadDataWithBaseURL("https://sdk.example", tag, "text/html", "UTF-8", "")
        }
    }
}
