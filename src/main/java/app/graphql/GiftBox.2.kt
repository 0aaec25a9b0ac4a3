package app.graphql

/**
 * Gift box under State, with the same fields as GiftBox1 but a separate type.
 */
data class GiftBox(
    val id: String?,
    val openedAt: Any?,
    val createdAt: Any?,
    val point: Int?,
    val appId: String?,
    val auid: String?,
    val accountId: String?,
    val canOpenTimestamp: Any?
)
