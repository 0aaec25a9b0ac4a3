/*
 * Describes a gift box worth points, with its creation, opening and earliest-open timestamps.
 */
package model

data class GiftBox(
    val id: String,
    val createdAt: Long,
    val openedAt: Long?,
    val point: Int,
    val accountId: String,
    val canOpenTimestamp: Long
)
