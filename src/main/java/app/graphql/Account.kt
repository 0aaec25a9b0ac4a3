/*
 * Holds an account's nullable fields, including its nullable list of nullable gift boxes.
 */
package app.graphql

data class Account(
  val id: String?,
  val userName: String?,
  val email: String?,
  val profileImage: String?,
  val wallet: String?,
  val createdAt: Any?,
  val point: Int?,
  val giftBoxes: List<GiftBox1?>?
)
