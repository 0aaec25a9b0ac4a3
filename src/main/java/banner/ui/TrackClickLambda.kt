/*
 * Records an AD_CLICK session event for an ad's id under the view's unit; the class wraps that
 * suspend call as a suspend function object.
 */
package banner.ui

import ads.core.AdropCore
import app.graphql.AdInfo
import model.AdEvent

internal suspend fun trackClick(
    core: AdropCore,
    request: AdInfo,
    view: BannerWebView
) {
    core.sessionStore.record(AdEvent.AD_CLICK, request.id, view.unitId)
}

/**
 * Task form of [trackClick] for the Java click callback.
 */
internal class TrackClickLambda(
    private val core: AdropCore,
    private val request: AdInfo,
    private val view: BannerWebView
) : suspend () -> Unit {
    override suspend fun invoke() = trackClick(core, request, view)
}
