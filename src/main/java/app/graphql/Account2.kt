package app.graphql

/**
 * Every field is nullable, including each giftBoxes entry and the list itself. createdAt stays
 * untyped as Any? because no scalar adapter maps it.
 */
data class Account2(
  val id: String?,
  val userName: String?,
  val email: String?,
  val profileImage: String?,
  val wallet: String?,
  val createdAt: Any?,
  val point: Int?,
  val giftBoxes: List<GiftBoxOne?>?,
) {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String =
    "Account(id=$id, userName=$userName, email=$email, profileImage=$profileImage, wallet=$wallet, createdAt=$createdAt, point=$point, giftBoxes=$giftBoxes)"
}
