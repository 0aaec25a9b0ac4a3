/*
 * Maps a JSON object with eight scalar fields to a GiftBox1 and back. UserAdapter uses it for each
 * element of an account's giftBoxes list. fromJson keeps one nullable holder per key, lets
 * selectName say which key the reader has reached, and builds the result after the loop; toJson
 * writes the same eight keys in the order of RESPONSE_KEYS. The enclosing braces are opened and
 * closed by the obj() wrapper at the call site, not here. Its keys and logic match
 * AppSessionInfoAdapter, which produces GiftBox instead.
 */
package app.ads.adapter

import app.graphql.GiftBox1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AppSessionAdapter: Adapter<GiftBox1> {
    /**
     * A key's index in this list equals its branch number in fromJson. A key added here therefore
     * needs a matching branch, holder, constructor argument and toJson entry.
     */
    val RESPONSE_KEYS = listOf("id", "openedAt", "createdAt", "point", "appId", "auid", "accountId", "canOpenTimestamp")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GiftBox1 {
        var _id: String? = null
        // openedAt, createdAt and canOpenTimestamp go through NullableAnyAdapter, so they keep
        // whatever JSON form arrives, such as a string or a number, with no date conversion.
        var _openedAt : Any? = null
        var _createdAt: Any? = null
        var _point: Int? = null
        var _appId: String? = null
        var _auid: String? = null
        var _accountId: String? = null
        var _canOpenTimestamp: Any? = null
        // Fields may arrive in any order. The loop stops at the first result outside 0 to 7, and
        // keys that never appear leave their holder null.
        while (true) {
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _openedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> _createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                // point is the only field read as a Kotlin Int; a JSON null gives null.
                3 -> _point = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> _appId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> _auid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> _accountId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                7 -> _canOpenTimestamp = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Arguments are positional and follow the RESPONSE_KEYS order. Changing either order on
        // its own would silently swap same-typed fields such as appId and auid.
        return GiftBox1(_id, _openedAt, _createdAt, _point, _appId, _auid, _accountId, _canOpenTimestamp)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GiftBox1
    ) {
        // Null values are still written as explicit JSON nulls, so the output always carries all
        // eight names.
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
