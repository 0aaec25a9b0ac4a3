/*
 * Holds the profile and account returned under optInWalletTrigger.
 */
package app.graphql

data class OptInWalletTrigger(
  val profile: Profile2?,
  val account: Account2?,
)
