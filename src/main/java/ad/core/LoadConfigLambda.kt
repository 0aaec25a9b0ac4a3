/*
 * Runs the InitializeApp mutation through the session store's GraphQL client, then converts its
 * generated Profile and Account types into the SDK's model types before storing them. Missing
 * strings become empty, missing numbers 0 and a missing invalidated flag false. Timestamps pass
 * through toLong, and null gift-box entries are dropped.
 */
package ad.core

import ads.core.AdropCore
import app.ads.input.InitializeAppInput
import app.graphql.InitializeAppMutation
import com.apollographql.apollo3.api.Optional
import model.Account
import model.GiftBox
import model.Profile
import model.ProfileState

/**
 * Runs InitializeApp for this uid, stores the profile and account in [config] and then calls
 * [onLoaded], also when the request failed.
 */
internal class LoadConfigLambda(
    private val core: AdropCore,
    private val config: AdConfig,
    private val onLoaded: (() -> Unit)?
) : suspend () -> Unit {
    override suspend fun invoke() {
        val client = core.sessionStore.graphqlClient
        val mutation = InitializeAppMutation(Optional.present(InitializeAppInput(config.uid)))
        val result = client.execute(client.apolloClient.mutation(mutation))
        // On error the profile and account keep their earlier values; a successful answer without
        // initializeApp sets both to null.
        if (result.error == null) {
            val app = result.response?.data?.initializeApp
            config.profile = app?.profile?.let { toProfile(it) }
            config.account = app?.account?.let { toAccount(it) }
        }
        // Runs after both assignments, so onLoaded sees the new values.
        onLoaded?.invoke()
    }

    private fun toProfile(profile: app.graphql.Profile): Profile = Profile(
        appToken = profile.appToken ?: "",
        appTokenExpire = toLong(profile.appTokenExpire),
        state = ProfileState(
            auth = profile.state?.auth ?: "",
            invalidated = profile.state?.invalidated ?: false,
            gifts = ArrayList(profile.state?.giftBoxes.orEmpty().filterNotNull().map {
                // openedAt stays null when absent instead of becoming 0, so an unopened box stays
                // distinct. toLong(42) and toLong("42") give 42, toLong(3.9) gives 3, and
                // toLong("abc") gives 0.
                GiftBox(it.id ?: "", toLong(it.createdAt), it.openedAt?.let(::toLong), it.point ?: 0,
                    it.accountId ?: "", toLong(it.canOpenTimestamp))
            })
        ),
        connected = profile.connected,
        createdAt = toLong(profile.createdAt)
    )

    private fun toAccount(account: app.graphql.Account): Account = Account(
        id = account.id ?: "",
        userName = account.userName ?: "",
        email = account.email ?: "",
        profileImage = account.profileImage ?: "",
        wallet = account.wallet ?: "",
        createdAt = toLong(account.createdAt),
        point = account.point ?: 0,
        giftBoxes = ArrayList(account.giftBoxes.orEmpty().filterNotNull().map {
            // Gift boxes map here exactly as in the profile's state.
            GiftBox(it.id ?: "", toLong(it.createdAt), it.openedAt?.let(::toLong), it.point ?: 0,
                it.accountId ?: "", toLong(it.canOpenTimestamp))
        })
    )

    /** Timestamps arrive as untyped scalars: numbers, or numeric strings. */
    private fun toLong(value: Any?): Long = (value as? Number)?.toLong() ?: value?.toString()?.toLongOrNull() ?: 0L
}
