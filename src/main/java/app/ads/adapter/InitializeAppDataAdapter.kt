/*
 * Reads and writes the top-level data of the initializeApp operation. Its single field is passed
 * to ProfileQueryAdapter, which builds the profile and account. Like the nested adapters, it does
 * not open the surrounding braces itself, so its caller must already have the reader inside the
 * object.
 */
package app.ads.adapter

import app.graphql.InitializeAppData
import app.graphql.InitializeApp
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object InitializeAppDataAdapter: Adapter<InitializeAppData> {
    val RESPONSE_KEYS = listOf("initializeApp")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): InitializeAppData {
        var _initializeApp: InitializeApp? = null
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                // A JSON null for initializeApp, or a missing key, leaves the field null. Any
                // index other than 0 ends the loop.
                0 -> _initializeApp = ProfileQueryAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return InitializeAppData(_initializeApp)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: InitializeAppData
    ) {
        writer.name("initializeApp")
        // The field is written with the same obj and nullable wrapping, so a null initializeApp
        // becomes a JSON null.
        ProfileQueryAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.initializeApp)
    }
}
