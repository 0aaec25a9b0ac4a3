package app.graphql

/**
 * giftBoxes is a list of GiftBox and any of its elements may be null.
 */
data class State(
  val auth: String?,
  val invalidated: Boolean?,
  val giftBoxes: List<GiftBox?>?
)
