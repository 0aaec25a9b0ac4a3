package app.graphql

/**
 * Gift box under Account, with the same fields as GiftBox but a separate type.
 */
data class GiftBox1(
    val id: String?,
    val openedAt: Any?,
    val createdAt: Any?,
    val point: Int?,
    val appId: String?,
    val auid: String?,
    val accountId: String?,
    val canOpenTimestamp: Any?
)
