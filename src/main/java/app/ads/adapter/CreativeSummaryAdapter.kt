/*
 * Reads and writes RequestAd, a five-field form of an ad, using the same pattern as the details
 * adapter. fromJson matches each name against FIELD_NAMES, fills a local variable, then builds the
 * result. toJson emits the fields in list order without opening or closing an object.
 * RequestAdsAdapter wraps it with obj() to handle each element of the requestAds list.
 */
package app.ads.adapter

import app.graphql.RequestAd
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CreativeSummaryAdapter : Adapter<RequestAd> {
    /**
     * Positions here differ from the details adapter, so branch numbers are not interchangeable
     * between the two. "creative" is 2 here but 1 there, and "format" is 1 here but 3 there.
     */
    val FIELD_NAMES = listOf(
        "id", "format", "creative", "callToAction", "destinationURL"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RequestAd {
        var id: String? = null
        var format: Int? = null
        var creative: String? = null
        var callToAction: String? = null
        var destinationURL: String? = null

        loop@ while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> {
                    id = StringAdapter.fromJson(reader, customScalarAdapters)
                }
                1 -> {
                    format = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                }
                2 -> {
                    creative = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                3 -> {
                    callToAction =
                        NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                4 -> {
                    destinationURL =
                        NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                else -> break@loop
            }
        }

        // If no "id" key was seen, id!! throws, and the exception propagates out of the enclosing
        // list read.
        return RequestAd(
            id = id!!,
            format = format,
            creative = creative,
            callToAction = callToAction,
            destinationURL = destinationURL
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RequestAd
    ) {
        // Null properties are written as JSON null, so all five keys always appear.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("format")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.format)
        writer.name("creative")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.creative)
        writer.name("callToAction")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.callToAction)
        writer.name("destinationURL")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.destinationURL)
    }
}
