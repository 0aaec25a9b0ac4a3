package banner.ui

import ads.core.AdsCore
import app.graphql.AdInfo
import model.AdEvent

internal suspend fun trackClick(
    core: AdsCore,
    request: AdInfo,
    view: BannerWebView
) {
    // The request's unit id is passed as the event key and the view's unit id as the unit.
    core.sessionStore.record(AdEvent.AD_CLICK, request.unitId, view.unitId)
}
