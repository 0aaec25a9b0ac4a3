/*
 * One ad; id is required, while every other field may be null.
 */
package app.graphql

data class RequestAd(
  val id: String,
  val format: Int?,
  val creative: String?,
  val callToAction: String?,
  val destinationURL: String?
)
