package app.graphql

/**
 * giftBoxes is an untyped list and any of its elements may be null.
 */
data class State(
  val auth: String?,
  val invalidated: Boolean?,
  val giftBoxes: List<Any?>?
)
