package app.ads.adapter

import app.graphql.GiftBox
import app.graphql.State
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for State, which holds auth, the invalidated flag, and a list of GiftBox.
 */
object AuthStateAdapter: Adapter<State> {
    /**
     * The index of each key here must match its branch below.
     */
    val RESPONSE_KEYS = listOf("auth", "invalidated", "giftBoxes")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): State {
        var _auth: String? = null
        var _invalidated: Boolean? = null
        var _giftBoxes: List<GiftBox?>? = null
        // A missing key leaves its field null. Reading ends at the first unlisted key.
        while (true) {
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _auth = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _invalidated = Adapters.NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                // The list and each entry may both be null. Entries are GiftBox values from
                // AppSessionInfoAdapter, not GiftBox1.
                2 -> _giftBoxes = Adapters._nullable(Adapters._list(Adapters._nullable(Adapters._obj(AppSessionInfoAdapter, false)))).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return State(_auth, _invalidated, _giftBoxes)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: State
    ) {
        // All three keys are always written, including null ones.
        writer.name("auth")
        Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.auth)
        writer.name("invalidated")
        Adapters.NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.invalidated)
        writer.name("giftBoxes")
        Adapters._nullable(Adapters._list(Adapters._nullable(Adapters._obj(AppSessionInfoAdapter, false)))).toJson(writer, customScalarAdapters, value.giftBoxes)
    }
}
