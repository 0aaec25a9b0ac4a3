package app.graphql

/**
 * Account data. Every field is nullable, so a partial response still decodes.
 */
data class Account(
    val id: String?,
    val userName: String?,
    val email: String?,
    val profileImage: String?,
    val wallet: String?,
    val createdAt: Any?,
    val point: Int?,
    val giftBoxes: List<GiftBox1?>?,
)
