/*
 * Converts a remote configuration between its JSON object and GetRemoteConfig. fromJson reads
 * fields in any order, matching each name against fieldNames by index and keeping it in a local,
 * then builds the model once the reader yields a name outside the list. toJson writes the four
 * fields back in a fixed order.
 */
package app.ads.adapter

import app.graphql.GetRemoteConfig
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes GetRemoteConfig; displayTag, displayTagMacro and active are required.
 */
object RemoteConfigAdapter : Adapter<GetRemoteConfig> {
    /**
     * The list order sets the indexes that fromJson branches on, 0 for displayTag through 3 for
     * resAt, so reordering the list without changing the branches would mix the fields up.
     */
    val fieldNames = listOf(
        "displayTag",
        "displayTagMacro",
        "active",
        "resAt",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRemoteConfig {
        var displayTag: String? = null
        var displayTagMacro: String? = null
        var active: Boolean? = null
        var resAt: Any? = null
        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> displayTag = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> displayTagMacro = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> active = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // resAt goes through the nullable untyped adapter, so any JSON value, including
                // null, is accepted.
                3 -> resAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing displayTag, displayTagMacro or active fails here with a NullPointerException,
        // while resAt may stay null.
        return GetRemoteConfig(
            displayTag = displayTag!!,
            displayTagMacro = displayTagMacro!!,
            active = active!!,
            resAt = resAt,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRemoteConfig) {
        writer.name("displayTag")
        StringAdapter.toJson(writer, customScalarAdapters, value.displayTag)
        writer.name("displayTagMacro")
        StringAdapter.toJson(writer, customScalarAdapters, value.displayTagMacro)
        writer.name("active")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.active)
        writer.name("resAt")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.resAt)
    }
}
