/*
 * Turns a profile JSON object into a Profile2 and writes it back, covering an app token, its
 * expiry, a nested state object, a connected string and a creation time. The nested state goes
 * through AuthAdapter, which itself decodes the gift-box list, so reading one profile can walk
 * three object levels deep. The key loop in fromJson and the fixed key sequence in toJson both
 * follow the order of fieldNames.
 */
package app.ads.adapter

import app.graphql.Profile2
import app.graphql.State2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("NAME_SHADOWING")
object ProfileAdapter : Adapter<Profile2> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames = listOf(
        "appToken",
        "appTokenExpire",
        "state",
        "connected",
        "createdAt",
    )

    /**
     * Like the other adapters here, this reads only the fields inside an object that obj() has
     * already opened. The ProfileAccountAdapter call site provides that wrapper.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Profile2 {
        var appToken: String? = null
        var appTokenExpire: Any? = null
        var state: State2? = null
        var connected: String? = null
        var createdAt: Any? = null
        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> appToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // appTokenExpire and createdAt are kept as decoded JSON values through
                // NullableAnyAdapter, so no date or number conversion happens here.
                1 -> appTokenExpire = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                // state is decoded only when present. If the key is missing, the Profile2 gets
                // null and AuthAdapter is never invoked.
                2 -> state = AuthAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                3 -> connected = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Profile2(
            appToken = appToken,
            appTokenExpire = appTokenExpire,
            state = state,
            connected = connected,
            createdAt = createdAt,
        )
    }

    /**
     * All five keys are written even when null. state is written through the same obj().nullable()
     * chain used for reading.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Profile2) {
        writer.name("appToken")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.appToken)
        writer.name("appTokenExpire")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.appTokenExpire)
        writer.name("state")
        AuthAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.state)
        writer.name("connected")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.connected)
        writer.name("createdAt")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
    }
}
