package app.graphql

import com.apollographql.apollo3.api.Mutation

/**
 * optInWalletTrigger is nullable, so absent trigger data yields null here.
 */
data class OptInWalletData(
  val optInWalletTrigger: OptInWalletTrigger?,
) : Mutation.Data {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String = "Data(optInWalletTrigger=$optInWalletTrigger)"
}
