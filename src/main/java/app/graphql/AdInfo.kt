package app.graphql

/**
 * One ad as requestAd returns it; only id is non-null. format holds a model.AdType ordinal.
 */
data class AdInfo(
  val id: String,
  val creative: String?,
  val action: Int?,
  val format: Int?,
  val icon: String?,
  val cover: String?,
  val advertiser: String?,
  val advertiserURL: String?,
  val body: String?,
  val headline: String?,
  val callToAction: String?,
  val destinationURL: String?,
  val accountTag: String?,
  val creativeTag: String?,
)
