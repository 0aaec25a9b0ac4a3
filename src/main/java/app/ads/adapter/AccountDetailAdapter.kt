/*
 * Converts between one JSON object of gift-box fields and a GiftBox2 value, in both directions,
 * through Apollo's Adapter interface. fromJson reads keys in any order into local nullable slots
 * and builds the value once the key loop stops. toJson writes all eight keys back in the fixed
 * order of fieldNames. Neither method opens or closes the object itself, so callers reach this
 * adapter through obj(), as AuthAdapter does for each entry of its giftBoxes list.
 */
package app.ads.adapter

import app.graphql.GiftBox2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING")
object AccountDetailAdapter : Adapter<GiftBox2> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames = listOf(
        "id",
        "openedAt",
        "createdAt",
        "point",
        "appId",
        "auid",
        "accountId",
        "canOpenTimestamp",
    )

    /**
     * Must be called with the reader already inside the object; the obj() wrapper performs the
     * beginObject and endObject around this call.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GiftBox2 {
        // Every slot starts null, so a key absent from the JSON leaves that property null in the
        // result rather than failing the read.
        var id: String? = null
        var openedAt: Any? = null
        var createdAt: Any? = null
        var point: Int? = null
        var appId: String? = null
        var auid: String? = null
        var accountId: String? = null
        var canOpenTimestamp: Any? = null
        while (true) {
            // selectName returns the key's position in fieldNames, so the branch numbers must stay
            // in step with that list. Inserting a name at the front would shift every index and
            // put values into the wrong properties. A key seen twice keeps its last value.
            when (reader.selectName(fieldNames)) {
                0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // NullableAnyAdapter keeps the decoded JSON value as is, so openedAt, createdAt
                // and canOpenTimestamp carry whatever shape the server sent; no time parsing
                // happens here.
                1 -> openedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                3 -> point = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> appId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> auid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> accountId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                7 -> canOpenTimestamp = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GiftBox2(
            id = id,
            openedAt = openedAt,
            createdAt = createdAt,
            point = point,
            appId = appId,
            auid = auid,
            accountId = accountId,
            canOpenTimestamp = canOpenTimestamp,
        )
    }

    /**
     * Writes every key, including those whose value is null, so the output always has all eight
     * names in fieldNames order. Like fromJson, it expects the surrounding object to be opened by
     * the caller or by obj().
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GiftBox2) {
        writer.name("id")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("openedAt")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.openedAt)
        writer.name("createdAt")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
        writer.name("point")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.point)
        writer.name("appId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.appId)
        writer.name("auid")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.auid)
        writer.name("accountId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.accountId)
        writer.name("canOpenTimestamp")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.canOpenTimestamp)
    }
}
