package ads.ui

import ads.core.SdkCore
import app.ads.input.OptInWalletTriggerInput
import app.graphql.operation.OptInWalletTriggerMutation
import com.apollographql.apollo3.api.Optional
import io.adrop.ads.access.AdropSchemeActivity
import model.Profile
import model.ProfileState

class SchemeCheckLambda(private val app: SdkCore, private val activity: AdropSchemeActivity) :
        () -> Unit {
    override fun invoke() {
        // With no stored profile, the fallback has a null connected value, so the wallet trigger
        // mutation is sent.
        val profile: Profile =
                app.adRepository.profile
                        ?: Profile("", 0L, ProfileState("", false, mutableListOf()), null, 0L)
        if (profile.connected != null) {
            activity.showSuccess()
        } else {
            app.memoryCache.launch {
                val adDao = app.sessionStore.adDao
                val input: OptInWalletTriggerInput =
                        OptInWalletTriggerInput(SdkCore.instance.adRepository.appId, activity.code ?: "")
                val response =
                        adDao.execute(adDao.apolloClient.mutation(OptInWalletTriggerMutation(Optional.present(input))))
                val account: OptInWalletTriggerMutation.Account? =
                        response.response?.data?.optInWalletTrigger?.account

                // Success needs both no error and a returned account. Anything else, including
                // missing data, shows failure.
                if (response.error == null && account != null) {
                    activity.showSuccess()
                } else {
                    activity.showFailure()
                }
            }
        }
    }
}
