package app.graphql

import com.apollographql.apollo3.api.Query

/**
 * Data of the single-ad query; requestAd is null when the server has no ad for the unit.
 */
data class AdResponse(
  val requestAd: AdInfo?,
) : Query.Data {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String = "Data(requestAd=$requestAd)"
}
