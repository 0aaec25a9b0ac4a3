/*
 * Decodes and encodes an object whose single key, optInWalletTrigger, holds an OptInWalletTrigger
 * built by ProfileAccountAdapter. That nested adapter delegates to ProfileAdapter and
 * UserAccountAdapter. This adapter is therefore the entry point of two chains: profile to state to
 * gift boxes, and account to gift boxes.
 */
package app.ads.adapter

import app.graphql.OptInWalletData
import app.graphql.OptInWalletTrigger
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("NAME_SHADOWING")
object OptInWalletTriggerAdapter : Adapter<OptInWalletData> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames: List<String> = listOf(
        "optInWalletTrigger",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OptInWalletData {
        var optInWalletTrigger: OptInWalletTrigger? = null
        while (true) {
            when (reader.selectName(fieldNames)) {
                // A null value or a missing key leaves optInWalletTrigger null, and
                // ProfileAccountAdapter is then never called.
                0 -> optInWalletTrigger = ProfileAccountAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return OptInWalletData(
            optInWalletTrigger = optInWalletTrigger,
        )
    }

    /**
     * Always writes the key, as JSON null when the trigger is null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OptInWalletData) {
        writer.name("optInWalletTrigger")
        ProfileAccountAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.optInWalletTrigger)
    }
}
