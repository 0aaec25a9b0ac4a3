package app.graphql

/**
 * appTokenExpire and createdAt are Any?, and appToken may be null even when a profile exists.
 */
data class Profile2(
  val appToken: String?,
  val appTokenExpire: Any?,
  val state: State2?,
  val connected: String?,
  val createdAt: Any?,
) {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String =
    "Profile(appToken=$appToken, appTokenExpire=$appTokenExpire, state=$state, connected=$connected, createdAt=$createdAt)"
}
