/*
 * Holds account data: user name, email, wallet, point balance and gift boxes.
 */
package model

data class Account(
    val id: String,
    val userName: String,
    val email: String,
    val profileImage: String,
    val wallet: String,
    val createdAt: Long,
    val point: Int,
    val giftBoxes: ArrayList<GiftBox>
)
