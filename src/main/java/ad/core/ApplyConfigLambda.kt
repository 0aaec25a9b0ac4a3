package ad.core

import ads.core.AdropCore
import app.ads.input.RemoteConfigInput
import app.graphql.GetRemoteConfigQuery
import com.apollographql.apollo3.api.Optional
import io.adrop.ads.Adrop

/**
 * Fetches the remote config for this uid and stores its display tag, macro, active flag and
 * response time in [config]; a failed fetch leaves the stored values as they are.
 */
internal class ApplyConfigLambda(private val core: AdropCore, private val config: AdConfig) : suspend () -> Unit {
    override suspend fun invoke() {
        // tagHash sends the stored display tag's hashCode as a decimal string, not the tag itself.
        val input = RemoteConfigInput(
            userId = config.uid,
            sdkVersion = config.sdkVersion.value,
            tagHash = config.displayTag.hashCode().toString(),
            metaInfo = Optional.Absent,
            production = Optional.present(Adrop.isProduction)
        )
        val client = core.sessionStore.graphqlClient
        val result = client.execute(client.apolloClient.query(GetRemoteConfigQuery(input)))
        // Any error returns before a setter runs, so the stored config is never half updated.
        if (result.error != null) return
        val remote = result.response?.data?.getRemoteConfig ?: return

        config.setDisplayTag(remote.displayTag)
        config.setDisplayTagMacro(remote.displayTagMacro)
        config.setActive(remote.active)
        // A resAt that is not a number is stored as 0.
        config.setLastConfigAt((remote.resAt as? Number)?.toLong() ?: 0L)
    }
}
