/*
 * Mutation response root wrapping initializeApp; toString prints it as Data(initializeApp=...).
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

data class InitializeAppData(
  val initializeApp: InitializeApp?
) : Mutation.Data {
  override fun toString(): String = "Data(initializeApp=$initializeApp)"
}
