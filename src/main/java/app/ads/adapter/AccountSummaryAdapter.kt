/*
 * Maps one JSON object with the same eight gift-box keys as AccountDetailAdapter to and from a
 * GiftBoxOne value. fromJson fills a nullable local for each key as keys arrive and constructs the
 * result after the key loop ends. toJson emits each key followed by its value. UserAccountAdapter
 * reaches this adapter through obj(), nullable() and list() to handle an account's giftBoxes
 * array, and the obj() layer begins and ends each JSON object around these calls.
 */
package app.ads.adapter

import app.graphql.GiftBoxOne
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING")
object AccountSummaryAdapter : Adapter<GiftBoxOne> {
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
     * Keys may arrive in any order. Each key is decoded only when selectName matches it, and a
     * repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GiftBoxOne {
        var id: String? = null
        var openedAt: Any? = null
        var createdAt: Any? = null
        var point: Int? = null
        var appId: String? = null
        var auid: String? = null
        var accountId: String? = null
        var canOpenTimestamp: Any? = null
        while (true) {
            // The numbers are positions in fieldNames; for example, "point" at position 3 is read
            // as an Int. Changing the list order without changing these branches misroutes values.
            when (reader.selectName(fieldNames)) {
                0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> openedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                // A JSON null here gives a null point rather than zero.
                3 -> point = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> appId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> auid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> accountId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Any index outside the covered branches stops the loop, so this is where reading
                // the object's keys ends.
                7 -> canOpenTimestamp = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Properties missing from the JSON remain null in the built value.
        return GiftBoxOne(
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
     * Null properties are written as explicit JSON nulls rather than omitted, so the output always
     * carries all eight keys in fieldNames order.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GiftBoxOne) {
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
