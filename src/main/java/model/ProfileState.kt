/*
 * Holds an auth value, an invalidated flag and a list of gift boxes.
 */
package model

data class ProfileState(
    val auth: String,
    val invalidated: Boolean,
    val gifts: ArrayList<GiftBox>
)
