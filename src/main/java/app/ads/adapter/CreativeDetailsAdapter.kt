/*
 * Converts an AdInfo to and from GraphQL JSON with Apollo's Adapter interface, one field at a
 * time. fromJson walks the names of the current object through selectName, keeps each recognised
 * value in a local variable, and builds AdInfo once the loop ends. toJson writes the same fourteen
 * names in list order. Neither method calls beginObject or endObject, so the caller must already
 * be positioned inside an object. Only id is read and written with a non-null adapter; every other
 * field goes through a nullable one.
 */
package app.ads.adapter

import app.graphql.AdInfo
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CreativeDetailsAdapter : Adapter<AdInfo> {
    /**
     * selectName returns a position in this list, and the when branches in fromJson depend on that
     * position. Adding or reordering a name therefore means renumbering the branches to match; for
     * example "headline" sits at position 9 and is handled by branch 9.
     */
    val FIELD_NAMES = listOf(
        "id", "creative", "action", "format", "icon", "cover",
        "advertiser", "advertiserURL", "body", "headline", "callToAction",
        "destinationURL", "accountTag", "creativeTag"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AdInfo {
        // Every local starts as null, so a key missing from the JSON leaves that AdInfo property
        // null. For id, a missing key fails instead at the !! below.
        var id: String? = null
        var creative: String? = null
        var action: Int? = null
        var format: Int? = null
        var icon: String? = null
        var cover: String? = null
        var advertiser: String? = null
        var advertiserURL: String? = null
        var body: String? = null
        var headline: String? = null
        var callToAction: String? = null
        var destinationURL: String? = null
        var accountTag: String? = null
        var creativeTag: String? = null

        // Each pass consumes one name and its value. A key that appears twice is read twice, and
        // the later value wins. Any result outside 0..13 ends the loop.
        loop@ while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> {
                    id = StringAdapter.fromJson(reader, customScalarAdapters)
                }
                1 -> {
                    creative = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                2 -> {
                    // action and format are the only integer fields. NullableIntAdapter yields
                    // null when the JSON value is null.
                    action = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                }
                3 -> {
                    format = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                }
                4 -> {
                    icon = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                5 -> {
                    cover = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                6 -> {
                    advertiser = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                7 -> {
                    advertiserURL = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                8 -> {
                    body = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                9 -> {
                    headline = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                10 -> {
                    callToAction = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                11 -> {
                    destinationURL = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                12 -> {
                    accountTag = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                13 -> {
                    creativeTag = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                else -> break@loop
            }
        }

        // id!! throws a NullPointerException when the object had no "id" key, so a response
        // without it fails here rather than producing an AdInfo.
        return AdInfo(
            id = id!!,
            creative = creative,
            action = action,
            format = format,
            icon = icon,
            cover = cover,
            advertiser = advertiser,
            advertiserURL = advertiserURL,
            body = body,
            headline = headline,
            callToAction = callToAction,
            destinationURL = destinationURL,
            accountTag = accountTag,
            creativeTag = creativeTag
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AdInfo
    ) {
        // Names are written in FIELD_NAMES order, each followed by its value. The result is a run
        // of members that the caller must enclose in an object. Null properties are written as
        // JSON null rather than left out, so all fourteen keys always appear.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("creative")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.creative)
        writer.name("action")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.action)
        writer.name("format")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.format)
        writer.name("icon")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.icon)
        writer.name("cover")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.cover)
        writer.name("advertiser")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.advertiser)
        writer.name("advertiserURL")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.advertiserURL)
        writer.name("body")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.body)
        writer.name("headline")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.headline)
        writer.name("callToAction")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.callToAction)
        writer.name("destinationURL")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.destinationURL)
        writer.name("accountTag")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.accountTag)
        writer.name("creativeTag")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.creativeTag)
    }
}
