package ads

import ads.core.AdropCore
import app.graphql.AdQuery
import model.AdEvent
import ad.event.AdEventRepository
import ads.web.AdLoader

/**
 * Represents a lambda for loading ad using ad information and a [AdropCore] instance.
 */
class AdLoadLambda(private val core: AdropCore, private val loader: NativeAdLoader): suspend () -> Unit {

    override suspend fun invoke() {
        val eventRepository = core.sessionStore
        val unitId = getUnitId(loader)
        val client = eventRepository.graphqlClient
        // The unit id becomes the query input; transport errors arrive in result.error, not as
        // exceptions.
        val result = client.execute(client.apolloClient.query(AdQuery(AdEventRepository.buildInput(unitId))))
        val adRef = result.response?.data?.requestAd
        // A missing key becomes empty, which the validation callback treats as invalid.
        val key = adRef?.id ?: ""
        val fetchError = result.error

        if (fetchError == null && adRef?.creative != null) {
            // The ad loads on the main executor because it drives web view work.
            core.mainExecutor.execute {
                AdLoader.load(key, loader, adRef.creative, AdValidationCallback(loader, adRef))
            }
            // Loading stays true here; the validation callback clears it once loading finishes.
            return
        }
        // Reached on a fetch error or missing url; the error may be null.
        loader.dispatch(AdEvent.INVALID, fetchError)
        loader.loading = false
    }

}
