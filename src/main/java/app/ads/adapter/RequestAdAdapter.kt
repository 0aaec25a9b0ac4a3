/*
 * Maps the object with a single requestAd key to an AdResponse and back. The nested value is
 * passed to CreativeDetailsAdapter through obj() and nullable(). The structure mirrors
 * OptInWalletTriggerAdapter: one key, one nested adapter.
 */
package app.ads.adapter

import app.graphql.AdInfo
import app.graphql.AdResponse
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("NAME_SHADOWING")
object RequestAdAdapter : Adapter<AdResponse> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames: List<String> = listOf(
        "requestAd",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AdResponse {
        var requestAd: AdInfo? = null
        while (true) {
            when (reader.selectName(fieldNames)) {
                // If requestAd is null or absent, the AdResponse holds null and
                // CreativeDetailsAdapter is not called.
                0 -> requestAd = CreativeDetailsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return AdResponse(
            requestAd = requestAd,
        )
    }

    /**
     * requestAd is always emitted, as JSON null when there is no AdInfo.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AdResponse) {
        writer.name("requestAd")
        CreativeDetailsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.requestAd)
    }
}
