package app.graphql

/**
 * Holds profile and account. Either one may be null.
 */
data class InitializeApp (
    val profile: Profile?,
    val account: Account?
)
