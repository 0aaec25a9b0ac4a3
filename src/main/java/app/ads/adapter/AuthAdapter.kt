/*
 * Reads and writes a JSON object as a State2 value holding an auth string, an invalidated flag and
 * a list of gift boxes. Scalar keys go through Apollo's nullable scalar adapters. giftBoxes is
 * handed to AccountDetailAdapter, wrapped so it handles one element at a time. ProfileAdapter in
 * turn reaches this adapter for its state key through obj().nullable().
 */
package app.ads.adapter

import app.graphql.GiftBox2
import app.graphql.State2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("NAME_SHADOWING")
object AuthAdapter : Adapter<State2> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames = listOf(
        "auth",
        "invalidated",
        "giftBoxes",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): State2 {
        var auth: String? = null
        var invalidated: Boolean? = null
        var giftBoxes: List<GiftBox2?>? = null
        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> auth = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> invalidated = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                // Wrapping order matters. obj() opens each element object, the inner nullable()
                // accepts null entries, list() reads the array and the outer nullable() accepts a
                // null array. So [null, {"id":"a"}] gives a two-item list whose first item is
                // null.
                2 -> giftBoxes = AccountDetailAdapter.obj().nullable().list().nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return State2(
            auth = auth,
            invalidated = invalidated,
            giftBoxes = giftBoxes,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: State2) {
        writer.name("auth")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.auth)
        writer.name("invalidated")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.invalidated)
        // The same wrapper chain is rebuilt for writing, so a null list is written as null and
        // null entries become null array items.
        writer.name("giftBoxes")
        AccountDetailAdapter.obj().nullable().list().nullable()
            .toJson(writer, customScalarAdapters, value.giftBoxes)
    }
}
