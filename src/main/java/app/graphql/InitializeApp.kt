/*
 * Pairs a nullable profile with a nullable account, either of which may be absent.
 */
package app.graphql

data class InitializeApp(
  val profile: Profile?,
  val account: Account?
)
