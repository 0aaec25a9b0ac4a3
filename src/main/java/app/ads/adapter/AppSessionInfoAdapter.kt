/*
 * Maps a JSON object with eight scalar fields to a GiftBox and back; AuthStateAdapter applies it
 * to each element of a state's giftBoxes list. fromJson walks the object with selectName, stores
 * each recognised value in a nullable holder, and constructs the GiftBox once the loop ends.
 * toJson emits the eight keys in RESPONSE_KEYS order. The object's braces come from the caller's
 * obj() wrapper. The keys and code match AppSessionAdapter and differ only in the produced type,
 * so a field change usually has to be made in both.
 */
package app.ads.adapter

import app.graphql.GiftBox
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AppSessionInfoAdapter: Adapter<GiftBox> {
    /**
     * Positions in this list fix the numbers in the when branches below; keep the two in step.
     */
    val RESPONSE_KEYS = listOf("id", "openedAt", "createdAt", "point", "appId", "auid", "accountId", "canOpenTimestamp")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GiftBox {
        // Holders default to null, which is what a missing key produces in the built GiftBox.
        var _id: String? = null
        var _openedAt : Any? = null
        var _createdAt: Any? = null
        var _point: Int? = null
        var _appId: String? = null
        var _auid: String? = null
        var _accountId: String? = null
        var _canOpenTimestamp: Any? = null
        while (true) {
            // An input such as {"point":5,"id":"a"} returns 3 and then 0, giving point 5 and id
            // "a" with the rest null. Any result outside 0 to 7 breaks out of the loop.
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _openedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> _createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                // point is the only numeric field read as Int; the three timestamp-like fields
                // stay untyped Any values.
                3 -> _point = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> _appId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> _auid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> _accountId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                7 -> _canOpenTimestamp = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Constructor arguments are positional, so id, appId, auid and accountId, all String?,
        // would swap silently if this order drifted from the constructor's.
        return GiftBox(_id, _openedAt, _createdAt, _point, _appId, _auid, _accountId, _canOpenTimestamp)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GiftBox
    ) {
        // toJson writes the fields in list order with explicit nulls, so its output always names
        // all eight keys.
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
