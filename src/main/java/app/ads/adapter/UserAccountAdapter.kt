/*
 * Decodes an account JSON object into an Account2 and encodes it again. It covers identity and
 * contact strings, a wallet string, a creation time, a point count and the account's gift boxes.
 * The seven scalar keys use Apollo's nullable scalar adapters, and giftBoxes is delegated element
 * by element to AccountSummaryAdapter, the same way AuthAdapter delegates to AccountDetailAdapter.
 * ProfileAccountAdapter reaches this adapter through obj().nullable() for its account key.
 */
package app.ads.adapter

import app.graphql.Account2
import app.graphql.GiftBoxOne
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("NAME_SHADOWING")
object UserAccountAdapter : Adapter<Account2> {
    /**
     * The names of the fields ("keys") processed by this instance.
     */
    val fieldNames = listOf(
        "id",
        "userName",
        "email",
        "profileImage",
        "wallet",
        "createdAt",
        "point",
        "giftBoxes",
    )

    /**
     * Collects keys into nullable locals as selectName finds them, in whatever order the JSON
     * gives. The Account2 is built only after the loop stops, so a read error returns no partially
     * filled value.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Account2 {
        var id: String? = null
        var userName: String? = null
        var email: String? = null
        var profileImage: String? = null
        var wallet: String? = null
        var createdAt: Any? = null
        var point: Int? = null
        // The outer ? means a missing or null array; the inner ? means a null entry inside it.
        var giftBoxes: List<GiftBoxOne?>? = null
        while (true) {
            // Each branch number is an index into fieldNames; for example, 7 is "giftBoxes".
            // Adding a field means appending it to that list and adding a branch with the matching
            // index.
            when (reader.selectName(fieldNames)) {
                0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> userName = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> profileImage = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> wallet = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // createdAt is kept as the decoded JSON value rather than parsed into a time type.
                5 -> createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                6 -> point = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // For [{...}, null] this yields two entries, the second null. obj() opens and
                // closes each element object around AccountSummaryAdapter.
                7 -> giftBoxes = AccountSummaryAdapter.obj().nullable().list().nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Account2(
            id = id,
            userName = userName,
            email = email,
            profileImage = profileImage,
            wallet = wallet,
            createdAt = createdAt,
            point = point,
            giftBoxes = giftBoxes,
        )
    }

    /**
     * Emits all eight keys in fieldNames order and writes JSON null for absent values, including a
     * null giftBoxes array.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Account2) {
        writer.name("id")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("userName")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.userName)
        writer.name("email")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
        writer.name("profileImage")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.profileImage)
        writer.name("wallet")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.wallet)
        writer.name("createdAt")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
        writer.name("point")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.point)
        writer.name("giftBoxes")
        AccountSummaryAdapter.obj().nullable().list().nullable()
            .toJson(writer, customScalarAdapters, value.giftBoxes)
    }
}
