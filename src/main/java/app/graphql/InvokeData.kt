package app.graphql

import com.apollographql.apollo3.api.Mutation

/**
 * invoke is null when the server returns no result for the mutation.
 */
data class InvokeData(
  val invoke: InvokeResult?,
) : Mutation.Data {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String = "Data(invoke=$invoke)"
}
