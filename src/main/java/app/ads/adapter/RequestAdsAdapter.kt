/*
 * Parses and writes the requestAds response data, handing each list element to
 * CreativeSummaryAdapter through Apollo's composable adapter chain. A missing requestAds key
 * leaves the field null.
 */
package app.ads.adapter

import app.graphql.RequestAd
import app.graphql.RequestAdsData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object RequestAdsAdapter: Adapter<RequestAdsData> {
    val REQUEST_NAMES = listOf("requestAds")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RequestAdsData {

        var requestAds: List<RequestAd?>? = null

        while (true) {
            when (reader.selectName(REQUEST_NAMES)) {
                // The chain reads outward. obj(false) wraps each element in begin and end object
                // calls without buffering, nullable() lets an element be JSON null, list() reads a
                // JSON array, and the last nullable() lets the whole field be null. For example,
                // [null, {"id":"a"}] gives a two-item list: a null and one RequestAd.
                0 -> requestAds = CreativeSummaryAdapter
                    .obj(false)
                    .nullable()
                    .list()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        return RequestAdsData(
            requestAds = requestAds
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RequestAdsData
    ) {
        writer.name("requestAds")
        CreativeSummaryAdapter
            .obj(false)
            .nullable()
            .list()
            .nullable()
            .toJson(writer, customScalarAdapters, value.requestAds)
    }
}
