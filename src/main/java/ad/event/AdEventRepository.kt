package ad.event

import ad.util.LazyRegistry
import ads.core.AdropCore
import ads.data.EventResult
import ads.data.GraphqlClient
import app.ads.input.AdRequest
import app.ads.input.InvokeInput
import app.graphql.AdQuery
import app.graphql.AdResponse
import app.graphql.InvokeMutation
import com.apollographql.apollo3.api.Optional
import model.AdEvent
import org.json.JSONObject
import java.util.TimeZone

/**
 * Sends events and ad requests to the ad server; the client is built on first use, after
 * initialize has set the application.
 */
class AdEventRepository {
    /**
     * apiUrl is read on first use, so touching this before initialize sets the application throws.
     */
    val graphqlClient: GraphqlClient by lazy { GraphqlClient(AdropCore.getInstance().adRepository.apiUrl) }

    /**
     * Sends one key/value pair through the Invoke mutation; true when the server answered without
     * error.
     */
    suspend fun send(key: String, value: String): Boolean {
        // The timestamp is the device clock in milliseconds at the moment the input is built.
        val input = InvokeInput(
            AdropCore.getInstance().adRepository.uid,
            key,
            Optional.present(value),
            System.currentTimeMillis()
        )
        val result = graphqlClient.execute(graphqlClient.apolloClient.mutation(InvokeMutation(Optional.present(input))))
        return result.error == null
    }

    /**
     * Reports an ad event (AD_TRY, AD_IMPR, AD_CLICK) for an ad and unit; true when accepted.
     */
    suspend fun record(event: AdEvent, txId: String, unitId: String): Boolean {
        // The value is a JSON object such as {"txId":"t1","unitId":"u1"}, sent with the event's
        // name as its key.
        val value = JSONObject().put("txId", txId).put("unitId", unitId).toString()
        return send(event.name, value)
    }

    /**
     * Requests one ad for the unit.
     */
    suspend fun getAd(unitId: String): EventResult<AdResponse> {
        return graphqlClient.execute(graphqlClient.apolloClient.query(AdQuery(buildInput(unitId))))
    }

    companion object {
        /**
         * The ad request for a unit: the uid and this device's model, OS, app version and locale.
         */
        @JvmStatic
        fun buildInput(unitId: String): AdRequest {
            // Ad size, location and orientation are sent absent. The lazy device values are cast
            // to String, so a value of any other type throws.
            return AdRequest(
                userId = AdropCore.getInstance().adRepository.uid,
                adUnit = Optional.present(unitId),
                platform = Optional.present("android"),
                locale = Optional.present(LazyRegistry.getLocale().toLanguageTag()),
                timeZone = Optional.present(TimeZone.getDefault().id),
                deviceModel = Optional.present(LazyRegistry.deviceModelLazy.value as String),
                osVersion = Optional.present(LazyRegistry.osVersionLazy.value as String),
                appVersion = Optional.present(LazyRegistry.appVersionLazy.value as String),
                adSize = Optional.Absent,
                location = Optional.Absent,
                portrait = Optional.Absent,
                requestedAt = Optional.present(System.currentTimeMillis())
            )
        }
    }
}
