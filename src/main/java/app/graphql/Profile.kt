/*
 * Holds an app token, its expiry, a nullable state, a connected value and a creation time.
 */
package app.graphql

data class Profile(
  val appToken: String?,
  val appTokenExpire: Any?,
  val state: State?,
  val connected: String?,
  val createdAt: Any?
)
