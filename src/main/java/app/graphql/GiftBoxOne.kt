package app.graphql

/**
 * Same fields as GiftBox2. The timestamps are Any? since they carry no typed scalar, and callers
 * must cast them themselves.
 */
data class GiftBoxOne(
  val id: String?,
  val openedAt: Any?,
  val createdAt: Any?,
  val point: Int?,
  val appId: String?,
  val auid: String?,
  val accountId: String?,
  val canOpenTimestamp: Any?,
) {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String =
    "GiftBox1(id=$id, openedAt=$openedAt, createdAt=$createdAt, point=$point, appId=$appId, auid=$auid, accountId=$accountId, canOpenTimestamp=$canOpenTimestamp)"
}
