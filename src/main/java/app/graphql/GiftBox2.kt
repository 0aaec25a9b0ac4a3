package app.graphql

/**
 * Same fields as GiftBoxOne. Each timestamp stays Any?, and point may be null even when the box
 * exists.
 */
data class GiftBox2(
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
    "GiftBox(id=$id, openedAt=$openedAt, createdAt=$createdAt, point=$point, appId=$appId, auid=$auid, accountId=$accountId, canOpenTimestamp=$canOpenTimestamp)"
}
