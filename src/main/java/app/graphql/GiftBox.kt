/*
 * Holds one gift box's nullable fields, with its timestamps typed only as Any.
 */
package app.graphql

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
