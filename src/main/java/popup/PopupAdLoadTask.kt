/*
 * Loads a popup ad's creatives as a suspend task. It checks the hide-for-today rule, runs the ads
 * query for the unit and keeps only popup-format ads. On the main executor it then stores the
 * creatives in the PopupAdImpl, clears isLoading and reports success or failure.
 */
package popup

import ad.event.AdEventRepository
import ads.core.AdropCore
import app.graphql.RequestAdsQuery
import io.adrop.ads.model.AdropErrorCode
import model.AdEvent
import model.AdType

/**
 * Requests the unit's ads and keeps those of a popup format as creatives; a unit hidden for
 * today is not requested.
 */
internal class PopupAdLoadTask(private val core: AdropCore, private val impl: PopupAdImpl) : suspend () -> Unit {
    override suspend fun invoke() {
        if (!core.adRepository.canShowPopup(impl.unitId)) {
            core.mainExecutor.execute {
                impl.isLoading = false
                impl.fail(AdEvent.INVALID, AdropErrorCode.ERROR_CODE_AD_HIDE_FOR_TODAY)
            }
            return
        }
        val client = core.sessionStore.graphqlClient
        val result = client.execute(client.apolloClient.query(RequestAdsQuery(AdEventRepository.buildInput(impl.unitId))))
        val popupTypes = listOf(AdType.POPUP_BOTTOM, AdType.POPUP_CENTER)
        // An ad is kept only when its format equals the ordinal of POPUP_BOTTOM or POPUP_CENTER,
        // so a null or other format drops it.
        val creatives = result.response?.data?.requestAds.orEmpty().filterNotNull().mapNotNull { ad ->
            val type = popupTypes.firstOrNull { it.ordinal == ad.format } ?: return@mapNotNull null
            AdCreative(ad.id, type, ad.creative, ad.destinationURL)
        }
        core.mainExecutor.execute {
            impl.creatives = ArrayList(creatives)
            impl.isLoading = false
            if (creatives.isNotEmpty()) {
                impl.postEvent(AdEvent.VALID)
            } else {
                // With no creatives, the query's error is reported, or ERROR_CODE_AD_NO_FILL when
                // the query gave none.
                impl.fail(AdEvent.INVALID, result.error ?: AdropErrorCode.ERROR_CODE_AD_NO_FILL)
            }
        }
    }
}
