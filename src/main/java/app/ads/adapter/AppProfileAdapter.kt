/*
 * Converts between a JSON object and a Profile, reading its five fields in any order and writing
 * them back in a fixed order. fromJson fills local nullable holders as selectName reports which
 * key the reader has reached, then builds the Profile after the loop. The nested state object is
 * handed to AuthStateAdapter. Neither method opens or closes the enclosing object itself, so
 * callers reach this adapter through obj(), as ProfileQueryAdapter does.
 */
package app.ads.adapter

import app.graphql.Profile
import app.graphql.State
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object AppProfileAdapter: Adapter<Profile> {
    /**
     * Each key's position in this list is the number matched in fromJson's when branches.
     * Reordering the list without renumbering the branches puts values into the wrong fields.
     */
    val RESPONSE_KEYS = listOf("appToken", "appTokenExpire", "state", "connected", "createdAt")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): Profile {
        // Every holder starts null, so a key absent from the input gives a null property. A
        // repeated key overwrites the earlier value.
        var _appToken: String? = null
        var _appTokenExpire: Any? = null
        var _state: State? = null
        var _connected: String? = null
        var _createdAt: Any? = null
        while (true) {
            // Any result other than 0 to 4 falls to else and ends the loop. For example,
            // {"connected":"x","appToken":"t"} yields 3 and then 0, leaving the other three
            // properties null.
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _appToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _appTokenExpire = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                // obj(false) reads the nested braces directly without buffering. nullable() turns
                // a JSON null into a null State without calling AuthStateAdapter.
                2 -> _state = AuthStateAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                3 -> _connected = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> _createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Profile(_appToken, _appTokenExpire, _state, _connected, _createdAt)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Profile
    ) {
        // All five names are written even when a value is null, because the nullable adapters emit
        // a JSON null rather than skipping the field.
        writer.name("appToken")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.appToken)
        writer.name("appTokenExpire")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.appTokenExpire)
        writer.name("state")
        AuthStateAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.state)
        writer.name("connected")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.connected)
        writer.name("createdAt")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
    }
}
