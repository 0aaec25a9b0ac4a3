/*
 * Maps the initializeApp result object, which holds a profile and an account, to InitializeApp and
 * back. Each field is a nested object with its own adapter, AppProfileAdapter or UserAdapter. Each
 * is wrapped in obj() for its braces and in nullable() for JSON null. InitializeAppDataAdapter
 * reaches this adapter the same way.
 */
package app.ads.adapter

import app.graphql.Account
import app.graphql.InitializeApp
import app.graphql.Profile
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object ProfileQueryAdapter : Adapter<InitializeApp> {
    /**
     * profile is index 0 and account is index 1, matching the when branches below.
     */
    val RESPONSE_KEYS = listOf("profile", "account")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): InitializeApp {

        var _profile: Profile? = null
        var _account: Account? = null

        while (true) {
            // The keys may come in either order; a missing one leaves its field null.
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _profile = AppProfileAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                1 -> _account = UserAdapter.obj(false).nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return InitializeApp(_profile, _account)

    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: InitializeApp
    ) {
        // Both fields are always written, with null ones written as JSON null.
        writer.name("profile")
        AppProfileAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.profile)
        writer.name("account")
        UserAdapter.obj(false).nullable()
            .toJson(writer, customScalarAdapters, value.account)
    }
}
