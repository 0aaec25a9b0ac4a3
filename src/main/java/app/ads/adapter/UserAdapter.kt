/*
 * Maps an account JSON object, with seven scalar fields and a list of gift boxes, to an Account
 * and back. fromJson keeps one nullable holder per key, assigns whichever key selectName reports
 * next, and builds the Account after the loop. Each gift box element is handed to
 * AppSessionAdapter. toJson writes the eight keys in RESPONSE_KEYS order. The object's own braces
 * come from the obj() wrapper that ProfileQueryAdapter applies.
 */
package app.ads.adapter

import app.graphql.Account
import app.graphql.GiftBox1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object UserAdapter: Adapter<Account> {
    /**
     * Each key's position is its branch number in fromJson. Adding a field means adding a key, a
     * branch, a holder, a constructor argument and a toJson entry together.
     */
    val RESPONSE_KEYS = listOf("id", "userName", "email", "profileImage", "wallet", "createdAt", "point", "giftBoxes")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): Account {
        // All holders start null, so an account object that lacks, for example, email still
        // builds, with email null.
        var _id: String? = null
        var _userName : String? = null
        var _email: String? = null
        var _profileImage: String? = null
        var _wallet: String? = null
        // createdAt is an untyped Any, kept in whatever JSON form arrives.
        var _createdAt: Any? = null
        var _point: Int? = null
        var _giftBoxes: List<GiftBox1?>? = null
        while (true) {
            // An input {"point":3,"userName":"u","giftBoxes":[]} returns 6, 1 and 7, giving point
            // 3, userName "u" and an empty list, with the rest null. Any result outside 0 to 7
            // ends the loop.
            when(reader.selectName(RESPONSE_KEYS)) {
                0 -> _id = NullableStringAdapter.fromJson(reader,
                    customScalarAdapters)
                1 -> _userName = NullableStringAdapter.fromJson(reader,
                    customScalarAdapters)
                2 -> _email = NullableStringAdapter.fromJson(reader,
                    customScalarAdapters)
                3 -> _profileImage = NullableStringAdapter.fromJson(reader,
                    customScalarAdapters)
                4 -> _wallet = NullableStringAdapter.fromJson(reader,
                    customScalarAdapters)
                5 -> _createdAt = NullableAnyAdapter.fromJson(reader,
                    customScalarAdapters)
                6 -> _point = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // From the inside out: obj(false) reads each element's braces, nullable() allows
                // null elements, list() reads the array, and the outer nullable() lets the whole
                // field be null. The elements are GiftBox1, unlike AuthStateAdapter's GiftBox
                // list.
                7 -> _giftBoxes = AppSessionAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The arguments are positional, and five String? parameters come first, so a shifted order
        // would still compile.
        return Account(_id, _userName, _email, _profileImage, _wallet, _createdAt, _point,
            _giftBoxes)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Account
    ) {
        // Fields are written in list order with explicit nulls.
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
        // The same adapter chain as in fromJson writes the list, so a null list or a null element
        // becomes JSON null.
        AppSessionAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.giftBoxes)
    }
}
