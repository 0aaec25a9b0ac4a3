package app.graphql

/**
 * Auth state, with a nullable list of nullable GiftBox entries.
 */
data class State(
    val auth: String?,
    val invalidated: Boolean?,
    val giftBoxes: List<GiftBox?>?
)
