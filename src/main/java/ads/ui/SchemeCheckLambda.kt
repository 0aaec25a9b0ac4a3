/*
 * Decides whether the scheme activity shows success or failure. If the stored profile has a
 * non-null connected value, it shows success at once. Otherwise a job launched on app.launcher
 * sends OptInWalletTriggerMutation with the uid and the activity's code, then shows the result
 * based on the reply.
 */
package ads.ui

import ads.core.AdropCore
import app.ads.input.OptInWalletTriggerInput
import app.graphql.Account2
import app.graphql.operation.OptInWalletTriggerMutation
import com.apollographql.apollo3.api.Optional
import io.adrop.ads.access.AdropSchemeActivity
import model.Profile
import model.ProfileState

class SchemeCheckLambda(private val app: AdropCore, private val activity: AdropSchemeActivity) :
        () -> Unit {
    override fun invoke() {
        // With no stored profile, a placeholder Profile is checked in its place.
        val profile: Profile =
                app.adRepository.profile
                        ?: Profile("", 0L, ProfileState("", false, arrayListOf()), null, 0L)
        if (profile.connected != null) {
            activity.showSuccess()
        } else {
            app.launcher.launch {
                val adDao = app.sessionStore.graphqlClient
                val input: OptInWalletTriggerInput =
                        OptInWalletTriggerInput(AdropCore.getInstance().adRepository.uid, activity.code ?: "")
                val response =
                        adDao.execute(adDao.apolloClient.mutation(OptInWalletTriggerMutation(Optional.present(input))))
                val account: Account2? =
                        response.response?.data?.optInWalletTrigger?.account

                // Success needs both a null error and an account in the returned data, so a reply
                // that has an error is a failure.
                if (response.error == null && account != null) {
                    activity.showSuccess()
                } else {
                    activity.showFailure()
                }
            }
        }
    }
}
