/*
 * Parses and writes the data object of the GetRemoteConfig query, handing the nested config object
 * to RemoteConfigAdapter. obj().nullable() wraps that adapter, so a JSON null gives a null
 * getRemoteConfig.
 */
package app.ads.adapter

import app.graphql.GetRemoteConfig
import app.graphql.GetRemoteConfigQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Wraps the single getRemoteConfig field of the response data.
 */
object GetRemoteConfigDataAdapter : Adapter<GetRemoteConfigQuery.Data> {
    val fieldNames: List<String> = listOf(
        "getRemoteConfig",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRemoteConfigQuery.Data {
        // Stays null when the response carries no getRemoteConfig field.
        var getRemoteConfig: GetRemoteConfig? = null
        while (true) {
            // The index is the position in fieldNames; any other result ends the loop.
            when (reader.selectName(fieldNames)) {
                0 -> getRemoteConfig = RemoteConfigAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetRemoteConfigQuery.Data(
            getRemoteConfig = getRemoteConfig,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRemoteConfigQuery.Data) {
        // The name is always written; a null config is written as a JSON null.
        writer.name("getRemoteConfig")
        RemoteConfigAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.getRemoteConfig)
    }
}
