package app.graphql

/**
 * Null giftBoxes and an empty list are distinct states, and single entries may also be null.
 */
data class State2(
  val auth: String?,
  val invalidated: Boolean?,
  val giftBoxes: List<GiftBox2?>?,
) {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String = "State(auth=$auth, invalidated=$invalidated, giftBoxes=$giftBoxes)"
}
