package app.graphql

import com.apollographql.apollo3.api.Query

/**
 * Data of RequestAdsQuery. A null requestAds means the server returned no ads.
 */
data class RequestAdsData(
  val requestAds: List<RequestAd?>?,
) : Query.Data {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String = "Data(requestAds=$requestAds)"
}
