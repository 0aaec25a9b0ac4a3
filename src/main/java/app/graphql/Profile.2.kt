package app.graphql

/**
 * Profile data. Its timestamps are untyped Any? values.
 */
data class Profile(
    val appToken: String?,
    val appTokenExpire: Any?,
    val state: State?,
    val connected: String?,
    val createdAt: Any?
)
