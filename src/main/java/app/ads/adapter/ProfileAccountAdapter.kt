/*
 * Converts the object with profile and account keys into an OptInWalletTrigger and back. Each key
 * holds a nested object handled by its own adapter: ProfileAdapter for profile and
 * UserAccountAdapter for account. Both are wrapped in obj(), so each adapter sees only the inside
 * of its object, and in nullable(), so a JSON null is allowed.
 */
package app.ads.adapter

import app.graphql.Account2
import app.graphql.OptInWalletTrigger
import app.graphql.Profile2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("NAME_SHADOWING")
object ProfileAccountAdapter : Adapter<OptInWalletTrigger> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames: List<String> = listOf(
        "profile",
        "account",
    )

    /**
     * Either key may be missing or null, and the result then holds null for it.
     * OptInWalletTriggerAdapter wraps this adapter in obj(), which opens the enclosing object
     * before this runs.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OptInWalletTrigger {
        var profile: Profile2? = null
        var account: Account2? = null
        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> profile = ProfileAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                1 -> account = UserAccountAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return OptInWalletTrigger(
            profile = profile,
            account = account,
        )
    }

    /**
     * Writes profile before account, regardless of the order in which they were read.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OptInWalletTrigger) {
        writer.name("profile")
        ProfileAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.profile)
        writer.name("account")
        UserAccountAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.account)
    }
}
