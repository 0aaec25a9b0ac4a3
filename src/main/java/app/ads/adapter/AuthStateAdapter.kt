/*
 * Converts a JSON state object, holding auth, invalidated and a list of gift boxes, to a State and
 * back. fromJson fills three nullable holders as selectName identifies keys, and it delegates the
 * list elements to AppSessionInfoAdapter. toJson writes the three keys in order. AppProfileAdapter
 * reaches this adapter through obj(), which supplies the object's braces.
 */
package app.ads.adapter

import app.graphql.GiftBox
import app.graphql.State
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object AuthStateAdapter: Adapter<State> {
    /**
     * The index order here must match the when branches in fromJson.
     */
    val RESPONSE_KEYS = listOf("auth", "invalidated", "giftBoxes")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): State {
        var _auth: String? = null
        var _invalidated: Boolean? = null
        var _giftBoxes: List<GiftBox?>? = null
        while (true) {
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _auth = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _invalidated = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                // The chain reads from the inside out: obj(false) handles each element's braces,
                // nullable() allows null elements, list() reads the array, and the outer
                // nullable() allows the whole field to be null. So "giftBoxes":null gives null,
                // and [null,{...}] gives a two-element list whose first entry is null.
                2 -> _giftBoxes = AppSessionInfoAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing invalidated key leaves null rather than false.
        return State(_auth, _invalidated, _giftBoxes)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: State
    ) {
        writer.name("auth")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.auth)
        writer.name("invalidated")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.invalidated)
        writer.name("giftBoxes")
        // The same adapter chain writes the list, so null elements and a null list come out as
        // JSON null.
        AppSessionInfoAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.giftBoxes)
    }
}
