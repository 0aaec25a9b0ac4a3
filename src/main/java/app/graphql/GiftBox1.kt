/*
 * Has the same fields as GiftBox; Account lists this type for its gift boxes.
 */
package app.graphql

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
