/*
 * Holds an app token with its expiry, a profile state and an optional connection.
 */
package model

data class Profile(
    val appToken: String,
    val appTokenExpire: Long,
    val state: ProfileState,
    val connected: String?,
    val createdAt: Long
)
